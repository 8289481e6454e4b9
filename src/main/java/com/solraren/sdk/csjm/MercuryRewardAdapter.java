/*
 * Wraps a RewardVideoAD from the melsaro SDK as a custom reward-video loader for the bytedance
 * mediation layer. load() builds the ad with a listener, applies an optional mute flag from the
 * adapter's custom JSON and starts the request. The listener turns SDK events into the base
 * class's callRewardVideo* notifications and routes load success through callSucc. callSucc
 * reports success at most once per instance, guarded by hasAdSuccess, and that flag together with
 * mercuryAD drives isReadyCondition. showAd only works after load() has created mercuryAD.
 */
package com.solraren.sdk.csjm;

import android.app.Activity;
import android.content.Context;

import com.solraren.sdk.basic.util.BYLog;
import com.solraren.sdk.basic.util.BYStringUtil;
import com.solraren.sdk.basic.util.BYUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.melsaro.sdk.core.rewardvideo.RewardVideoAD;
import com.melsaro.sdk.core.rewardvideo.RewardVideoADListener;
import com.melsaro.sdk.util.ADError;

import d.b.c.b.AdapterUtils;

import java.util.Map;

public class MercuryRewardAdapter extends MediationCustomRewardVideoLoader {
    /**
     * Prefix put on every log line from this adapter so its output can be filtered.
     */
    public String TAG = "[Mercury_ADN] " + "--" + MercuryRewardAdapter.class.getSimpleName() + "--";
    /**
     * Set after the first success report and never reset in this class, so repeated onADLoad
     * callbacks report success only once; isReadyCondition also reads it.
     */
    public boolean hasAdSuccess = false;
    /**
     * Created in load(), so it is null until then, which is why showAd and isReadyCondition check
     * it.
     */
    public RewardVideoAD mercuryAD ;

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
            // With no ad object ecpm stays 0, which sends the report down the non-bidding branch.
            if(mercuryAD != null) { ecpm = mercuryAD.getEcpm(); }
            BYUtil.isDev();
            BYLog.dev(TAG + "Mercury 出价："+ecpm+" 分（人民币）");
            // For example, a bidding slot with ecpm 150 calls callLoadSuccess(150), while ecpm 0
            // calls the plain overload even for a bidding slot.
            if(!hasAdSuccess){
                // 价格大于0，且是竞价 则进行竞价回调
                if(ecpm > 0 && isBidding()){
                    // 创建的是竞价 AdSlot
                    // 就执行此方法返回此次竞价的 ecpm 进行竞争，返回数字，必须大于0
                    callLoadSuccess(ecpm);
                } else {
                    // 创建的是非竞价 AdSlot
                    callLoadSuccess();
                }
                hasAdSuccess = true;
            }
        }catch (Throwable e){
            // Errors are swallowed so a failure here does not reach the SDK callback that called
            // in.
            e.printStackTrace();
        }
    }

    /**
     * 是否是竞价
     * @return
     */
    public boolean isBidding(){
        // Only bidding type 1 counts as bidding; every other value is treated as a normal request.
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
            // 必须返回这个状态才会最终渲染成功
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
            // The network slot id from the mediation config selects the Mercury placement.
            String posId = serviceConfig.getADNNetworkSlotId();

            mercuryAD = new RewardVideoAD(context, posId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    BYLog.d(TAG + "onADLoad");
                    // 可能出现多次回调不处理
                    callSucc();
                }

                @Override
                public void onVideoCached() {
                    // 视频文件下载完成的通知
                    BYLog.d(TAG + "onVideoCached");
                }

                @Override
                public void onADShow() {
                    // 广告曝光的事件
                    BYLog.d(TAG + "onADShow");
                }

                @Override
                public void onADExposure() {
                    // 广告曝光回调的方法
                    BYLog.d(TAG + "onADExposure");
                    // The host's show event comes from exposure, not from onADShow, which is only
                    // logged.
                    callRewardVideoAdShow();
                }
                @Override
                public void onReward() {
                    // 广告激励的回调
                    BYLog.d(TAG + "onReward");
                    try {
                        // 发放奖励逻辑回调  true是有效发放奖励  false无效不得发放
                        float amount = 0 ;
                        if(adSlot != null && adSlot.getMediationAdSlot() != null ){
                            amount = adSlot.getMediationAdSlot().getRewardAmount();
                        }
                        String rewardName = "";
                        if(adSlot != null && adSlot.getMediationAdSlot() != null ){
                            rewardName = adSlot.getMediationAdSlot().getRewardName();
                        }
                        final float finalAmount = amount;
                        final String finalName= rewardName;
                        callRewardVideoRewardVerify(new MediationRewardItem() {
                            @Override
                            public float getAmount() {
                                return finalAmount;
                            }

                            @Override
                            public String getRewardName() {
                                return finalName;
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return null;
                            }

                            @Override
                            public boolean rewardVerify() {
                                // Every reward delivered through onReward is reported as valid.
                                return true;
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADClicked() {
                    // 广告点击的事件
                    BYLog.d(TAG + "onADClicked");
                    callRewardVideoAdClick();
                }

                @Override
                public void onVideoComplete() {
                    // 视频播放完成的回调。
                    BYLog.d(TAG + "onVideoComplete");
                    callRewardVideoComplete();
                }

                @Override
                public void onADClose() {
                    // 广告关闭的事件
                    BYLog.d(TAG + "onADClose");
                    callRewardVideoAdClosed();
                }

                @Override
                public void onNoAD(ADError adError) {
                    // 加载广告失败
                    BYLog.e(TAG + "onNoAD ，adError ="+adError);
                    // The SDK error is handed to AdapterUtils.reportError together with this
                    // adapter.
                    AdapterUtils.reportError(MercuryRewardAdapter.this, adError);
                }
            });

            final String jsonString = serviceConfig.getCustomAdapterJson();// 聚合平台配置的自定义参数
            // 是否静音
            String mute = AdapterUtils.getJsonString(jsonString, "mry_reward_v_mute");
            if(!BYStringUtil.isEmpty(mute)){
                // 默认声音：true, 静音：false  && 1 = 静音 0 = 没有静音
                mercuryAD.setDefaultVolumeEnable(!BYStringUtil.isEqual("1",mute));
            }

            // 加载广告
            mercuryAD.loadAD();
            BYLog.d(TAG+"loadAD");
        } catch (Throwable e) {
            e.printStackTrace();
            // the host hears of the failed load instead of waiting for its timeout
            AdapterUtils.reportError(MercuryRewardAdapter.this, null);
        }
    }

    /**
     * 通知ADN关于竞价结果
     */
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> adm) {
        // The base handling is kept; this override only adds a log of the outcome.
        super.receiveBidResult(win,winnerPrice,loseReason,adm);
        BYLog.d(TAG+"mercury 出价是否胜出："+win+" ，胜出价格："+winnerPrice+" 分（人民币），" +" loseReason = " +
                loseReason+"， extra = "+adm);
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing if load() never created the ad.
        if(mercuryAD != null){
            mercuryAD.showAD(activity);
            BYLog.d(TAG+"showAD");
        }

    }
}
