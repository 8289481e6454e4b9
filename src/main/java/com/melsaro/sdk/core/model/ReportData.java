/*
 * Plain holder of one report: its code and message, its time as text, and the ids of the request
 * and ad spot it belongs to.
 */
package com.melsaro.sdk.core.model;

/** One event reported to the ad server. */
public class ReportData {
    public String code;
    public String msg;
    public String time;
    public String reqId;
    public String adspotId;

    public ReportData(String code, String msg, String time, String reqId, String adspotId) {
        this.code = code;
        this.msg = msg;
        this.time = time;
        this.reqId = reqId;
        this.adspotId = adspotId;
    }
}
