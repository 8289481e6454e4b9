/*
 * Base ad data shared by parsed ads: a target link, tracking-link lists for the download and
 * install stages, a download-app detail object, and switches for opening the app store directly
 * and asking before a download. parseDownloadInfo turns a JSON object into that detail object.
 * getPackageName reads the package name from either the deprecated field or the detail object's
 * bundle, so callers should use the method rather than the field.
 */
package com.melsaro.sdk.core.model;

import com.solraren.sdk.basic.model.BYBaseModel;
import com.solraren.sdk.basic.util.BYStringUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 广告基础数据model
 */
public class AdBaseModel extends BYBaseModel {

    public String link;            //目标链接

    /* 基本信息属性 */
    public ArrayList<String> downloadTk;     // 开始下载跟踪链接
    public ArrayList<String> downloadedTk;   // 下载完成跟踪链接
    public ArrayList<String> installTk;      // 开始安装跟踪链接
    public ArrayList<String> installedTk;    // 安装完成跟踪链接

    public MercuryDownloadInfModel downloadAppInfo = null; // 下载广告信息实体

    /**
     * 本地包名
     */
    @Deprecated
    public String packageName;

    public boolean enabled = true;

    /**
     * 直接打开应用商店开关
     */
    public boolean jumpMarket = false;

    /**
     * 下载确认开关
     */
    public boolean downloadConfirm = false;

    /**
     * 解析下载实体
     */
    public static MercuryDownloadInfModel parseDownloadInfo(JSONObject json) {
        // A null input gives null, but any non-null object gives an info object even if every key
        // is missing, in which case optString leaves each text field as an empty string.
        if (json == null) return null;
        MercuryDownloadInfModel info = new MercuryDownloadInfModel();
        try {
            info.name = json.optString("name");
            info.privacy_url = json.optString("privacy_url");
            info.permission_url = json.optString("permission_url");
            //权限描述为键值对象，需要逐个转为列表项
            try {
                //权限列表
                JSONObject permissionsDesc = json.optJSONObject("permissions_desc");
                // Kept in its own try so that a bad permission block does not stop the fields
                // below from being read. Each key becomes a title and its text the description, so
                // {"camera":"take photos"} adds one item.
                if (permissionsDesc != null) {
                    //说明有效、开始迭代
                    Iterator<String> iterator = permissionsDesc.keys();
                    while (iterator.hasNext()) {
                        // 获得key
                        String key = iterator.next();
                        String value = permissionsDesc.optString(key);
                        MercuryDownloadInfModel.DownloadPermissionModel permissionModel = new MercuryDownloadInfModel.DownloadPermissionModel();
                        permissionModel.title = key;
                        permissionModel.desc = value;
                        info.permissionList.add(permissionModel);
                    }
                }
            } catch (Throwable e) {e.printStackTrace();}
            info.developer = json.optString("developer");
            // A missing or non-numeric size gives 0.
            info.size = json.optInt("size", 0);
            info.appver = json.optString("appver");
            info.bundle = json.optString("bundle");
            info.desc = json.optString("desc");
            info.desc_url = json.optString("desc_url");
            info.icon = json.optString("icon");
        } catch (Throwable e) {
            // Any other failure still returns the partly filled object rather than null.
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns packageName when it is non-empty, otherwise the bundle from downloadAppInfo when
     * that is non-empty, otherwise an empty string. For example, an empty packageName and a bundle
     * of "com.example.app" give "com.example.app".
     */
    public String getPackageName() {
        try {
            if (!BYStringUtil.isEmpty(packageName)) return packageName;
            if (downloadAppInfo != null) {
                if (!BYStringUtil.isEmpty(downloadAppInfo.bundle)) return downloadAppInfo.bundle;
            }
        } catch (Throwable e) { e.printStackTrace(); }
        return "";
    }

}
