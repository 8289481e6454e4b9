/*
 * Wraps a melsaro SplashAD as a custom splash loader for the bytedance mediation layer, splitting
 * the work into a fetch and a later display. load() creates the ad and attaches a request listener
 * whose success goes through callSucc and whose failure is reported. It then applies the notch and
 * timeout options from the custom JSON and fetches ad data without showing it. showAd attaches a
 * render listener to the fetched data and displays it in the given container, mapping render
 * success, click, countdown end and skip to the callSplash* notifications. hasAdSuccess makes sure
 * success is reported only once and, together with mercuryAD, decides readiness.
 */
package com.solraren.sdk.csjm;

import android.content.Context;
import android.view.ViewGroup;

import com.solraren.sdk.basic.util.BYLog;
import com.solraren.sdk.basic.util.BYStringUtil;
import com.solraren.sdk.basic.util.BYUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.melsaro.sdk.core.model.ADClickJumpInf;
import com.melsaro.sdk.core.splash.MercurySplashData;
import com.melsaro.sdk.core.splash.MercurySplashRenderListener;
import com.melsaro.sdk.core.splash.MercurySplashRequestListener;
import com.melsaro.sdk.core.splash.SplashAD;
import com.melsaro.sdk.util.ADError;

import d.b.c.b.AdapterUtils;

import java.util.Map;

public class MercurySplashAdapter extends MediationCustomSplashLoader {
    public String TAG = "[Mercury_ADN] " + "--"+ MercurySplashAdapter.class.getSimpleName()+"--";
    /**
     * Set by the first success report and not reset here; it keeps repeated onAdSuccess calls from
     * reporting twice and gates isReadyCondition.
     */
    public boolean hasAdSuccess = false;
    public SplashAD mercuryAD;

    /**
     * ADN加载成功回调通知GroMore。<br/>
     * 当ADN返回广告成功，即可调用；<br/>
     * 如果ADN不支持返回ECPM，则忽略；<br/>
     * 不可与callLoadFail同时调用。
     */
    private void callSucc(){
        try {
            // 获取价格 单位分
            double ecpm = 0;
            // With no ad object ecpm stays 0, which forces the non-bidding branch.
            if(mercuryAD != null){ ecpm = mercuryAD.getEcpm(); }
            BYUtil.isDev();
            BYLog.dev(TAG + "Mercury 出价："+ecpm+" 分（人民币）");
            if(!hasAdSuccess){
                // A positive ecpm is sent as the bid only when the bidding type is 1; otherwise
                // the plain success call is used.
                if(ecpm > 0 && isBidding()){
                    // 创建的是竞价 AdSlot
                    // 就执行此方法返回此次竞价的 ecpm 进行竞争
                    callLoadSuccess(ecpm);
                } else {
                    // 创建的是非竞价 AdSlot
                    // 执行普通模式广告请求成功的回调
                    callLoadSuccess();
                }
                hasAdSuccess = true;
            }
        }catch (Throwable e){
            // Errors are swallowed so they do not propagate into the SDK callback.
            e.printStackTrace();
        }
    }

