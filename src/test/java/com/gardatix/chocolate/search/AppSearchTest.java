/*
 * Drives the search screen end to end under Robolectric. Each test resets the singletons, installs
 * seven sample launcher apps through Phone, launches this app as a launcher would and types into
 * its search box. Assertions read both the database index (searchApps with an empty query) and the
 * rows the RecyclerView shows, plus which package the screen started and whether it finished.
 * Package changes are made with Phone.install or uninstall followed by announce and awaitTasks,
 * because indexing runs in AsyncTasks.
 */
package com.gardatix.chocolate.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardatix.chocolate.search.activity.MainActivity;
import com.gardatix.chocolate.search.database.SearchDatabase;
import com.gardatix.chocolate.search.model.AppItem;
import com.gardatix.chocolate.search.util.AppLabelResolver;
import com.gardatix.chocolate.search.util.SearchPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3 and 6: the first-run index, search as you type, launching, recents, package changes. */
@RunWith(RobolectricTestRunner.class)
public class AppSearchTest {

    @Before
    public void setUp() throws Exception {
        // Must run before anything calls SearchPrefs or VolleySingleton; otherwise they would keep
        // the previous test's context.
        Phone.newProcess();
        Phone.installApps();
    }

    static List<String> labels(List<AppItem> apps) {
        List<String> labels = new ArrayList<>();
        for (AppItem app : apps) {
            labels.add(app.getAppName());
        }
        return labels;
    }

    static List<String> indexed() {
        // An empty query returns every indexed app in the order the database gives.
        return labels(AppController.getInstance().getDatabase().searchApps(""));
    }

    static EditText searchBox(Activity activity) {
        return activity.findViewById(R.id.tv_search_box);
    }

    /** The package of the app that the screen started, or null. */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so a second call after a single
        // launch gives null.
        return intent == null ? null : intent.getComponent().getPackageName();
    }

    @Test
    public void firstStartIndexesLauncherAppsUnderTheirLabels() throws Exception {
        Activity search = Phone.launch();
        // Eight labels: the seven installed apps plus this app itself, whose own launcher entry is
        // indexed too.
        assertEquals("[App Search, Calculator, Calendar, Camera, Clock, Maps, Music, Notes]", indexed().toString());
        // There are no recents yet, so the list starts empty.
        assertEquals("", Phone.rows(search));
        // The first-run flag is stored once indexing has run.
        assertTrue(SearchPrefs.getInstance(search).getBoolean("isNotFirstTime"));
    }

    @Test
    public void typingListsPrefixMatchesInNameOrderElseSubstringMatches() throws Exception {
        MainActivity search = (MainActivity) Phone.launch();
        // A recent app comes first out of the database; the list is still in name order.
        new SearchDatabase(search).insertApp("org.example.camera", "Camera", 1);
        // Surrounding spaces and quote characters do not stop the match: the text acts as the
        // prefix "ca", so the three labels starting with it are listed.
        searchBox(search).setText("  C'A\"  ");
        assertEquals("[Calculator, Calendar, Camera]", labels(search.apps).toString());
        assertEquals("Calculator, Calendar, Camera", Phone.rows(search));
        // No label starts with e, so the list falls back to labels containing it: App Search,
        // Calendar, Camera and Notes.
        searchBox(search).setText("E");
        assertEquals("[App Search, Calendar, Camera, Notes]", labels(search.apps).toString());
    }

    @Test
    public void autoOpenLaunchesTheOnlyMatchOnTypingButNotOnDeletingNorWhenOff() throws Exception {
        Activity search = Phone.launch();
        // "calc" matches only Calculator, so with auto-open on by default the app launches and the
        // screen finishes.
        searchBox(search).setText("calc");
        assertEquals("org.example.calculator", started(search));
        assertTrue(search.isFinishing());

        search = Phone.launch();
        searchBox(search).setText("clockx");
        // Deleting the "x" (index 5 to 6) leaves "clock" with one match, yet nothing is started:
        // shrinking the text must not auto-open.
        searchBox(search).getText().delete(5, 6);
        assertEquals(1, ((MainActivity) search).apps.size());
        assertNull(started(search));

        // Saved through the shared prefs, so the next launched screen reads the setting.
        AppLabelResolver.setAutoOpenDisabled(SearchPrefs.getInstance(search), true);
        search = Phone.launch();
        searchBox(search).setText("calc");
        assertNull(started(search));
        assertFalse(search.isFinishing());
    }

    @Test
    public void searchActionLaunchesTheFirstMatch() throws Exception {
        Activity search = Phone.launch();
        searchBox(search).setText("ca");
        // The search key opens the first row of the current list, which is Calculator for "ca".
        searchBox(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("org.example.calculator", started(search));
        assertTrue(search.isFinishing());
    }

    @Test
    public void recentsKeepOneRowPerPackageNewestFirstAtMostFive() throws Exception {
        // Indices into Phone.APPS: Calendar, Camera, Clock, Maps, Music and Notes, then Calendar
        // again; each launch is recorded as recent.
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 1}) {
            Activity search = Phone.launch();
            // Typing the full label leaves one match, which auto-open starts.
            searchBox(search).setText((String) Phone.APPS[i][1]);
            assertEquals(Phone.APPS[i][0], started(search));
        }
        Activity search = Phone.launch();
        // Seven launches of six packages: Calendar's relaunch moves it to the top rather than
        // adding a row, and the five-row limit drops Camera, now the oldest.
        assertEquals("Calendar, Notes, Music, Maps, Clock", Phone.rows(search));
        RecyclerView list = search.findViewById(R.id.rv_app_list);
        // The top row uses the first_item_bg background.
        assertEquals(R.drawable.first_item_bg, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_choose_apps_icon);
        // The row icon is the package's icon, here Calendar's plain colour.
        assertEquals(Phone.APPS[1][2], ((ColorDrawable) icon.getDrawable()).getColor());
        // Tapping a row's name launches that app.
        list.getChildAt(2).findViewById(R.id.tv_choose_apps_app_name).performClick();
        // Row 2 is Music in the order asserted above.
        assertEquals("org.example.music", started(search));
    }

    @Test
    public void appWithoutLaunchIntentIsRecordedAndTheScreenStays() throws Exception {
        MainActivity search = (MainActivity) Phone.launch();
        // Widget is not installed, so it has no launch intent; it is still added to recents.
        search.launchApp("org.example.widget", "Widget");
        assertNull(started(search));
        assertFalse(search.isFinishing());
        assertEquals("[Widget]", labels(new SearchDatabase(search).getRecentApps()).toString());
    }

    @Test
    public void installedAppIsFoundAndRemovedOneIsGone() throws Exception {
        Phone.launch();
        Phone.install("org.example.weather", "Weather", 0xFF3949AB);
        Phone.announce(Intent.ACTION_PACKAGE_ADDED, "org.example.weather");
        // The PACKAGE_ADDED receiver reindexes in an AsyncTask; awaitTasks waits for it before the
        // index is read.
        Phone.awaitTasks();
        assertTrue(indexed().contains("Weather"));
        assertTrue(SearchPrefs.getInstance(Phone.context()).getBoolean("isAppsUpdated"));

        // Removal needs both the package to go and the broadcast to arrive before the index loses
        // Notes.
        Phone.uninstall("org.example.notes");
        Phone.announce(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes");
        Phone.awaitTasks();
        assertFalse(indexed().contains("Notes"));
    }
}
