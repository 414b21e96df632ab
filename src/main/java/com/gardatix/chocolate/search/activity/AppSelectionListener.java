/*
 * Lets a list row ask its host to open an app.
 */
package com.gardatix.chocolate.search.activity;

public interface AppSelectionListener {
    void launchApp(String packageName, String appName);
}
