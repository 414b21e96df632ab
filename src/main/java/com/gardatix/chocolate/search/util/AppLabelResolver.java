/*
 * Holds static helpers that keep no state of their own. The two flags are read and written through
 * the given SearchPrefs under fixed string keys, so any other code must use the same keys to see
 * the same values. The rate, share and feedback helpers each build an intent and start it from the
 * given activity. getAppInfo reads labels through AppController's context rather than an activity.
 */
package com.gardatix.chocolate.search.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardatix.chocolate.search.AppController;
import com.gardatix.chocolate.search.R;

/**
 * Static helpers of the search screens: app labels, the two settings flags kept in SearchPrefs,
 * the keyboard, and the rate, share and feedback intents.
 */
public class AppLabelResolver {

    /**
     * The Play Store app's URI scheme; appending a package name forms that package's details page.
     */
    private static final String STORE_PAGE = "market://details?id=";
    /**
     * The web form of the same store page, put into the share text.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for an unconditional hide; the view only supplies the window token, so any
        // view in the focused window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isAutoOpenDisabled(SearchPrefs prefs) {
        return prefs.getBoolean("isAutoOpenDisabled");
    }

    public static void setAutoOpenDisabled(SearchPrefs prefs, boolean disabled) {
        prefs.putBoolean("isAutoOpenDisabled", disabled);
    }

    public static boolean isHistoryDisabled(SearchPrefs prefs) {
        return prefs.getBoolean("isHistoryDisabled");
    }

    public static void setHistoryDisabled(SearchPrefs prefs, boolean disabled) {
        prefs.putBoolean("isHistoryDisabled", disabled);
    }

    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + activity.getPackageName())));
    }

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The text is the app label, a space, then the web store link ending in ?id= and this
        // package name.
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + STORE_LINK + activity.getPackageName());
        // A chooser is started, so the user picks the target app each time; its title is the
        // share_app string.
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_app)));
    }

    public static void sendFeedback(Activity activity) {
        // A bare mailto: URI limits the targets to mail apps; no recipient is set, so the user
        // fills it in.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + activity.getString(R.string.send_feedback));
        activity.startActivity(mail);
    }

    /**
     * Returns the installed package's label for "AppName"; null for another key or an unknown
     * package.
     */
    public static CharSequence getAppInfo(String packageName, String info) {
        PackageManager pm = AppController.getContext().getPackageManager();
        try {
            // Only the "AppName" key is looked up; any other value skips the lookup and falls
            // through to the final return.
            if ("AppName".equals(info)) {
                return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The trace is printed and the method goes on to return null.
            e.printStackTrace();
        }
        return null;
    }
}
