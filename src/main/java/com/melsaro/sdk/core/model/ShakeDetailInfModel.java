/*
 * Holds the shake settings and identity for one ad slot's shake registration, with defaults set in
 * the constructor.
 */
package com.melsaro.sdk.core.model;

import android.view.ViewGroup;

/**
 * 存储摇一摇的相关信息的集合
 */
public class ShakeDetailInfModel {

    public String adspotId; //广告位序号
    public double shakeRatio; //摇一摇阈值
    public int priorityLevel; //优先级
    public String impId; //效果id
    public long addedTime; //添加时间
    public boolean canShakeOnlyOnce; //是否只能触发一次
    public boolean unusedFlag;
    public long shakeGapTime; //摇一摇触发时间间隔
    public ViewGroup container; //广告位容器

    /**
     * The defaults match AdInfoModel's shake defaults: ratio 12, a gap of 1000 and one chance
     * only. Priority starts at 999, while addedTime stays 0 and container stays null until set.
     */
    public ShakeDetailInfModel() {
        adspotId = "";
        shakeRatio = 12;
        priorityLevel = 999;
        impId = "";
        canShakeOnlyOnce = true;
        unusedFlag = false;
        shakeGapTime = 1000;
    }

    @Override
    public String toString() {
        // Prints only the identity, ratio, priority, added time and once flag; unusedFlag,
        // shakeGapTime and container are left out.
        return "ShakeDetailInfModel{"
                + "adspotId='" + adspotId + '\''
                + ", shakeRatio=" + shakeRatio
                + ", priorityLevel=" + priorityLevel
                + ", impId='" + impId + '\''
                + ", addedTime=" + addedTime
                + ", canShakeOnlyOnce=" + canShakeOnlyOnce
                + '}';
    }

}
