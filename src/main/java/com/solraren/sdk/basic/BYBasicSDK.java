/*
 * Static entry point that stores SDK settings in the SdkConfig singleton: the application context,
 * the privacy controller, the debug tag, and the debug, dev and JNI-call flags. init always
 * overwrites the stored context, while reInitCtx sets it only when none is stored. Both ignore a
 * null context and print any Throwable instead of rethrowing it.
 */
package com.solraren.sdk.basic;

import android.content.Context;

import androidx.annotation.Keep;

import com.solraren.sdk.basic.device.BYPrivacyController;
import com.solraren.sdk.basic.single.SdkConfig;

@Keep
public class BYBasicSDK {
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        try {
            // The application context is stored rather than the one passed in, so the singleton
            // does not keep a shorter-lived context alive.
            SdkConfig.getInstance().context = ctx.getApplicationContext();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reInitCtx(Context ctx) {
        if (ctx == null) {
            return;
        }
        try {
            if (SdkConfig.getInstance().context == null) {
                SdkConfig.getInstance().context = ctx.getApplicationContext();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getVersion() {
        return "1.0.2";
    }

    public static void setPrivacyController(BYPrivacyController privacyController) {
        SdkConfig.getInstance().privacyController = privacyController;
    }

    public static void setDebugTag(String tag) {
        SdkConfig.getInstance().debugTag = tag;
    }

    public static void enableDebug(boolean debug) {
        SdkConfig.getInstance().debug = debug;
    }

    public static void setDev(boolean dev) {
        SdkConfig.getInstance().dev = dev;
    }

    public static void enableJNICall(boolean enable) {
        SdkConfig.getInstance().jniCall = enable;
    }
}
