/*
 * Exercises the popup menu of the search screen and the settings screen. choose opens the menu
 * through its button, fires one item by id and returns the next started intent, so each menu
 * action's effect can be checked in turn on one activity. The settings tests build fresh
 * SettingsActivity instances to show that check box and radio states persist between openings, and
 * read recents straight from SearchDatabase.
 */
package com.gardatix.chocolate.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardatix.chocolate.search.activity.MainActivity;
import com.gardatix.chocolate.search.activity.SettingsActivity;
import com.gardatix.chocolate.search.database.SearchDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the menu's items and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
        Phone.installApps();
    }

    static Intent choose(Activity search, int item) {
        // Clicking the menu view creates the popup; ShadowPopupMenu then gives the one just shown.
        search.findViewById(R.id.menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the item's handler as a tap on it would.
        menu.getMenu().performIdentifierAction(item, 0);
        // Items that start nothing give null here; the test ignores the result for them.
        return shadowOf(search).getNextStartedActivity();
    }

    static SettingsActivity openSettings() {
        // setup runs the whole start-up through resume, so the views show the stored settings.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static String recents() {
        return AppSearchTest.labels(new SearchDatabase(Phone.context()).getRecentApps()).toString();
    }

    @Test
    public void menuRatesSharesClearsHistoryOpensSettingsAndRefreshes() throws Exception {
        MainActivity search = (MainActivity) Phone.launch();
        Intent rate = choose(search, R.id.rate_app);
        // The rate item opens the store page for this app's own package.
        assertEquals("market://details?id=com.gardatix.chocolate.search", rate.getDataString());

        Intent share = choose(search, R.id.share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent, whose text starts with the app label and ends with
        // the package query.
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("App Search ") && text.endsWith("?id=com.gardatix.chocolate.search"));

        // Widget has no launch intent, so the screen stays and Widget becomes the only recent.
        search.launchApp("org.example.widget", "Widget");
        ((EditText) search.findViewById(R.id.tv_search_box)).setText("wid");
        // Clearing history empties the recents, the shown list and the search box together.
        choose(search, R.id.clear_history);
        assertEquals("[]", recents());
        assertTrue(search.apps.isEmpty());
        assertEquals("", ((EditText) search.findViewById(R.id.tv_search_box)).getText().toString());

        // The settings item starts SettingsActivity by its class name.
        assertEquals(SettingsActivity.class.getName(), choose(search, R.id.settings).getComponent().getClassName());

        // Installed without a broadcast, so only the refresh item's reindex can find Weather.
        Phone.install("org.example.weather", "Weather", 0xFF3949AB);
        choose(search, R.id.refresh);
        // Refresh reindexes in an AsyncTask, so the test waits for it before reading the index.
        Phone.awaitTasks();
        assertTrue(AppSearchTest.indexed().contains("Weather"));
    }

    @Test
    public void settingsAreSavedAndShownOnReopening() {
        // Each change is saved as it happens; nothing else is pressed before the screen is
        // reopened.
        SettingsActivity settings = openSettings();
        ((CheckBox) settings.findViewById(R.id.cb_auto_open)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.cb_toggle_history)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.rb_theme_black)).setChecked(true);
        // The feedback button sends a mailto intent.
        settings.findViewById(R.id.send_feedback).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());

        // A new instance reads the saved state, as a reopened screen would.
        settings = openSettings();
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_auto_open)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_toggle_history)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_theme_black)).isChecked());
        ((CheckBox) settings.findViewById(R.id.cb_auto_open)).setChecked(false);
        ((RadioButton) settings.findViewById(R.id.rb_theme_white)).setChecked(true);

        // Unchecking auto-open and switching back to white must be saved as well.
        settings = openSettings();
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_auto_open)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_theme_white)).isChecked());
    }

    @Test
    public void historyOffClearsRecentsAndStopsNewOnes() throws Exception {
        ((MainActivity) Phone.launch()).launchApp("org.example.widget", "Widget");
        // Recorded as recent while history is on.
        assertEquals("[Widget]", recents());
        ((CheckBox) openSettings().findViewById(R.id.cb_toggle_history)).setChecked(true);
        // Turning history off clears the existing recents at once.
        assertEquals("[]", recents());
        ((MainActivity) Phone.launch()).launchApp("org.example.widget", "Widget");
        // Later launches add none while history is off.
        assertEquals("[]", recents());
    }

    @Test
    public void blackThemePicksTheBlackLayoutsForTheScreenAndItsRows() throws Exception {
        ((MainActivity) Phone.launch()).launchApp("org.example.maps", "Maps");
        ((RadioButton) openSettings().findViewById(R.id.rb_theme_black)).setChecked(true);
        // The relaunched screen must use the black layouts, shown by the dark background and light
        // row text asserted below.
        Activity search = Phone.launch();
        // Maps is still the one recent, so one row is there to inspect.
        assertEquals("Maps", Phone.rows(search));
        ViewGroup content = search.findViewById(android.R.id.content);
        assertEquals(0xFF121212, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        RecyclerView list = search.findViewById(R.id.rv_app_list);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_choose_apps_app_name);
        assertEquals(0xFFEEEEEE, name.getCurrentTextColor());
    }
}
