/*
 * Reads the host app's version name through the context stored in SdkConfig, and turns every
 * failure into an empty string so callers need no error handling.
 */
package com.solraren.sdk.basic.device;

import android.content.Context;

import com.solraren.sdk.basic.util.BYUtil;

/** Facts about the host app that requests carry. */
public class BYDevice {
    /** The host app's version name, "" when there is no context or it cannot be read. */
    public static String getAppVersionValue() {
        try {
            Context context = BYUtil.getCtx();
            if (context == null) return "";
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest declares none.
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }
}
