/*
 * Connects the MdidSdkHelper identifier SDK to a BYAbsCallBack. requestOaid initialises the SDK
 * with this object as listener, and the SDK later calls onSupport, which forwards a non-empty OAID
 * to the callback. requestOaid itself answers "" when the SDK class is absent, when initialisation
 * throws, or when the init code is anything other than the two that leave delivery to onSupport.
 */
package com.solraren.sdk.basic.device;

import android.content.Context;

import com.solraren.sdk.basic.itf.BYAbsCallBack;
import com.solraren.sdk.basic.util.BYLog;
import com.solraren.sdk.basic.util.BYUtil;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MsaOaidListener implements IIdentifierListener {
    /**
     * May be null; onSupport and the final empty answer in requestOaid both check for that.
     */
    public final BYAbsCallBack<String> callback;

    public MsaOaidListener(BYAbsCallBack<String> callback){
        this.callback = callback;
    }

    /**
     * 初始化MSA SDK
     *
     * @return 初始化结果码
     */
    private int initMsaSdk(Context context) {
        // Passing this as the listener routes the SDK's results to onSupport; the returned code
        // drives the branching in requestOaid.
        return MdidSdkHelper.InitSdk(context, true, this);
    }


    @Override
    public void onSupport(boolean isSupport, IdSupplier idSupplier) {
        // A null supplier ends without any callback, so the caller then hears only what
        // requestOaid itself sends.
        if (idSupplier == null) {
            return;
        }
        try{
            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();
            String ids_text = "support: " + (isSupport ? "true" : "false") + "\n"
                    + "OAID: " + oaid + "\n"
                    + "VAID: " + vaid + "\n"
                    + "AAID: " + aaid + "\n";
            BYLog.d("[BYMsaOAIDHelper] ids_text == " + ids_text);
            // Only a non-empty OAID is forwarded; VAID and AAID are logged but never passed on.
            if(oaid != null && !"".equals(oaid)){
                BYLog.d("[BYMsaOAIDHelper] oaid == " + oaid);
                if (callback != null) {
                    callback.invoke(oaid);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            BYLog.e("[BYMsaOAIDHelper] OnSupport error");
        }
    }

    public void requestOaid(){
        // 除异步返回外，结束时都以空值回调
        boolean callbackNow = true;
        try{
            long start = System.currentTimeMillis();
            try{
                // Checks that the SDK is on the classpath before touching it, answering "" at once
                // when it is not.
                Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            }catch(ClassNotFoundException e){
                callback.invoke("");
                BYLog.e("[BYMsaOAIDHelper] com.bun.miitmdid.core.MdidSdkHelper  class not found");
                return;
            }
            int code = initMsaSdk(BYUtil.getCtx());
            String msg = "";
            long cost = System.currentTimeMillis()-start;
            // These codes only choose a log message, except where callbackNow is cleared.
            if(code == 1008611){
                msg = "不支持的设备厂商";
            }else if (code == 1008613){
                BYLog.e("请检查 assets文件夹下的 supplierconfig.json是否未配置或配置参数异常");
                msg = "加载配置文件出错";
            }else if (code == MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT){
                msg = "不支持的设备";
            }else if (code == 1008610){
                // The synchronous success has already delivered the OAID through onSupport.
                callbackNow = false;
                msg = "获取接口是同步的，结果已在回调中返回";
            }else if (code == 1008614){
                // This code and 1008610 leave delivery to onSupport. All other codes, including
                // unknown ones, end with "" below.
                callbackNow = false;
                msg = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
            }else if(code == 1008615){
                msg = "反射调用出错";
            }
            BYLog.d("[BYMsaOAIDHelper] return value: "+code+" meaning："+msg);
        }catch (Throwable e){
            e.printStackTrace();
            BYLog.e("[BYMsaOAIDHelper] getDeviceIds error");
        }
        // Also reached after an exception during init, which leaves callbackNow true and so
        // answers "".
        if(callbackNow){ if(callback!=null) { callback.invoke(""); } }
    }
}
