/*
 * Bundles three final values for one app; the constructor only assigns them, so null names or any
 * index pass unchecked.
 */
package com.solraren.sdk.basic.device;

/** An app the SDK looks for on the device: its display name, package and place in the list. */
public class AppEntry {
    public final String appName;
    public final String packageName;
    public final int index;

    public AppEntry(String appName, String packageName, int index) {
        this.appName = appName;
        this.packageName = packageName;
        this.index = index;
    }
}
