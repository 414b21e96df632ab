/*
 * Shows a search box over a list of apps. On start the list holds the recent apps from
 * SearchDatabase, and each text change refills it with the matching apps sorted by name. Tapping a
 * row, pressing the keyboard's search action or typing until one app matches launches that app.
 * The launch records the app as recent unless history is turned off, then finishes the activity.
 * The theme code is read from SearchPrefs before the layout is chosen, and the activity also
 * finishes on every pause, so each opening rebuilds it from onCreate.
 */
package com.gardatix.chocolate.search.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.gardatix.chocolate.search.R;
import com.gardatix.chocolate.search.adapter.AppListAdapter;
import com.gardatix.chocolate.search.database.SearchDatabase;
import com.gardatix.chocolate.search.model.AppItem;
import com.gardatix.chocolate.search.util.AppLabelResolver;
import com.gardatix.chocolate.search.util.AppLoadTask;
import com.gardatix.chocolate.search.util.SearchPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AppSelectionListener {


    private String TAG = MainActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    /**
     * After onCreate this is the same list object the adapter holds, so the watcher clears and
     * refills it in place instead of replacing it.
     */
    public List<AppItem> apps = new ArrayList<>();
    private EditText searchBox;
    private ProgressDialog progressDialog;
    private SearchPrefs prefs;
    private SearchDatabase database;


    /**
     * Holds 0 for the default layouts; any other value picks the black variants. It is filled by
     * initFirstRun and also passed to the adapter.
     */
    private int theme = 0;

    private void clearHistory() {
        database.clearRecent();
        // The box is emptied first: its watcher lists every app for the empty text.
        searchBox.setText("");
        apps.clear();
        adapter.notifyDataSetChanged();
    }

    private void openSettings() {
        Intent in = new Intent(this, SettingsActivity.class);
        startActivity(in);
    }

    /**
     * progressDialog is created only on a first run, so the null check covers every other start.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Opens whatever sits at index 0. After a text change this is the alphabetically first match;
     * before any typing it is the first recent app.
     */
    private void launchFirstMatch() {
        if (apps == null || apps.isEmpty()) {
            return;
        } else {
            AppLabelResolver.hideKeyboard(this, searchBox);
            launchApp(apps.get(0).getPackageName(), apps.get(0).getAppName());

        }
    }
    @Override
    public void launchApp(String packageName, String appName) {

        // A null or empty package name is ignored, and nothing is recorded.
        if (packageName == null || packageName.isEmpty()) {
            return;
        } else {

            AppLabelResolver.hideKeyboard(this, searchBox);
            if (!AppLabelResolver.isHistoryDisabled(prefs)) {
                // Recording happens before the launch attempt, so an app is stored as recent even
                // when it has no launch intent.
                database.insertApp(packageName, appName, 1);
            }

            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null for a package with no launcher entry. In that
            // case nothing starts and the activity stays open.
            if (launchIntent != null){
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
                finish();
            }

        }

    }

    /**
     * Reads the theme code, which must happen before onCreate picks a layout. On the first run it
     * also starts AppLoadTask behind a non-cancelable progress dialog. The first-run flag is then
     * set, so the task starts here only once; later it runs only from the Refresh menu item.
     */
    public void initFirstRun() {
        boolean isNotFirstTime = prefs.getBoolean("isNotFirstTime");
        boolean isAppsUpdated = prefs.getBoolean("isAppsUpdated");
        theme = prefs.getInt("themeCode");


        if (!isNotFirstTime) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog = new ProgressDialog(this, R.style.MyTheme);
            new AppLoadTask().execute("");


        }

        prefs.putBoolean("isNotFirstTime", true);
        prefs.putBoolean("isAppsUpdated", false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        prefs = SearchPrefs.getInstance(getApplicationContext());
        database = new SearchDatabase(this);
        // Until the adapter is built at the end of onCreate, it is null, so a text change before
        // that point would fail in onTextChanged.
        initFirstRun();

        if (theme == 0) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_black);

        }



        searchBox = (EditText) findViewById(R.id.tv_search_box);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                apps.clear();
                // The query is trimmed and lowercased, and single and double quotes are removed.
                // For example, " Bob's " becomes "bobs".
                apps.addAll(database.searchApps(s.toString().trim().toLowerCase().replaceAll("('|\")", "")));
                Collections.sort(apps, new Comparator<AppItem>() {

                    @Override
                    public int compare(AppItem o1, AppItem o2) {
                        return (o1.getAppName().toLowerCase().compareTo(o2.getAppName().toLowerCase()));
                    }
                });
                adapter.notifyDataSetChanged();

                // Launch right away when typing (not deleting) narrows the results to one app
                boolean autoOpenDisabled = AppLabelResolver.isAutoOpenDisabled(prefs);
                // For example, deleting one character reports before=1 and count=0, so a single
                // remaining match is not opened. Typing one character reports before=0 and
                // count=1, so it is opened.
                if (apps.size() == 1 && count >= before && !autoOpenDisabled) {
                    MainActivity.this.launchFirstMatch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    launchFirstMatch();
                    handled = true;
                }
                return handled;
            }
        });
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, searchBox);
                popupMenu.getMenuInflater().inflate(R.menu.item_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every item, including an unknown id, reports the click as handled.
                        if (item.getItemId() == R.id.rate_app) {
                            AppLabelResolver.rateApp(MainActivity.this);
                        } else if (item.getItemId() == R.id.share_app) {
                            AppLabelResolver.shareApp(MainActivity.this);
                        } else if (item.getItemId() == R.id.clear_history) {
                            clearHistory();
                        } else if (item.getItemId() == R.id.settings) {
                            openSettings();
                        } else if (item.getItemId() == R.id.refresh) {
                            new AppLoadTask().execute("");
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_app_list);
        // The recent apps are shown until the first text change, and they keep the order
        // getRecentApps returns.
        apps = database.getRecentApps();
        // The adapter receives this exact list, so the field must not be reassigned later without
        // also giving the adapter the new list.
        adapter = new AppListAdapter(this, apps, theme);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),llm.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
        // Leaving the foreground always closes the screen, so a later theme change takes effect on
        // the next open.
        finish();

    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissProgress();

    }
}
