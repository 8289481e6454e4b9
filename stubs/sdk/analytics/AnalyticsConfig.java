// Stand-in for the unserved analytics SDK (sdk.analytics): the settings AnalyticsHelper makes
// before init, kept as plain fields so the app's calls run without the service.
package sdk.analytics;

public class AnalyticsConfig {
    public final String appId;
    public final String channel;
    public int mode = -1;
    public boolean logEnabled;
    public boolean autoTrackEnabled;
    public boolean autoStartEnabled;

    public AnalyticsConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setMode(int mode) { this.mode = mode; }

    public void setLogEnabled(boolean enabled) { this.logEnabled = enabled; }

    /** Fills the settings the app leaves unset: mode 0. */
    public void applyDefaults() { if (mode < 0) mode = 0; }

    public void setAutoTrackEnabled(boolean enabled) { this.autoTrackEnabled = enabled; }

    public void setAutoStartEnabled(boolean enabled) { this.autoStartEnabled = enabled; }
}