    /**
     * 是否是竞价
     * @return
     */
    public boolean isBidding(){
        // Only bidding type 1 counts as bidding.
        if(getBiddingType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 默认实现，需要可以自行修改
     * @return
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        try{
            // 必须返回这个状态才会最终检查成功
            if (mercuryAD != null && hasAdSuccess) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        try{
            String posId = serviceConfig.getADNNetworkSlotId();
            mercuryAD = new SplashAD(context,posId);

            // 设置开屏广告请求事件监听器
            mercuryAD.setRequestListener(new MercurySplashRequestListener() {
                // Success is reported on ad data arrival; onMaterialCached is only logged.
                @Override public void onAdSuccess(MercurySplashData data) { BYLog.d(TAG + "onAdSuccess"); callSucc(); }
                @Override public void onAdFailed(ADError error){ BYLog.e(TAG + "onAdFailed ，"+error); AdapterUtils.reportError(MercurySplashAdapter.this, error);}
                @Override public void onMaterialCached() { BYLog.d(TAG + "onMaterialCached"); }
            });

            // -1 marks "no timeout configured" so the SDK default stays unless a positive value is
            // parsed.
            int timeout = -1;
            try{
                // "1" enables showing in the notch area, any other non-empty value disables it,
                // and an empty value leaves the SDK setting untouched.
                String mry_spl_notch_show = AdapterUtils.getJsonString(serviceConfig.getCustomAdapterJson(), "mry_spl_notch_show");
                if(!BYStringUtil.isEmpty(mry_spl_notch_show)){
                    if(BYStringUtil.isEqual("1",mry_spl_notch_show)){
                        mercuryAD.showInNotch(true);
                    }else{
                        mercuryAD.showInNotch(false);
                    }
                }

                String timeoutStr = AdapterUtils.getJsonString(serviceConfig.getCustomAdapterJson(), "mry_time_out_ms");
                if(!BYStringUtil.isEmpty(timeoutStr)) {
                    // For example, "3000" sets a 3000 ms timeout, while "0" or "-5" are parsed but
                    // skipped by the positive check below. A non-numeric value throws into the
                    // inner catch, leaving timeout at -1 so the fetch still goes ahead.
                    timeout = Integer.parseInt(timeoutStr);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
            // 设置开屏广告超时时间，仅在参数中配置了有效值时生效
            if(timeout > 0) {
                mercuryAD.setRequestTimeout(timeout);
            }

            // 请求开屏广告，仅请求广告数据，暂不展示
            mercuryAD.fetchAdOnly();
            BYLog.d(TAG + "fetchAdOnly ");
        } catch (Throwable e) {
            e.printStackTrace();
            // the host hears of the failed load instead of waiting for its timeout
            AdapterUtils.reportError(MercurySplashAdapter.this, null);
        }
    }

    /**
     * 通知ADN关于竞价结果
     */
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> adm) {
        super.receiveBidResult(win,winnerPrice,loseReason,adm);
        BYLog.d(TAG+"mercury 出价是否胜出："+win+" ，胜出价格："+winnerPrice+" 分（人民币），" +" loseReason = " +
                loseReason+"， extra = "+adm);
    }

    @Override
    public void showAd(ViewGroup container) {
        try{
            if (mercuryAD != null) {
                // The render listener is attached to the data from the fetch, so this relies on
                // load() having completed a fetch first.
                mercuryAD.getMercurySplashData().setRenderListener(new MercurySplashRenderListener(){
                    @Override public void onRenderSuccess() {
                        // 曝光回调
                        BYLog.d(TAG + "onRenderSuccess");
                        callSplashAdShow();
                    }

                    @Override public void onRenderFail(ADError error) {
                        // 曝光失败回调
                        BYLog.d(TAG +"onRenderFail,adError = "+error);
                        // A render failure is reported the same way as a request failure.
                        AdapterUtils.reportError(MercurySplashAdapter.this, error);
                    }

                    @Override public void onClicked(ADClickJumpInf clickInfo) {
                        BYLog.d(TAG + "onClicked");
                        // 广告被点击的回调，这里需要调用 callSplashAdClicked()
                        callSplashAdClicked();
                    }

                    // The countdown running out is reported as a dismiss, unlike a user skip,
                    // which has its own notification.
                    @Override public void onCountDown() {
                        BYLog.d(TAG + "onCountDown");
                        // 开屏广告自行关闭时的回调，这里需要调用 callSplashAdDismiss()
                        callSplashAdDismiss();
                    }

                    @Override public void onSkip() {
                        BYLog.d(TAG + "onSkip");
                        // 广告被跳过的回调，这里需要调用 callSplashAdSkip()
                        callSplashAdSkip();
                    }
                });
                mercuryAD.showAd(null,container);
                BYLog.d(TAG + "showAd ");
            }
        }catch (Throwable e){
            // Failures here are only printed, and the host receives no event for them.
            e.printStackTrace();
        }
    }




}
