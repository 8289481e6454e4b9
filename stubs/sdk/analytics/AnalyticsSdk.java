// Stand-in for the unserved analytics SDK (sdk.analytics): init keeps the config, events go to
// the log; nothing is sent anywhere.
package sdk.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsSdk {
    private static AnalyticsConfig config;
    private static boolean encryptEnabled;

    public static void setEncryptEnabled(boolean enabled) { encryptEnabled = enabled; }

    public static void init(Context context, AnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
        Log.i("AnalyticsSdk", "init app " + analyticsConfig.appId + " channel " + analyticsConfig.channel
                + " encrypt " + encryptEnabled);
    }

    public static AnalyticsConfig getConfig() { return config; }

    public static void onEvent(String event) {
        if (config == null) return;
        Log.i("AnalyticsSdk", "event: " + event);
    }
}
