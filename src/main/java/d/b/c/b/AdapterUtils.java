/*
 * One helper logs an ADError and reports it to the loader as a load failure; the other reads one
 * string from the adapter's JSON settings.
 */
package d.b.c.b;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.melsaro.sdk.util.ADError;
import com.solraren.sdk.basic.util.BYLog;

import org.json.JSONObject;

/** What the Mercury mediation adapters share. */
public class AdapterUtils {
    /** Reports a Mercury error to the mediation host as a load failure. */
    public static void reportError(MediationCustomBaseLoader loader, ADError error) {
        if (loader == null) return;
        // A null error still reaches the host, as code -1 with the message unknown error.
        int code = error != null ? error.code : -1;
        String msg = error != null ? error.msg : "unknown error";
        BYLog.e("[AdapterUtils] " + loader.getClass().getSimpleName() + " load fail: " + code + " " + msg);
        loader.callLoadFail(code, msg);
    }

    /** A value of the adapter's custom JSON, "" when the JSON or the key is missing or bad. */
    public static String getJsonString(String json, String key) {
        if (json == null || json.isEmpty()) return "";
        try {
            // optString gives "" for a missing key and text for other values, so 5 becomes "5";
            // bad JSON throws into the catch.
            return new JSONObject(json).optString(key, "");
        } catch (Throwable e) {
            return "";
        }
    }
}
