/*
 * Loads one feed-style express ad into a FrameLayout, trying up to three ad code ids in turn. load
 * stores the Activity context and container in the shared singleton, creates the native loader and
 * starts at index 0. Each failed or empty response calls loadExpressAd again with the next index.
 * A successful response keeps the ad, attaches interaction, download and dislike listeners, then
 * renders it, and the render callback swaps the rendered view into the container. A shared counter
 * carries the load sequence, which advances by one once a chain ends in success or at index 2.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 穿山甲 信息流 广告管理器
 */

public class StreamAdLoader {
    @SuppressLint("StaticFieldLeak")
    public static StreamAdLoader instance;
    public TTAdNative adNative;
    public FrameLayout container;
    public Context context;
    public TTNativeExpressAd expressAd;
    public final String TAG = "Stream";
    /**
     * Holds the sequence number sent with each request; it is read once per load and set to the
     * used value plus one when a chain finishes.
     */
    public final LoadSeqCounter sequenceCounter=new LoadSeqCounter();
    /**
     * Time the ad list arrived, used by both render callbacks to log how long rendering took in
     * milliseconds.
     */
    public long lastLoadTime=0;
    public boolean downloadStarted=false;
    public static StreamAdLoader getInstance(){
        if (instance==null){
            instance=new StreamAdLoader();
        }
        return instance;
    }

    private void attachListeners(final TTNativeExpressAd expressFullAd){
        expressFullAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener(){
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - lastLoadTime));
                //渲染成功
                container.removeAllViews();
                container.addView(view);

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - lastLoadTime));
            }
        });
        // 4: 下载类广告
        if (expressFullAd.getInteractionType() != 4) {
            return;
        }
        // Only download-type ads get here; their first active-download callback sets
        // downloadStarted.
        expressFullAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted){
                    downloadStarted=true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }
    private void attachDislikeCallback(TTNativeExpressAd ad){
        // context is cast to Activity here, so load must have been given an Activity.
        ad.setDislikeCallback((Activity)context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason empties the container, removing the ad view.
                container.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * index picks the code id for this attempt; once index passes the end of the array the call
     * returns at once, and the sequence is not advanced for that chain.
     */
    private void loadExpressAd(final String[] codeIds, final int loadSeq, final String primeRit, final int index){
        if (index>=codeIds.length){return;}
        try{
            container.removeAllViews();
        }catch (Exception e){Log.d("Stream","loadExpressAd: Exception:"+ e.toString());}

        // The slot asks for an ad sized to the full screen width and height.
        float expressViewWidth= ScreenUtils.getScreenWidth(context);
        float expressViewHeight= ScreenUtils.getScreenHeight((Activity)context);
        Log.d("Stream","Stream loadExpressAd 2");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeIds[index])
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setAdloadSeq(loadSeq)
                .setPrimeRit(primeRit)
                .build();

        Log.d("Stream","Stream loadExpressAd 3");

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                try{
                    container.removeAllViews();
                }catch (Exception e){Log.d("Stream","loadExpressAd: Exception:"+ e.toString());}
                //重试
                if (index < 2) {loadExpressAd(codeIds,loadSeq,primeRit,index+1);}
                // Errors at index 0 or 1 retry with the next id above; an error at index 2 ends
                // the chain and advances the sequence. Example: ids {a,b,c} with sequence 5, where
                // a, b and c all error, leaves the counter at 6.
                if (index==2){sequenceCounter.setLoadSeq(loadSeq+1);}

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is handled like an error: retry below index 2, otherwise
                // advance the sequence and stop.
                if (list == null || list.size() == 0) {
                    if (index>=2){
                        sequenceCounter.setLoadSeq(loadSeq+1);
                        return;
                    }
                    loadExpressAd(codeIds,loadSeq,primeRit,index+1);
                    return;
                }
                // Only the first ad is used, matching the slot's request for a single ad.
                expressAd = list.get(0);
                attachListeners(expressAd);
                attachDislikeCallback(expressAd);
                //记录加载完成时间，用于计算渲染耗时
                lastLoadTime=System.currentTimeMillis();
                // The sequence advances before render, so a later render failure does not hold it
                // back.
                sequenceCounter.setLoadSeq(loadSeq+1);
                expressAd.render();

            }
        });
    }

    /**
     * codeIds must hold at least one id, since codeIds[0] is read before any length check; that
     * first id is sent as primeRit on every attempt while the code id changes with index.
     */
    public void load(Context context, FrameLayout container,final String[] codeIds){
        this.context=context;
        this.container=container;
        adNative= AdSdkHolder.getAdManager().createAdNative(this.context);
        AdSdkHolder.getAdManager().requestPermissionIfNecessary(this.context);
        loadExpressAd(codeIds,sequenceCounter.getLoadSeq(),codeIds[0],0);
    }
}
