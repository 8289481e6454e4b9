/*
 * Builds the org.json request bodies that NetworkRequestUtil sends: a base parameter set for the
 * pre-cache request, and a report body that the crash and error paths share. Crash and error
 * inputs are both mapped onto a ReportData and passed through buildReportParams, so the report
 * field names are defined in one place.
 */
package com.melsaro.sdk.core.net;

import com.solraren.sdk.basic.device.BYDevice;
import com.solraren.sdk.basic.util.BYUtil;
import com.melsaro.sdk.core.config.AdConfigManager;
import com.melsaro.sdk.core.config.MercuryAD;
import com.melsaro.sdk.core.config.SdkConfig;
import com.melsaro.sdk.core.model.ReportData;
import com.melsaro.sdk.thirdParty.error.CrashEntity;
import com.melsaro.sdk.util.ADError;
import com.melsaro.sdk.util.SdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求JSON构建工具类，用于构造各种请求体参数。
 */
public class NetJsonBuilder {
    /**
     * 构建基础请求参数，包括版本号、应用标识、时间戳、请求 ID 和操作系统标识。
     *
     * @return 包含基础参数的 JSONObject
     */
    public static JSONObject buildBaseParams() {
        // Everything below runs inside a Throwable catch, so a failure part-way returns a
        // JSONObject holding only the keys put before the failure, rather than throwing.
        JSONObject json = new JSONObject();
        try {
            String appid = AdConfigManager.getInstance().getMediaId();
            String timeStr = System.currentTimeMillis() + "";
            // The timestamp and the request id are created fresh on every call, so each request
            // body carries its own time and reqid.
            String reqId = BYUtil.getUUID();

            json.put("version", SdkConstants.VERSION);
            json.put("appver", BYDevice.getAppVersionValue());
            json.put("appid", appid);
            json.put("time", timeStr);
            json.put("reqid", reqId);
            json.put("os", 2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 根据上报数据模型构建上报参数 JSON，供上报接口使用。
     *
     * @param data 上报数据模型
     * @return 包含完整上报字段的 JSONObject
     * @throws JSONException JSON 构建异常
     */
    public static JSONObject buildReportParams(ReportData data) throws JSONException {
        JSONObject json = new JSONObject();

        // putOpt skips a key whose value is null, so a ReportData with a null msg or reqId gives a
        // body without that key instead of failing.
        json.putOpt("sdkver", MercuryAD.getVersion());
        json.putOpt("sdktag", 1);
        json.putOpt("appver", BYDevice.getAppVersionValue());
        json.putOpt("code", data.code);
        json.putOpt("msg", data.msg);
        json.putOpt("time", data.time);
        json.putOpt("adspotId", data.adspotId);
        json.putOpt("reqid", data.reqId);
        return json;
    }

    /**
     * 根据崩溃实体构建错误上报参数。
     *
     * @param crash 崩溃实体对象
     * @return 构建好的错误上报参数 JSONObject
     * @throws JSONException JSON 构建异常
     */
    public static JSONObject buildCrashParams(CrashEntity crash) throws JSONException {
        // A crash has no request or ad spot, so the last two fields are empty strings; they still
        // appear in the body, whereas a null would make putOpt drop them.
        return buildReportParams(new ReportData(
                "104",
                crash.getMsg(),
                crash.getTime(),
                "",
                ""
        ));
    }

    /**
     * 根据广告错误对象构建上报参数。
     *
     * @param err 广告错误对象
     * @return 构建好的错误上报参数 JSONObject
     * @throws JSONException JSON 构建异常
     */
    public static JSONObject buildErrorParams(ADError err) throws JSONException {
        String code = err.code + "";
        String msg = err.msg;
        // A crash takes its time from the stored entity, but an error is stamped with the current
        // time and with the request id and ad spot that SdkConfig holds at this moment.
        long time = System.currentTimeMillis();
        String reqId = SdkConfig.getInstance().getReqId();
        String adspotId = SdkConfig.getInstance().getAdspotId();

        return buildReportParams(new ReportData(
                code,
                msg,
                time + "",
                reqId,
                adspotId
        ));
    }
}
