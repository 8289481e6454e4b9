/*
 * Describes one returned ad and parses the ad response into a list of them. parseAds checks the
 * response code, walks the "imp" array and fills each model field by field. It uses
 * parseStringList for every tracking-link array, the base class's parseDownloadInfo for the
 * download block, and a separately guarded pass over "ext" for shake, swipe, full-screen click and
 * mini-program settings. The filled models are then read by the instance helpers: canTriggerClick
 * and isSwipeEnabled decide how the ad may be interacted with, and getEffectivePrice picks the
 * price used for ordering, preferring a decoded sort price when a deal id is present.
 */
package com.melsaro.sdk.core.model;

import androidx.annotation.NonNull;

import com.solraren.sdk.basic.util.BYBase64;
import com.solraren.sdk.basic.util.BYStringUtil;
import com.melsaro.sdk.core.ErrorReporter;
import com.melsaro.sdk.util.ADError;
import com.melsaro.sdk.util.SdkLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回广告内容结构model
 */
public class AdInfoModel extends AdBaseModel {

    /**
     * 返回字段
     */
    public String impId;
    public int adType;
    public String adspotId;    // 广告位id
    public int creativeType;    // 创意类型
    public String adSource;    // 广告来源
    public String sourceLogo;    // 广告来源Logo的地址
    public String videoUrl;    // 视频广告物料地址
    public ArrayList<String> images;    // 图片广告物料地址
    public int action;    // 动作类型
    public int isGdt;    // 是否采集自广点通
    public int duration;    // 动作持续时间
    public ArrayList<String> impTk;    // 曝光监测地址
    public ArrayList<String> clickTk;    // 点击监测地址
    /**
     * 自渲染字段
     */
    public String logo;   // 广告主logo
    public String title; // 广告标题
    public String desc;  // 广告描述
    public String deeplink;     //deeplink调起信息
    public String videoImage;    // 视频截帧图片
    /**
     * 深度链接监测
     */
    public ArrayList<String> deeplinkTk;     //deeplink监测链接组
    public ArrayList<String> dpResumeTk;     //应用恢复（唤醒）
    public ArrayList<String> dpLeaveTk;     //应用离开
    public ArrayList<String> dpFailedTk;     //跳转失败
    public ArrayList<String> pageDestroyTk;     //页面销毁
    /**
     * 视频跟踪链接
     */
    public ArrayList<String> skipTk;
    public ArrayList<String> tendTk;
    public ArrayList<String> startTk;
    public ArrayList<String> midTk;
    public ArrayList<String> endTk;
    public ArrayList<String> firstTk;
    public ArrayList<String> thirdTk;
    public ArrayList<String> actionTk;
    /**
     * 变形参数
     */
    public String maskImg;    // 遮罩图片
    public String baseImg;    // 底图
    public String slogan;    // 渲染标语
    /**
     * Plain price, used for ordering unless getEffectivePrice finds a usable decoded sortPrice;
     * parseAds sets it to 0 when the key is missing.
     */
    public int price;   // 广告价格
    /**
     * Encoded text that getEffectivePrice decodes and parses as an integer; it only matters when
     * dealId is non-empty.
     */
    public String sortPrice; //此价格和客户端排序
    public String dealId; // dealId判断
    public ServerSDKInf serverSdk;
    /**
     * 是否需要全屏物理点击进行计价
     */
    public boolean enableFullscreenClick = true; //默认开启
    public boolean showClickLabel = false; //是否显示点击标记

    /**
     * 左滑和右滑的事件监测
     */
    public ArrayList<String> shakeLeftTk; //摇一摇向左触发的追踪链接
    public ArrayList<String> shakeRightTk; //摇一摇向右触发的追踪链接
    public ArrayList<String> swipeLeftTk; //向左滑动触发的追踪链接
    public ArrayList<String> swipeRightTk; //向右滑动触发的追踪链接
    /**
     * 左右滑动最短距离参数
     */
    public double swipeMinDistance = 50; //触发一次左滑或者右滑的最小滑动距离
    /**
     * Only the sign matters to the code shown: any value above 0 makes isSwipeEnabled true, so 0
     * or a negative value keeps swipe off.
     */
    public int swipeDirection = 0; //滑动识别控制位
    public int lastSwipeEvent = -1; //上一次的滑动情况
    /**
     * 模板相关参数
     */
    public int renderTimeout; //渲染超时时间
    public int adspotWidth; //适配广告位宽度
    public int adspotHeight; //适配广告位高度
    public double fullCutRatio = 1; //全屏裁剪系数
    public int templateId; //模板ID
    /**
     * parseAds overwrites this with the pre_close value, or with 3 for adType 3 and 5 otherwise
     * when the key is absent.
     */
    public int preCloseTime = 5; //按钮多少秒显示，默认为5秒（adtype为3时为3秒）
    /**
     * 广告位的摇一摇相关参数
     */
    public boolean enableShake = false; //是否开启摇一摇功能
    /**
     * The default of 12 matches the fallback parseAds uses for shake_ratio and the default in
     * ShakeDetailInfModel.
     */
    public double shakeRatio = 12; //触发摇一摇的加速度阈值
    public long shakeGapTime = 1000; //两次摇一摇的有效时间间隔时间
    public boolean pendingFlag = false;
    public boolean shakeChanceOnlyOnce = true; //此广告位的摇一摇事件只有一次机会
    /**
     * 跳转控制
     */
    public MiniProgramInfo miniProgram; //小程序跳转信息
    public String downloadButton; //下载按钮文案
    /**
     * 其余属性
     */
    public float scaleFactor = 0; //广告物料的Scale
    public boolean cacheMaterialImmediately = true; //缓存物料到本地
    public long lastLoadTime = -1; //上一次加载时间

