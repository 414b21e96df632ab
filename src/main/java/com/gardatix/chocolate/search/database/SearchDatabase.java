/*
 * Keeps a SQLite table of launchable apps, each with its package, label and a recent flag, and
 * answers name searches against it. replaceApps rebuilds the whole table, insertApp re-adds one
 * app after deleting its old row, and clearRecent resets every flag. Each read copies pkg_name and
 * app_name from a cursor into AppItem objects, and searchApps falls back to findAppsContaining
 * when its prefix match finds nothing.
 */
package com.gardatix.chocolate.search.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardatix.chocolate.search.model.AppItem;
import com.gardatix.chocolate.search.util.AppLabelResolver;

import java.util.ArrayList;
import java.util.List;

public class SearchDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "search.db";

    public SearchDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is AUTOINCREMENT, so ids are never reused and a row re-inserted by insertApp always
        // gets a higher id than any earlier row; getRecentApps relies on that order.
        String CREATE_APPS_TABLE = "create table search_apps (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "pkg_name text, app_name text, is_recent integer)";
        db.execSQL(CREATE_APPS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating discards every stored app and recent flag on a version change.
        db.execSQL("DROP TABLE IF EXISTS search_apps");
        onCreate(db);
    }

    public Integer removeApp(String pkgname) {
        return getWritableDatabase().delete("search_apps",
                "pkg_name= ? ", new String[]{pkgname});
    }

    public List<AppItem> getRecentApps() {
        List<AppItem> appItems = new ArrayList<AppItem>();
        // Newest five recent apps: since insertApp deletes and re-inserts, the highest ids are the
        // latest inserted rows.
        String selectQuery = "select * from search_apps " +
                "where is_recent=1 " +
                "order by id desc limit 5";
        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is returned.
        while (!cursor.isAfterLast()) {
            AppItem appItem = new AppItem();
            String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
            String appName = cursor.getString(cursor.getColumnIndex("app_name"));
            appItem.setPackageName(pkgName);
            appItem.setAppName(appName);
            appItems.add(appItem);
            cursor.moveToNext();
        }
        cursor.close();
        return appItems;
    }

    public void replaceApps(List<ResolveInfo> apps) {
        // Emptying the table first also drops every recent flag, since each new row gets is_recent
        // 0.
        clearApps();
        SQLiteDatabase db = this.getWritableDatabase();
        for (ResolveInfo ri : apps) {
            ContentValues values = new ContentValues();
            values.put("pkg_name", ri.activityInfo.applicationInfo.packageName);
            values.put("app_name", AppLabelResolver.getAppInfo(ri.activityInfo.applicationInfo.packageName, "AppName").toString());
            values.put("is_recent", 0);
            db.insert("search_apps", null, values);
        }

    }

    public boolean insertApp(final String pkg_name, final String app_name, final int isRecent) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting any existing row for the package keeps one row per package and moves it to the
        // newest id; true is returned whatever the insert's outcome.
        removeApp(pkg_name);
        ContentValues values = new ContentValues();

        values.put("pkg_name", pkg_name);
        values.put("app_name", app_name);
        values.put("is_recent", isRecent);
        db.insert("search_apps", null, values);

        return true;
    }

    public List<AppItem> searchApps(final String query) {
        List<AppItem> appItems = new ArrayList<AppItem>();
        String selectQuery = "select * from search_apps " +
                "where app_name like ? " +
                "order by is_recent desc";
        // Prefix match: the query "ca" becomes "ca%" and matches "Camera" but not "Dialer"; SQLite
        // LIKE ignores ASCII case. Rows with is_recent 1 come first.
        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[]{query + "%"});

        // looping through all rows and adding to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppItem appItem = new AppItem();
            String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
            String appName = cursor.getString(cursor.getColumnIndex("app_name"));
            appItem.setPackageName(pkgName);
            appItem.setAppName(appName);
            appItems.add(appItem);
            cursor.moveToNext();
        }
        cursor.close();
        // Only when the prefix match finds nothing does the search widen to a substring match, so
        // "mer" still finds "Camera".
        if (appItems.isEmpty()) {
            appItems = this.findAppsContaining(query);
        }
        return appItems;
    }

    public void clearApps() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("search_apps", null, null);
    }

    public List<AppItem> findAppsContaining(final String word) {
        List<AppItem> appItems = new ArrayList<AppItem>();
        String selectQuery = "select * from search_apps " +
                "where app_name like ? " +
                "order by is_recent desc";

        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[]{"%" + word + "%"});

        // looping through all rows and adding to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AppItem appItem = new AppItem();
            String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
            String appName = cursor.getString(cursor.getColumnIndex("app_name"));
            appItem.setPackageName(pkgName);
            appItem.setAppName(appName);
            // Every item returned here is marked recent, whatever its is_recent column holds.
            appItem.setRecent(true);
            appItems.add(appItem);
            cursor.moveToNext();
        }

        cursor.close();
        return appItems;
    }

    public boolean clearRecent() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_recent", 0);
        // A null where clause updates every row, so no app stays recent.
        db.update("search_apps", cv, null, null);
        return true;
    }
}
