/*
 * Queries, on a background thread, every activity that handles a launcher main intent and rewrites
 * the search table with the result through replaceApps. The result string is null on success or
 * the exception's message on failure, and is handed to onLoadFinished on the main thread.
 */
package com.gardatix.chocolate.search.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.gardatix.chocolate.search.AppController;

import java.util.List;

public class AppLoadTask extends AsyncTask<String, String, String> {
    private String resp;

    @Override
    protected void onPreExecute() {}

    protected String loadApps(String... args) {
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolvedList = AppController.getContext().getPackageManager().queryIntentActivities(mainIntent, 0);
            AppController.getInstance().getDatabase().replaceApps(resolvedList);

        } catch (Exception ex) {
            ex.printStackTrace();
            resp = ex.getMessage();
        }
        // resp is set only in the catch, so a successful load returns null.
        return resp;
    }

    @Override
    protected String doInBackground(String... args) {
        return loadApps(args);

    }

    protected void onLoadFinished(String result) {}

    protected void onLoadProgress(String... text) {}

    @Override
    protected void onPostExecute(String result) {
        onLoadFinished(result);
    }

    @Override
    protected void onProgressUpdate(String... text) {
        onLoadProgress(text);
    }

}
