/*
 * Keeps the application context, the Application instance and one SearchDatabase in fields set in
 * onCreate, so other code can reach them through the getters. Before onCreate runs, getContext and
 * getInstance return null.
 */
package com.gardatix.chocolate.search;

import android.app.Application;
import android.content.Context;

import com.gardatix.chocolate.search.database.SearchDatabase;

public class AppController extends Application {


    public static final String TAG = AppController.class.getSimpleName();
    protected static Context context = null;
    private static AppController instance;
    private SearchDatabase database;

    public static Context getContext() {
        return context;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public SearchDatabase getDatabase() {
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        database = new SearchDatabase(this);


    }


}
