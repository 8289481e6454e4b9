/*
 * Collects device and environment attributes, one static method per value, each reading from the
 * context returned by BYUtil.getCtx(), a system service, a kernel or data-directory file, or a
 * system property. Every method catches Throwable and returns a fallback such as "" or 0 instead
 * of throwing, so callers never have to handle exceptions. getDeviceIdentifier delegates to
 * getImeiViaReflection on some ROMs. getShoppingApps builds AppEntry records that a caller can
 * feed one by one to addIfInstalled to fill a JSONArray of installed app names. No state is kept
 * between calls.
 */
package com.solraren.sdk.basic.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.solraren.sdk.basic.util.BYLog;
import com.solraren.sdk.basic.util.BYUtil;
import com.flayone.oaid.OAIDRom;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;

import org.json.JSONArray;

public class DeviceInfo {
    public static String getAndroidId() {
        try{
            // Reads the "android_id" key through the System settings table; whatever the provider
            // returns, including null, is passed back as is, and only an exception (for example a
            // null context) gives "".
            return Settings.System.getString(BYUtil.getCtx().getContentResolver(), "android_id");
        }catch (Throwable e){}
        return "";
    }

    public static void addIfInstalled(AppEntry ae, JSONArray installApps){
        try{
            // Only the display name is appended, and only when the package is reported available
            // and the array exists; failures are swallowed so a loop over getShoppingApps keeps
            // going.
            if(BYUtil.isAPPAvailable(ae.packageName)&&installApps!=null){
                installApps.put(ae.appName);
            }
        }catch (Throwable e){}
    }

