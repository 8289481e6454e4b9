/*
 * Sends the SDK's HTTP calls through BYNetRequest: the ad request, the pre-cache request, crash
 * and error reports, tracking pings, and a redirect lookup that resolves a download link before
 * handing it to AdDownloader. Every request is built the same way: a fresh BYReqModel gets a URL
 * chosen from SdkConfig.useHttps and passed through SdkConfig.route, a timeout, and a body from
 * NetJsonBuilder or RequestBodyBuilder. Each public method catches Throwable and only prints it,
 * so callers never see a failure from building or sending. The tracking URLs in an AdInfoModel are
 * edited in place, with the click id placeholder replaced before the download starts.
 */
package com.melsaro.sdk.core.net;

import android.content.Context;

import com.solraren.sdk.basic.net.BYNetRequest;
import com.solraren.sdk.basic.net.BYReqCallBack;
import com.solraren.sdk.basic.net.BYReqModel;
import com.solraren.sdk.basic.util.BYUtil;
import com.melsaro.sdk.core.config.SdkConfig;
import com.melsaro.sdk.core.model.AdInfoModel;
import com.melsaro.sdk.downloads.AdDownloader;
import com.melsaro.sdk.thirdParty.error.CrashEntity;
import com.melsaro.sdk.util.ADError;
import com.melsaro.sdk.util.RequestBodyBuilder;
import com.melsaro.sdk.util.SdkLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类，封装广告请求、错误上报、预缓存请求与 GDT 下载链接解析逻辑。
 */
public class NetworkRequestUtil {

    /**
     * 超时时间在 3000ms 到 5000ms 之间时原样返回，否则返回 5000ms。
     *
     * @param timeout 原始超时时间（毫秒）
     * @return 生效的超时时间
     */
    public static int clampTimeout(int timeout) {
        // Values outside the range fall back to 5000; they are not clipped to the nearer bound.
        // For example 2000 gives 5000, 6000 gives 5000, 4000 stays 4000, and both 3000 and 5000
        // are kept.
        if (timeout > 5000 || timeout < 3000) {
            return 5000;
        } else {
            return timeout;
        }
    }

    /**
     * 构建预缓存请求的 URL，根据配置选择 HTTPS 或 HTTP 地址。
     *
     * @return 请求 URL
     */
    public static String getPreCacheUrl() {
        String url;
        if (SdkConfig.getInstance().useHttps) {
            url = "https://ad.sdk-service.example/cache";
        } else {
            url = "http://api.sdk-service.example/cache";
        }
        // The URL is logged before routing, so the log shows the address before SdkConfig.route is
        // applied.
        SdkLogger.debug("[NetworkRequestUtil] requestPreCacheData link :" + url);
        return SdkConfig.getInstance().route(url);
    }

