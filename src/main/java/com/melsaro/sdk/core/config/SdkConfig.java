/*
 * Process-wide singleton of the SDK's switches and the last request's ids. Its route method moves
 * ad server URLs onto serverBase while keeping their path.
 */
package com.melsaro.sdk.core.config;

/**
 * Mercury's settings, and what the last ad request was (for error reports).
 */
public class SdkConfig {
    private static SdkConfig instance;

    public boolean useHttps = true;
    public boolean autoClickEnabled = false;
    public boolean shakeEnabled = true;
    /** Acceleration (m/s², beyond gravity) that counts as a full shake. */
    public int shakeThreshold = 12;
    public boolean isPermitLoadDataOnlyInWifi = false;
    /**
     * Where the ad server's requests go instead of the addresses the SDK names: "scheme://host:port".
     * Empty keeps them; a run sets it (or the "mercury.server" property) to a server on this machine.
     */
    public String serverBase = System.getProperty("mercury.server", "");

    /**
     * Empty until setReqId is called, so reports sent before the first request carry empty ids.
     */
    private String reqId = "";
    private String adspotId = "";

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    /** The ad server address url names, moved to serverBase when one is set. */
    public String route(String url) {
        // Nothing is rewritten when no base is set or the url is null.
        if (serverBase == null || serverBase.isEmpty() || url == null) return url;
        int hostStart = url.indexOf("://");
        if (hostStart < 0) return url;
        // The search starts after "://", so the slash found is the first one of the path. A url
        // with no path gives an empty path and the bare base.
        int pathStart = url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        // A trailing slash on the base is dropped so it does not double the path's own slash. The
        // path keeps any query, since everything after its first slash is copied.
        String base = serverBase.endsWith("/") ? serverBase.substring(0, serverBase.length() - 1) : serverBase;
        return base + path;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getAdspotId() {
        return adspotId;
    }

    public void setAdspotId(String adspotId) {
        this.adspotId = adspotId;
    }
}