    public static String getBootId(){
        String ret = "";
        BufferedReader file=null;
        try{
            // The kernel creates this value afresh on each boot, so it stays fixed while the
            // device is up and changes after a reboot.
            file = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"));
            // Only the first line is read; an empty file makes readLine return null, which is what
            // the method then returns.
            ret = file.readLine();
        }catch (Throwable e){
            e.printStackTrace();
        }finally {
            // Closing in finally releases the reader even when readLine throws.
            if(file!=null){
                try{
                    file.close();
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static String getSimOperator() {
        try{
            TelephonyManager tm = (TelephonyManager) BYUtil.getCtx().getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the operator's numeric MCC+MNC code; if the service is missing, tm is null
            // and the resulting exception yields "".
            return tm.getSimOperator();
        }catch (Throwable e){
            // 获取SIM卡运营商失败
        }
        return "";
    }


    public static String getDeviceIdentifier() {
        String deviceIdentifier = "";
        try{
            // On the two ROMs OAIDRom tests here, the reflective path is used; elsewhere
            // getDeviceId is called directly, and if it throws (for example without the
            // phone-state permission) the result stays "".
            if (OAIDRom.isVivo()||OAIDRom.isOppo()){
                deviceIdentifier = getImeiViaReflection();
            }else{
                TelephonyManager tm = (TelephonyManager) BYUtil.getCtx().getSystemService(Context.TELEPHONY_SERVICE);
                deviceIdentifier = tm.getDeviceId();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceIdentifier;
    }
    public static String getImeiViaReflection() {
        String imei = "";
        try {
            Context context = BYUtil.getCtx();
            if(context==null){ return imei;}
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm==null){ return imei; }
            // getImei exists only from API 26, so older versions skip straight to getDeviceId.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                try {
                    Class<?> c = tm.getClass();
                    Method getImeiMethod = c.getMethod("getImei");
                    getImeiMethod.setAccessible(true);
                    imei = (String) getImeiMethod.invoke(tm);
                }catch (Throwable e){
                     e.printStackTrace();
                }
                // A null or empty reflective result falls through to getDeviceId as a second
                // attempt.
                if(!TextUtils.isEmpty(imei)){
                    return imei;
                }
            }
            imei = tm.getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei;
    }



    public static String getMacAddress(){
        String strMac = "";
        try {
            StringBuffer buf = new StringBuffer();
            // eth1 is tried first and wlan0 only as a fallback; if neither interface exists the
            // result is "".
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            // getHardwareAddress can return null, in which case iterating throws and the catch
            // leaves strMac as "".
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                // printed unsigned, e.g. 0x0A, 0xFF give "0A:FF:" before the trailing colon is
                // removed.
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            strMac = buf.toString();
        } catch (Throwable e) {
        }
        return  strMac;
    }


    public static Integer getNetworkType(){
        Integer networkType = 0;
        try{
            int nType = 0;
            ConnectivityManager conMan = (ConnectivityManager) BYUtil.getCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the connectivity service the method returns 0 at once.
            if (conMan == null) {
                return nType;
            }
            NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
            // A missing or disconnected network keeps the code at 0; connection types that are
            // neither Wi-Fi nor mobile also stay 0.
            if(activeNetwork!=null&&activeNetwork.isConnected()){
                //1:wifi , 2:2G , 3:3G , 4:4G , 5:5G
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                    nType = 1;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                    // subtypeName is used only in the default branch; if it is null there, the
                    // call throws and the catch returns 0, because networkType has not been
                    // updated yet.
                    String subtypeName = activeNetwork.getSubtypeName();
                    switch (activeNetwork.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: {
                            //2G
                            nType = 2;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        // These subtypes are grouped with 3G, as the comment below says.
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP: {
                            //3G
                            nType = 3;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_LTE:{
                            //4G
                            nType = 4;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_NR:{
                            //5G
                            nType = 5;
                            break;
                        }
                        default:{
                            // Unlisted subtypes are matched by name, ignoring case, e.g. a subtype
                            // named "wcdma" maps to 3; any other name maps to 0.
                            if(subtypeName.equalsIgnoreCase("TD-SCDMA")
                                    ||subtypeName.equalsIgnoreCase("WCDMA")
                                    ||subtypeName.equalsIgnoreCase("CDMA2000")){
                                nType = 3;
                            }else{
                                nType = 0;
                            }
                            break;
                        }
                    }
                }
            }
            networkType = nType;
        }catch (Throwable e){}
        return networkType;
    }

    /**
     * Builds a fresh list of 30 fixed entries on every call, each holding a display name, a
     * package name and an index from 0 to 29 that matches its position, so callers may modify the
     * result freely.
     */
    public static ArrayList<AppEntry> getShoppingApps(){
        ArrayList<AppEntry> infos = new ArrayList<AppEntry>();
        try{
            infos.add(new AppEntry("淘宝","com.taobao.taobao",0));
            infos.add(new AppEntry("京东","com.jingdong.app.mall",1));
            infos.add(new AppEntry("拼多多","com.xunmeng.pinduoduo",2));
            infos.add(new AppEntry("淘特","com.taobao.litetao",3));
            infos.add(new AppEntry("支付宝","com.eg.android.AlipayGphone",4));
            infos.add(new AppEntry("饿了么","me.ele", 5));
            infos.add(new AppEntry("闲鱼", "com.taobao.idlefish", 6));
            infos.add(new AppEntry("飞猪", "com.taobao.trip", 7));
            infos.add(new AppEntry("优酷", "com.youku.phone", 8));
            infos.add(new AppEntry("点淘", "com.taobao.live", 9));
            infos.add(new AppEntry("盒马","com.wudaokou.hippo", 10));
            infos.add(new AppEntry("口碑", "com.taobao.mobile.dipei", 11));
            infos.add(new AppEntry("钉钉", "com.alibaba.android.rimet", 12));

            infos.add(new AppEntry("美团", "com.sankuai.meituan", 13));
            infos.add(new AppEntry("美团外卖", "com.sankuai.meituan.takeoutnew", 14));
            infos.add(new AppEntry("大众点评", "com.dianping.v1", 15));
            infos.add(new AppEntry("携程旅行", "ctrip.android.view", 16));
            infos.add(new AppEntry("滴滴","com.sdu.didi.psnger", 17));

            infos.add(new AppEntry("七猫免费小说", "com.kmxs.reader", 18));
            infos.add(new AppEntry("小红书", "com.xingin.xhs", 19));
            infos.add(new AppEntry("得物（毒）", "com.shizhuang.duapp", 20));
            infos.add(new AppEntry("京喜", "com.jd.pingou", 21));
            infos.add(new AppEntry("网易严选", "com.netease.yanxuan", 22));
            infos.add(new AppEntry("考拉海购", "com.kaola", 23));
            infos.add(new AppEntry("唯品会", "com.achievo.vipshop", 24));
            infos.add(new AppEntry("苏宁易购", "com.suning.mobile.ebuy", 25));
            infos.add(new AppEntry("爱奇艺", "com.qiyi.video", 26));
            infos.add(new AppEntry("快手", "com.smile.gifmaker", 27));
            infos.add(new AppEntry("抖音", "com.ss.android.ugc.aweme", 28));
            infos.add(new AppEntry("天猫", "com.tmall.wireless", 29));
        }catch (Throwable e){
            e.printStackTrace();
        }
        return infos;
    }



    public static String getDataDirTimestamp(){
        try{
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O_MR1){
                // Joins the access time of /data/data as seconds and nanoseconds with a dot, e.g.
                // 1234 s and 5000 ns give "1234.5000"; the nanoseconds are not zero-padded, and
                // stat runs twice, so the two parts come from separate reads. Below API 27 the
                // result is "".
                return Os.stat("/data/data").st_atim.tv_sec+"."+Os.stat("/data/data").st_atim.tv_nsec;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return "";
    }


    public static String getUserAgent() {
        String result = "";
        try{
            BYLog.dev("[getUserAgent] start");
            long start = System.currentTimeMillis();
            String userAgent = null;
            // From API 17 the WebView default agent is used, falling back to the http.agent
            // property if that call throws; earlier versions read only the property.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(BYUtil.getCtx());
                } catch (Throwable e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }
            // A null agent returns "" and skips the end-of-timing log.
            if(userAgent==null){ return result;}
            StringBuilder sb = new StringBuilder();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= 31 || c >= 127) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            BYLog.dev("[getUserAgent] end , cost:"+(System.currentTimeMillis()-start));
            result = sb.toString();
        }catch (Throwable e){}
        return result;
    }
}