    /**
     * 将JSON数组转为字符串列表，数组为空时返回空列表
     */
    public static ArrayList<String> parseStringList(JSONArray array) throws JSONException {
        // Never returns null: a null array, such as a missing key read with optJSONArray, gives an
        // empty list. Each element goes through optString, so a number 5 becomes "5".
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * 解析广告列表
     */
    public static ArrayList<AdInfoModel> parseAds(@NonNull JSONObject jobj, String adspotId) {
        // The whole parse sits in one try. Any failure not caught further in reports parse error
        // 210 and returns null instead of a partial list.
        try {
            /**
             * 返回码校验
             */
            int code = jobj.optInt("code");
            String msg = jobj.optString("msg");
            // Only exactly 200 passes; a missing code reads as 0 and also returns null here.
            if (code != 200) {
                SdkLogger.error("请求广告失败，接口返回信息：" + code + ":" + msg);
                return null;
            }
            //获取集合
            JSONArray jsonArray = jobj.optJSONArray("imp");
            // A missing or non-array "imp" gives null, while an empty array gives an empty list,
            // so callers must handle two different empty outcomes.
            if (jsonArray == null) {
                SdkLogger.error("返回广告列表为空");
                return null;
            }
            //准备加入的集合
            ArrayList<AdInfoModel> adInfoModels = new ArrayList<>();
            //开始对广告进行循环遍历
            for (int i = 0; i < jsonArray.length(); i++) {
                //单一广告实体
                JSONObject item = jsonArray.getJSONObject(i);
                /**
                 * 解析广告数据
                 */
                AdInfoModel adInfoModel = new AdInfoModel();
                // adspotId comes from the caller, not from the response. The getJSONObject call
                // above throws for a non-object element, which sends the whole parse to the outer
                // catch.
                adInfoModel.adspotId = adspotId;
                adInfoModel.impId = item.optString("impid");
                adInfoModel.adType = item.optInt("adtype");
                adInfoModel.creativeType = item.optInt("creative_type");
                adInfoModel.adSource = item.optString("adsource");    // 广告来源
                adInfoModel.sourceLogo = item.optString("source_logo");    // 广告来源Logo的地址
                adInfoModel.videoUrl = item.optString("vurl");    // 视频广告物料地址
                adInfoModel.images = parseStringList(item.optJSONArray("image"));   // 图片列表
                adInfoModel.action = item.optInt("action");    // 动作类型
                adInfoModel.isGdt = item.optInt("isgdt");    // 是否采集自广点通
                adInfoModel.duration = item.optInt("duration");    // 动作持续时间
                adInfoModel.link = item.optString("link");    // 点击跳转地址
                adInfoModel.impTk = parseStringList(item.optJSONArray("imptk"));; // 曝光监测地址
                adInfoModel.clickTk = parseStringList(item.optJSONArray("clicktk"));    // 点击监测地址
                /**
                 * 解析自渲染数据
                 */
                adInfoModel.logo = item.optString("logo");    // 广告主logo地址
                adInfoModel.title = item.optString("title");    // 广告物料标题
                adInfoModel.desc = item.optString("desc");    // 广告描述
                adInfoModel.videoImage = item.optString("video_image");    // 视频截帧图片
                adInfoModel.maskImg = item.optString("mask_img");    // 遮罩图片
                adInfoModel.baseImg = item.optString("base_img");   // 底图
                adInfoModel.slogan = item.optString("slogan");    // 渲染标语
                adInfoModel.deeplink = item.optString("deeplink");
                // Missing sort_price or dealid read as empty strings, which makes hasDealId false
                // and getEffectivePrice return this price.
                adInfoModel.price = item.optInt("price");
                adInfoModel.sortPrice = item.optString("sort_price");
                adInfoModel.dealId = item.optString("dealid");
                /**
                 * 深度链接监测
                 */
                adInfoModel.deeplinkTk = parseStringList(item.optJSONArray("deeplinktk"));     //deeplink监测链接组
                adInfoModel.dpResumeTk = parseStringList(item.optJSONArray("dpresumetk"));     //应用恢复（唤醒）
                adInfoModel.dpLeaveTk = parseStringList(item.optJSONArray("dpleavetk"));     //应用离开
                adInfoModel.pageDestroyTk = parseStringList(item.optJSONArray("pagedestroytk"));     //页面销毁
                adInfoModel.dpFailedTk = parseStringList(item.optJSONArray("dpfailedtk"));     //跳转失败
                /**
                 * 视频信息
                 */
                adInfoModel.skipTk = parseStringList(item.optJSONArray("skiptk"));     // 跳过按钮点击跟踪监测地址
                adInfoModel.tendTk = parseStringList(item.optJSONArray("tendtk"));
                adInfoModel.startTk = parseStringList(item.optJSONArray("starttk"));     // 视频开始播放跟踪链接
                adInfoModel.midTk = parseStringList(item.optJSONArray("midtk"));     // 视频播放中间播放跟踪链接
                adInfoModel.endTk = parseStringList(item.optJSONArray("endtk"));     // 视频播放结束跟踪链接
                adInfoModel.firstTk = parseStringList(item.optJSONArray("firsttk"));     // 广告到达第一个四分位跟踪链接
                adInfoModel.thirdTk = parseStringList(item.optJSONArray("thirdtk"));     // 广告到达第三个四分位跟踪链接
                adInfoModel.actionTk = parseStringList(item.optJSONArray("actiontk"));     // 动作跟踪链接
                /**
                 * 解析摇一摇追踪链接
                 */
                adInfoModel.shakeLeftTk = parseStringList(item.optJSONArray("shakelefttk")); //摇一摇向左触发的追踪链接
                adInfoModel.shakeRightTk = parseStringList(item.optJSONArray("shakerighttk")); //摇一摇向右触发的追踪链接
                adInfoModel.swipeLeftTk = parseStringList(item.optJSONArray("swipelefttk")); //向左滑动触发的追踪链接
                adInfoModel.swipeRightTk = parseStringList(item.optJSONArray("swiperighttk")); //向右滑动触发的追踪链接
                /**
                 * 系统安装监测
                 */
                adInfoModel.packageName = item.optString("package_name"); //判断安装的包名
                adInfoModel.downloadTk = parseStringList(item.optJSONArray("downloadtk"));     // 开始下载跟踪链接
                adInfoModel.downloadedTk = parseStringList(item.optJSONArray("downloadedtk"));     // 下载完成跟踪链接
                adInfoModel.installTk = parseStringList(item.optJSONArray("installtk"));     // 开始安装跟踪链接
                adInfoModel.installedTk = parseStringList(item.optJSONArray("installedtk"));     // 安装完成跟踪链接

                /**
                 * 模板相关
                 */
                adInfoModel.templateId = item.optInt("template_id");
                adInfoModel.adspotHeight = item.optInt("adspot_h");
                adInfoModel.renderTimeout = item.optInt("render_timeout");
                adInfoModel.adspotWidth = item.optInt("adspot_w");
                // This must follow the adType read above, because the fallback depends on it.
                // Adtype 3 with no pre_close gives 3, any other type gives 5, and a present
                // pre_close is used as is.
                adInfoModel.preCloseTime = item.optInt("pre_close", adInfoModel.adType == 3 ? 3 : 5);

                /**
                 * 解析下载数据实体
                 */
                adInfoModel.downloadAppInfo = parseDownloadInfo(item.optJSONObject("download_app"));

                /**
                 * 对ext扩展数据进行捕获解析
                 */
                try {
                    // ext has its own try, so an error inside it still keeps the ad in the list.
                    // Fields set before the error keep their new values and the rest keep their
                    // defaults. Without ext, every field below keeps its initial value.
                    JSONObject ext = item.optJSONObject("ext");
                    if (ext != null) {
                        /**
                         * 解析SDK集合
                         */
                        JSONObject sdkRsp = ext.optJSONObject("sdk_rsp");
                        // serverSdk stays null unless sdk_rsp is an object.
                        if (sdkRsp != null) {
                            ServerSDKInf serverSDKInf = new ServerSDKInf();
                            serverSDKInf.sdkId = sdkRsp.optString("sdk_id");
                            serverSDKInf.sdkInf = sdkRsp.optString("sdk_info");
                            adInfoModel.serverSdk = serverSDKInf;
                        }
                        // -1 marks an absent key, so each switch is decided by one comparison.
                        // Only disable_fullscreen_click equal to 1 turns full-screen click off,
                        // while show_click_label and enable_device_shake must be exactly 1 to turn
                        // their features on; a value of 2 counts the same as absent.
                        int disableFullscreenClick = ext.optInt("disable_fullscreen_click", -1);
                        int showClickLabel = ext.optInt("show_click_label", -1);
                        int enableDeviceShake = ext.optInt("enable_device_shake", -1);
                        adInfoModel.enableFullscreenClick = disableFullscreenClick != 1;
                        adInfoModel.showClickLabel = showClickLabel == 1;
                        adInfoModel.enableShake = enableDeviceShake == 1;

                        // These fallbacks match the field initializers, so an ext without these
                        // keys leaves shake at ratio 12, a gap of 1000, one chance only and
                        // immediate material caching.
                        adInfoModel.shakeRatio = ext.optDouble("shake_ratio", 12);
                        adInfoModel.shakeChanceOnlyOnce = ext.optInt("shake_chance_only_once", 1) == 1;
                        adInfoModel.shakeGapTime = ext.optLong("shake_gap_time", 1000);
                        adInfoModel.cacheMaterialImmediately = ext.optInt("cache_material_immediately", 1) == 1;

                        // swipe_direction defaults to 0, which keeps isSwipeEnabled false.
                        adInfoModel.swipeMinDistance = ext.optDouble("swipe_min_distance", 50);
                        adInfoModel.swipeDirection = ext.optInt("swipe_direction", 0);
                        //小程序跳转载体
                        MiniProgramInfo miniProgramInfo = new MiniProgramInfo();
                        miniProgramInfo.appId = ext.optString("appId");
                        miniProgramInfo.userName = ext.optString("userName");
                        miniProgramInfo.path = ext.optString("path");
                        miniProgramInfo.miniProgramType = ext.optInt("miniprogramType");
                        //直接打开应用商店开关（功能入口）
                        int jumpMarket = ext.optInt("jump_market", -1);
                        int downloadConfirm = ext.optInt("download_confirm", -1);
                        adInfoModel.miniProgram = miniProgramInfo;
                        adInfoModel.jumpMarket = jumpMarket == 1;
                        adInfoModel.downloadConfirm = downloadConfirm == 1;
                        // When ext exists but lacks full_cut_ratio this gives -1, while an ad with
                        // no ext keeps the field's initial value of 1.
                        adInfoModel.fullCutRatio = ext.optDouble("full_cut_ratio", -1);
                        adInfoModel.downloadButton = ext.optString("download_button");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                //加入集合
                adInfoModels.add(adInfoModel);
            }
            return adInfoModels;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(ADError.parseErr(210));
            return null;
        }
    }

    /**
     * 检查是否可以触发点击
     */
    public boolean canTriggerClick() {
        // True when swipe is on or full-screen click is on. For example, swipeDirection 0 together
        // with disable_fullscreen_click 1 in ext gives false.
        if (isSwipeEnabled()) return true;
        if (enableFullscreenClick) return true;
        return false;
    }

    /**
     * 是否允许滑动，通过判断起始方向确定
     */
    public boolean isSwipeEnabled() {
        return swipeDirection > 0;
    }

    /**
     * 获取用于排序的价格，有dealId时优先使用解码后的排序价格
     */
    public int getEffectivePrice() {
        // Uses the decoded sort price only when dealId is non-empty, sortPrice decodes to a
        // non-empty integer string, and that integer is above 0. For example, a sortPrice that
        // decodes to "120" gives 120, while one that decodes to "0" falls through to price. Any
        // failure, such as text that is not an integer, is caught and also returns price.
        try {
            if (hasDealId()) {
                String decoded = "";
                if (!BYStringUtil.isEmpty(sortPrice))
                    decoded = new String(BYBase64.getUrlDecoder().decode(sortPrice.getBytes())); //解码
                if (!BYStringUtil.isEmpty(decoded)) {
                    //说明有效
                    int decodedPrice = Integer.parseInt(decoded);
                    if (decodedPrice > 0) {
                        SdkLogger.debug("使用排序价格：" + decodedPrice);
                        return decodedPrice;
                    }
                }
            }
        } catch (Throwable e) {e.printStackTrace();}
        return price;
    }

    /**
     * 通过判断dealId是否为空来判断是否需要使用sort_price
     * 否则用price和别人比较
     */
    public boolean hasDealId() {
        // parseAds reads dealid with optString, so a missing key gives an empty string and this
        // returns false.
        return !BYStringUtil.isEmpty(dealId);
    }

    /**
     * 小程序专属类
     */
    public static class MiniProgramInfo implements Serializable {
        public String appId;   //appID
        public String userName;   //userName
        public String path;  //小程序路径
        public int miniProgramType;   //小程序类型
        /**
         * Only appId and userName are required; an empty path or a zero type still counts as
         * valid.
         */
        public boolean isValid() {
            return !BYStringUtil.isEmpty(appId) && !BYStringUtil.isEmpty(userName);
        }
    }
}
