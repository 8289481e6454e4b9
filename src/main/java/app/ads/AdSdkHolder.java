/*
 * Keeps the ad SDK's app id and name in static fields and starts the SDK once per process. init
 * stores both values and then calls initSdk, which builds the config from those fields, so they
 * must be set before the config is built. A static flag makes every later init call return without
 * touching the SDK.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 设置 appId 和 appName，
 * 调用 init() 方法初始化 Sdk
 */

public class AdSdkHolder {
    public static String appId;
    public static String appName;
    public static final String TAG = "TTAdManagerHolder";

    /**
     * Set right after start is called, whatever the start callback later reports, so a failed
     * start is not retried by a later init.
     */
    public static boolean initialized;

    public static AdSdkHolder instance;

    public static AdSdkHolder getInstance() {
        if (instance == null) {
            instance = new AdSdkHolder();
        }
        return instance;
    }

    private TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(true) //开启调试模式
                .directDownloadNetworkType(4)
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }

    private void initSdk(Context context) {
        if (initialized) {
            return;
        }
        TTAdSdk.init(context, buildConfig(context));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "success: ");
            }
            @Override
            public void fail(int code, String msg) {
                Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
            }
        });
        initialized = true;
    }

    /**
     * Returns the manager straight from the SDK; callers such as the stream loader use it after
     * init has run.
     */
    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
    public void init(Context context, String aid, String aname){
        appId=aid;
        appName=aname;
        Log.d(TAG,"TTAdManagerHolderinit aid:"+appId+" aname:"+appName);
        initSdk(context);
    }
}
