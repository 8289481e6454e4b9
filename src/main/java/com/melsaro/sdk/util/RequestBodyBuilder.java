/*
 * Builds the JSON body of an ad request on top of NetJsonBuilder's base parameters, adding one
 * impression for the slot and a device object. buildRequestBody stores the base request id and the
 * slot in the core.config SdkConfig before it adds anything else. buildDevice reads its privacy
 * switches from a different SdkConfig class in the basic.single package.
 */
package com.melsaro.sdk.util;

import android.os.Build;

import com.melsaro.sdk.core.config.SdkConfig;
import com.melsaro.sdk.core.net.NetJsonBuilder;
import com.solraren.sdk.basic.device.AppEntry;
import com.solraren.sdk.basic.device.BYPrivacyController;
import com.solraren.sdk.basic.device.DeviceInfo;
import com.solraren.sdk.basic.util.BYUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of an ad request: the base parameters, one impression for the ad slot and the device.
 * The request id and slot are kept in SdkConfig so that a later error report names them.
 */
public class RequestBodyBuilder {
    public static JSONObject buildRequestBody(String posId, int actionType) throws JSONException {
        JSONObject body = NetJsonBuilder.buildBaseParams();
        // optString returns an empty string rather than throwing when the base parameters lack
        // reqid.
        SdkConfig.getInstance().setReqId(body.optString("reqid"));
        SdkConfig.getInstance().setAdspotId(posId);

        JSONObject imp = new JSONObject();
        // Each call makes a fresh impression id, so every request carries its own.
        imp.put("impid", BYUtil.getUUID());
        imp.put("adspotid", posId);
        imp.put("action_type", actionType);
        body.put("imp", new JSONArray().put(imp));
        body.put("device", buildDevice());
        return body;
    }

    /** The device facts; the phone id, MAC and app list only where the privacy controller allows. */
    public static JSONObject buildDevice() throws JSONException {
        BYPrivacyController privacy = com.solraren.sdk.basic.single.SdkConfig.getInstance().privacyController;
        JSONObject device = new JSONObject();
        device.put("os", 2);
        device.put("osv", Build.VERSION.RELEASE);
        device.put("make", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
        device.put("ua", DeviceInfo.getUserAgent());
        device.put("carrier", DeviceInfo.getSimOperator());
        device.put("network", DeviceInfo.getNetworkType());
        device.put("android_id", DeviceInfo.getAndroidId());
        device.put("boot_id", DeviceInfo.getBootId());
        device.put("update_mark", DeviceInfo.getDataDirTimestamp());
        // With no privacy controller set, the phone id, MAC and app list are all included; each
        // one is left out only when the controller denies it.
        if (privacy == null || privacy.isCanUsePhoneState()) {
            device.put("imei", DeviceInfo.getDeviceIdentifier());
        }
        if (privacy == null || privacy.isCanUseMacAddress()) {
            device.put("mac", DeviceInfo.getMacAddress());
        }
        if (privacy == null || privacy.isCanUseAppList()) {
            JSONArray installed = new JSONArray();
            // Each entry of getShoppingApps is passed to addIfInstalled together with the array,
            // and the array is sent even if nothing was added to it.
            for (AppEntry app : DeviceInfo.getShoppingApps()) {
                DeviceInfo.addIfInstalled(app, installed);
            }
            device.put("installed_apps", installed);
        }
        return device;
    }
}
