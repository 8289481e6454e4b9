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
    public static MercuryDownloadInfModel parseDownloadInfo(JSONObject daMo) {
        // Null input gives null. Otherwise an object is always returned, even if some fields
        // failed to parse. Permission entries are parsed in their own try so a bad one does not
        // stop the fields after them.
        if (daMo == null) return null;
        MercuryDownloadInfModel DaMo = new MercuryDownloadInfModel();
        try {
            DaMo.name = daMo.optString("name");
            DaMo.privacy_url = daMo.optString("privacy_url");
            DaMo.permission_url = daMo.optString("permission_url");
            //权限描述为键值对象，需要逐个转为列表项
            try {
                //权限列表
                JSONObject permissionsDesc = daMo.optJSONObject("permissions_desc");
                if (permissionsDesc != null) {
                    //说明有效、开始迭代
                    Iterator<String> iterator = permissionsDesc.keys();
                    while (iterator.hasNext()) {
                        // 获得key
                        String key = iterator.next();
                        // Each key becomes a title and its value the description, in the object's
                        // key iteration order.
                        String value = permissionsDesc.optString(key);
                        MercuryDownloadInfModel.DownloadPermissionModel permissionModel = new MercuryDownloadInfModel.DownloadPermissionModel();
                        permissionModel.title = key;
                        permissionModel.desc = value;
                        DaMo.permissionList.add(permissionModel);
                    }
                }
            } catch (Throwable e) {e.printStackTrace();}
            DaMo.developer = daMo.optString("developer");
            // A missing size reads as 0.
            DaMo.size = daMo.optInt("size", 0);
            DaMo.appver = daMo.optString("appver");
            DaMo.bundle = daMo.optString("bundle");
            DaMo.desc = daMo.optString("desc");
            DaMo.desc_url = daMo.optString("desc_url");
            DaMo.icon = daMo.optString("icon");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return DaMo;
    }

    /**
     * Prefers packageName, then the bundle from downloadAppInfo. Never returns null; it gives ""
     * when neither is set.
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