    /**
     * 解析 GDT 广告重定向链接，获取最终可下载链接并触发下载。
     *
     * @param context 上下文
     * @param adInfo  广告信息
     */
    public static void resolveAndDownload(final Context context, final AdInfoModel adInfo) {
        try {
            // 创建BYReqModel实例
            final BYReqModel model = new BYReqModel();
            // 设置请求地址
            model.reqUrl = adInfo.link;
            // The redirect lookup uses a fixed 20 second timeout and does not go through
            // clampTimeout.
            model.timeoutMs = 20000;

            BYNetRequest.get(model, new BYReqCallBack() {
                public void onSuccess(String response) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // A missing ret defaults to -1, so a response without that field counts as
                        // a failure and is logged.
                        int ret = jsonObject.optInt("ret", -1);
                        if (ret == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String dstLink = data.optString("dstlink");
                                String clickId = data.optString("clickid");
                                // optString returns an empty string for a missing dstlink, so in
                                // that case nothing is downloaded and the tracking URLs are left
                                // unchanged.
                                if (!dstLink.isEmpty()) {
                                    // 开启下载
                                    applyClickId(adInfo, clickId);
                                    // The click id is substituted before adInfo.link is
                                    // overwritten and the download starts, so the tracking lists
                                    // are already resolved when AdDownloader reads adInfo.
                                    adInfo.link = dstLink;
                                    AdDownloader.startDownload(context,adInfo);
                                }
                            }
                        } else {
                            SdkLogger.error("startGDTDownload error; ret = " + ret);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                public void onFailed(int code, String msg) {
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求预缓存数据。
     *
     * @param callBack 请求回调
     */
    public static void requestPreCacheData(BYReqCallBack callBack) {
        try {
            SdkLogger.debug("requestPreCacheData start ");
            // 创建BYReqModel实例
            BYReqModel model = new BYReqModel();
            // 设置请求地址
            model.reqUrl = getPreCacheUrl();
            model.timeoutMs = 20000;
            // The pre-cache body holds only the base parameters, with a new reqid on every call.
            model.reqBody = NetJsonBuilder.buildBaseParams();

            BYNetRequest.post(model, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 在广告统计链接中替换 clickId 占位符。
     *
     * @param adInfo  广告信息
     * @param clickId clickId
     */
    public static void applyClickId(AdInfoModel adInfo, String clickId) {
        replaceClickIdInUrls(adInfo, clickId);
    }

    /**
     * 上报崩溃信息，成功后删除本地崩溃记录。
     *
     * @param crash 崩溃实体
     * @throws JSONException JSON构建异常
     */
    public static void reportCrash(final CrashEntity crash) throws JSONException {

        try {
            // 创建BYReqModel实例
            BYReqModel model = new BYReqModel();
            // 设置请求地址
            model.reqUrl = getReportErrorUrl();
            model.timeoutMs = 10000;
            model.reqBody = NetJsonBuilder.buildCrashParams(crash);

            BYNetRequest.post(model, new BYReqCallBack() {
                public void onSuccess(String response) {
                    try {
                        // The local crash record is deleted only after the report succeeds; when
                        // the request fails, the record is left in place.
                        if (crash != null) {
                            crash.deleteData();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                public void onFailed(int code, String msg) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一上报 SDK 内部错误事件。
     *
     * @param err 错误对象
     */
    public static void reportError(ADError err) {
        try {
            // 创建BYReqModel实例
            BYReqModel model = new BYReqModel();
            // 设置请求地址
            model.reqUrl = getReportErrorUrl();
            model.timeoutMs = 10000;
            // The error body takes reqid and adspotId from SdkConfig at the time of the call, not
            // from the error object.
            model.reqBody = NetJsonBuilder.buildErrorParams(err);

            BYNetRequest.post(model, new BYReqCallBack() {
                public void onSuccess(String response) {
                }

                public void onFailed(int code, String msg) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起广告请求。
     *
     * @param posId        广告位 ID
     * @param actionType   请求体构建参数
     * @param forceTimeOut 是否启用强制超时
     * @param timeout      请求超时时间（毫秒）
     * @param listener     回调用于接收服务器响应
     */
    public static void requestAd(String posId, int actionType, boolean forceTimeOut, int timeout, BYReqCallBack listener) {
        try {
            SdkLogger.debug("[NetworkRequestUtil] requestAd start ");
            // 创建BYReqModel实例
            final BYReqModel model = new BYReqModel();
            model.reqUrl = getAdRequestUrl();
            // The caller's timeout passes through clampTimeout, so any value outside 3000 to 5000
            // becomes 5000.
            model.timeoutMs = clampTimeout(timeout);
            model.reqBody = RequestBodyBuilder.buildRequestBody(posId, actionType);
            // forceTimeOut is handed to BYNetRequest unchanged; what it does is decided there.
            model.forceTimeOut = forceTimeOut;
            BYNetRequest.post(model, listener);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a separate GET with a 10 second timeout for each URL in the list and only logs the
     * outcome; a null or empty list is logged and skipped. url is final so that each callback can
     * name its own URL in the log.
     */
    public static void reportTrackingUrls(ArrayList<String> list, final Context context) {
        try {
            if (list != null && list.size() != 0) {
                for (final String url : list) {
                    BYReqModel model = new BYReqModel();
                    model.reqUrl = url;
                    model.timeoutMs = 10000;
                    BYNetRequest.get(model, new BYReqCallBack() {
                        @Override
                        public void onFailed(int code, String msg) {
                            SdkLogger.info("[NetworkRequestUtil] 上报失败 url=" + url);
                        }

                        @Override
                        public void onSuccess(String response) {
                            SdkLogger.debug("[NetworkRequestUtil] 上报成功 url=" + url);
                        }
                    });
                }
            } else {
                SdkLogger.info("[NetworkRequestUtil] 上报地址为空，跳过该上报事件");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites each entry of the list in place, so the caller sees the change through the list it
     * passed. A null list does nothing, and a null value becomes an empty string, which removes
     * the placeholder.
     */
    public static void replaceUrlPlaceholder(ArrayList<String> list, String placeholder, String value) {
        try {
            if (list != null) {
                if (list.size() > 0) {
                    int i = 0;
                    while (i < list.size()) {
                        if (value == null) {
                            value = "";
                        }
                        if (placeholder == null) {
                            placeholder = "";
                        }
                        // For example, "a?id=__CLICK_ID__" with value "42" becomes "a?id=42";
                        // every occurrence in an entry is replaced, not only the first.
                        list.set(i, list.get(i).replace(placeholder, value));
                        i++;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告请求 URL，根据配置选择 HTTPS 或 HTTP 地址。
     *
     * @return URL 字符串
     */
    public static String getAdRequestUrl() {
        String url;

        if (SdkConfig.getInstance().useHttps) {
            url = "https://ad.sdk-service.example/raddus";
        } else {
            url = "http://api.sdk-service.example/raddus";
        }

        BYUtil.isDev();
        SdkLogger.debug("[NetworkRequestUtil] getReqAdUrl == " + url);
        return SdkConfig.getInstance().route(url);
    }

    /**
     * 获取错误上报 URL，根据配置选择 HTTPS 或 HTTP 地址。
     *
     * @return URL 字符串
     */
    public static String getReportErrorUrl() {
        // The HTTP address is the default and stays in place if the check inside the try throws;
        // route is called outside the try, so an exception there reaches the caller.
        String url = "http://api.sdk-service.example/sdkevent";
        try {
            if (SdkConfig.getInstance().useHttps) {
                url = "https://ad.sdk-service.example/sdkevent";
            }
            SdkLogger.debug("[NetworkRequestUtil] reportErr link :" + url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return SdkConfig.getInstance().route(url);
    }

    /**
     * 替换广告统计链接中的 clickId 占位符。
     *
     * @param adInfo  广告信息
     * @param clickId clickId
     */
    public static void replaceClickIdInUrls(AdInfoModel adInfo, String clickId) {
        try {
            if (adInfo != null) {
                // The same placeholder is replaced in all four tracking lists;
                // replaceUrlPlaceholder skips any list that is null.
                replaceUrlPlaceholder(adInfo.downloadTk, "__CLICK_ID__", clickId);
                replaceUrlPlaceholder(adInfo.downloadedTk, "__CLICK_ID__", clickId);
                replaceUrlPlaceholder(adInfo.installedTk, "__CLICK_ID__", clickId);
                replaceUrlPlaceholder(adInfo.installTk, "__CLICK_ID__", clickId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
