/*
 * Shows toggles that write straight to SearchPrefs: auto-open off, history off, and a black or
 * white theme code. Each control is first set from the stored values, and its listener is attached
 * only afterwards. Turning history off also clears the recent apps in SearchDatabase.
 */
package com.gardatix.chocolate.search.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardatix.chocolate.search.R;
import com.gardatix.chocolate.search.database.SearchDatabase;
import com.gardatix.chocolate.search.util.AppLabelResolver;
import com.gardatix.chocolate.search.util.SearchPrefs;

public class SettingsActivity extends AppCompatActivity {

    private String TAG = MainActivity.class.getSimpleName();
    private TextView sendFeedbackView;
    private CheckBox autoOpenBox;
    private CheckBox toggleHistoryBox;
    private RadioGroup themeGroup;
    private SearchPrefs prefs;
    private SearchDatabase database;

    int theme = 0;


    /**
     * Only the theme code has an effect here; it must be read before onCreate checks a radio
     * button.
     */
    public void loadSettings() {
        boolean isNotFirstTime = prefs.getBoolean("isNotFirstTime");
        if (!isNotFirstTime) {

        }
        theme = prefs.getInt("themeCode");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        prefs = SearchPrefs.getInstance(this);
        database = new SearchDatabase(this);
        loadSettings();
        sendFeedbackView = (TextView) findViewById(R.id.send_feedback);
        autoOpenBox = (CheckBox) findViewById(R.id.cb_auto_open);
        toggleHistoryBox = (CheckBox) findViewById(R.id.cb_toggle_history);
        themeGroup = (RadioGroup) findViewById(R.id.rg_theme);
        // Both boxes store a "disabled" flag, so a checked box means the feature is off.
        autoOpenBox.setChecked(AppLabelResolver.isAutoOpenDisabled(prefs));
        toggleHistoryBox.setChecked(AppLabelResolver.isHistoryDisabled(prefs));

        // Code 1 checks black and 0 checks white. Any other stored value leaves both buttons
        // unchecked.
        if (theme == 1) {
            RadioButton button = (RadioButton) themeGroup.findViewById(R.id.rb_theme_black);
            button.setChecked(true);
        } else if (theme == 0) {
            RadioButton button = (RadioButton) themeGroup.findViewById(R.id.rb_theme_white);
            button.setChecked(true);
        }

        sendFeedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLabelResolver.sendFeedback(SettingsActivity.this);
            }
        });

        // The listeners are attached after the initial setChecked calls, so restoring saved state
        // writes nothing back to the preferences.
        autoOpenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLabelResolver.setAutoOpenDisabled(prefs, isChecked);
            }
        });

        toggleHistoryBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLabelResolver.setHistoryDisabled(prefs, isChecked);
                // Checking the box wipes the existing recent list as well as stopping new entries.
                // Unchecking it restores nothing.
                if(isChecked){
                    database.clearRecent();
                }
            }
        });

        themeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_theme_black) {
                    // MainActivity reads themeCode only in onCreate, so the new theme applies the
                    // next time that screen is created.
                    prefs.putInt("themeCode", 1);
                } else if (checkedId == R.id.rb_theme_white) {
                    prefs.putInt("themeCode", 0);
                }
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The screen closes whenever it loses focus, so it is always rebuilt from the current
        // preferences.
        finish();

    }

}
