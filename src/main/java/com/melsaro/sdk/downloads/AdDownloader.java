/*
 * Queues an APK download for a download ad with the system DownloadManager and returns its id. The
 * title and file name come from the app name, else the package name, else the fixed word "app",
 * and the file goes to the app's external Downloads folder. Start-download trackers are reported
 * only after enqueue succeeds. Any throwable, including a missing download service, is logged and
 * turns into -1.
 */
package com.melsaro.sdk.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.melsaro.sdk.core.model.AdInfoModel;
import com.melsaro.sdk.core.net.NetworkRequestUtil;
import com.melsaro.sdk.util.SdkLogger;
import com.solraren.sdk.basic.util.BYStringUtil;

/** Downloads the app a download ad offers, through the system download manager. */
public class AdDownloader {
    /** Returns the download id, or -1 when there is nothing to download. */
    public static long startDownload(Context context, AdInfoModel adInfo) {
        // A missing context, ad or link ends here, before any request is built or any tracker is
        // reported.
        if (context == null || adInfo == null || BYStringUtil.isEmpty(adInfo.link)) return -1;
        try {
            String name = adInfo.downloadAppInfo != null && !BYStringUtil.isEmpty(adInfo.downloadAppInfo.name)
                    ? adInfo.downloadAppInfo.name : adInfo.getPackageName();
            if (BYStringUtil.isEmpty(name)) name = "app";
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adInfo.link))
                    .setTitle(name)
                    .setMimeType("application/vnd.android.package-archive")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name + ".apk");
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);
            // the ad's start-download trackers
            NetworkRequestUtil.reportTrackingUrls(adInfo.downloadTk, context);
            return id;
        } catch (Throwable e) {
            SdkLogger.error("[AdDownloader] download failed: " + e);
            return -1;
        }
    }
}
