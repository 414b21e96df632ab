/*
 * On any broadcast it gets, marks the app list as updated in preferences and rebuilds the app
 * table on a background task.
 */
package com.gardatix.chocolate.search.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppListModifierReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SearchPrefs.getInstance(context).putBoolean("isAppsUpdated", true);
        new AppLoadTask().execute("");
    }

}
