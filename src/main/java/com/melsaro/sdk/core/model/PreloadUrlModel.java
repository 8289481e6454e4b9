/*
 * Parses a preload response string into a list of entries, each holding one cached url.
 */
package com.melsaro.sdk.core.model;

import androidx.annotation.NonNull;

import com.melsaro.sdk.util.SdkLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器侧预缓存广告实体类
 */
public class PreloadUrlModel implements Serializable {

    public String url;    //缓存路径

    /**
     * Returns null for a non-200 code, a missing or non-array "urls", invalid JSON or any
     * non-object element; an empty "urls" array gives an empty list.
     */
    public static ArrayList<PreloadUrlModel> parsePreloadUrls(@NonNull String response) {
        try {
            JSONObject jo = new JSONObject(response);
            int code = jo.optInt("code");
            if (code != 200) {
                SdkLogger.warn("预缓存拉取广告失败，code:" + code);
                return null;
            }
            //集合赋值
            JSONArray array = jo.optJSONArray("urls");
            if (array == null) {
                SdkLogger.warn("预缓存广告返回数量为空，code:" + code);
                return null;
            }
            ArrayList<PreloadUrlModel> models = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                //添加数据
                PreloadUrlModel preloadUrlModel = new PreloadUrlModel();
                // A missing url key gives an empty string, and the entry is still added.
                preloadUrlModel.url = item.optString("url");
                item.optString("file_type");
                item.optString("start_time");
                item.optString("end_time");
                //添加进集合
                models.add(preloadUrlModel);
            }
            return models;
        } catch (Throwable e) {
            // Any parse error logs a warning and falls through to the null return below.
            SdkLogger.warn("解析预缓存返回值异常");
            e.printStackTrace();
        }
        return null;
    }
}
