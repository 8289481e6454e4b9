/*
 * Mutable holder that BYNetRequest reads at send time; timeoutMs starts at 10000 milliseconds,
 * which is ten seconds.
 */
package com.solraren.sdk.basic.net;

import org.json.JSONObject;

/** One request: its address, its JSON body (POST only) and its timeout. */
public class BYReqModel {
    public String reqUrl;
    public JSONObject reqBody;
    public int timeoutMs = 10000;
    /** When set, timeoutMs bounds the whole call rather than each connect and read. */
    public boolean forceTimeOut;
}
