/*
 * Holds one app's label, package name and recent flag, filled by SearchDatabase from rows of
 * search_apps.
 */
package com.gardatix.chocolate.search.model;

public class AppItem {
    private String appName;

    public String getAppName(){
        return appName;
    }
    public void setAppName(String appName){
        this.appName = appName;
    }
    private boolean recent;
    public void setRecent(boolean recent){
        this.recent = recent;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String packageName;
}
