package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.solraren.frame.util.NormalUtilsKt;

/**
 * 跳转应用市场工具类
 */
public class AppMarketHelper {


    /**  小米  */
    public static final String XIAOMI_PACKAGE = "com.xiaomi.market";
    /**
     * Each market is described by a package constant and, for most, an activity constant;
     * resolveMarketComponents returns them as a pair, but openMarketDetail only applies the
     * package.
     */
    public static final String XIAOMI_DETAIL_ACTIVITY = "com.xiaomi.market.ui.AppDetailActivity";

    /**  魅族  */
    public static final String MEIZU_PACKAGE = "com.meizu.mstore";
    public static final String MEIZU_ACTIVITY = "com.meizu.flyme.appcenter.activitys.AppMainActivity";

    /**  vivo  */
    public static final String BBK_PACKAGE = "com.bbk.appstore";
    public static final String BBK_ACTIVITY = "com.bbk.appstore.ui.AppStoreTabActivity";

    /**  oppo  */
    public static final String HEYTAP_PACKAGE = "com.heytap.market";//28即 android 9以后用heytap
    public static final String OPPO_PACKAGE = "com.oppo.market";
    public static final String OPPO_ACTIVITY = "a.a.a.aoz";

    /**  华为  */
    public static final String HUAWEI_PACKAGE = "com.huawei.appmarket";
    public static final String HUAWEI_ACTIVITY = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";

    /**  百度  */
    public static final String BAIDU_PACKAGE = "com.baidu.appsearch";
    public static final String BAIDU_ACTIVITY = "";

    /**  中兴  */
    public static final String ZTE_PACKAGE = "zte.com.market";
    public static final String ZTE_ACTIVITY = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";

    /**  奇虎360  */
    public static final String QIHOO_PACKAGE = "com.qihoo.appstore";
    public static final String QIHOO_ACTIVITY = "com.qihoo.appstore.distribute.SearchDistributionActivity";

    /**  酷安  */
    public static final String COOLAPK_PACKAGE = "com.coolapk.market";
    public static final String COOLAPK_ACTIVITY = "com.coolapk.market.activity.AppViewActivity";

    /**  应用宝  */
    public static final String TENCENT_PACKAGE = "com.tencent.android.qqdownloader";
    public static final String TENCENT_ACTIVITY = "com.tencent.pangu.link.LinkProxyActivity";

    /**  PP助手  */
    public static final String PP_PACKAGE = "com.pp.assistant";
    public static final String PP_HOME_ACTIVITY = "com.pp.assistant.activity.MainActivity";
    public static final String PP_MAIN_ACTIVITY = "com.pp.assistant.activity.PPMainActivity";


    /**
     * 跳转应用市场
     */
    public static void openMarketDetail(Context context,String packageName) {

        Intent goIntent=new Intent(Intent.ACTION_VIEW);
        // packageName is appended to the query as given, without URI encoding.
        goIntent.setData(Uri.parse("market://details?id=" + packageName));
        String[] marketArray=resolveMarketComponents(context);
        if (marketArray!=null){
            // Only index 0 is used: setPackage limits resolution to that market client, and the
            // activity name in index 1 is never set on the intent.
            goIntent.setPackage(marketArray[0]);
        }
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        goIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If marketArray was null the intent is already unpinned, so the fallback below repeats an
        // equivalent request.
        if (NormalUtilsKt.isIntentAvailable(goIntent)){
            context.startActivity(goIntent);
        }else {
            try {
                // Retries without setPackage so the system may pick any activity for the market
                // link; startActivity throws when none exists, and the catch turns that into a
                // toast instead of a crash.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=" + packageName));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(marketIntent);
            }catch (Throwable throwable){
                throwable.printStackTrace();
                ToastKt.show("无可跳转应用市场");
            }
        }
    }


    /**
     * 获取可用应用市场的包名与Activity，没有则返回null
     */
    public static String[] resolveMarketComponents(Context context) {
        // Index 0 holds the package and index 1 the activity; an entry that is never assigned
        // stays null, as index 1 does in the HEYTAP_PACKAGE branch.
        String[] componentName=new String[2];
        String channel = NormalUtilsKt.getChannel();
        // Channel branches are tried first. This first branch returns its pair without checking
        // that the package is installed; every other channel branch returns only when
        // isPackageExist confirms it, and otherwise falls through to the list below. Example:
        // channel "vivo" with BBK_PACKAGE absent reaches the fallback, where XIAOMI_PACKAGE is
        // checked first.
        if ("huawei".equals(channel)) {//华为市场
            componentName[0]=HUAWEI_PACKAGE;
            componentName[1]=HUAWEI_ACTIVITY;
            return componentName;
        }else if ("vivo".equals(channel)){
            if (NormalUtilsKt.isPackageExist(BBK_PACKAGE)) {
                componentName[0]=BBK_PACKAGE;
                componentName[1]=BBK_ACTIVITY;
                return componentName;
            }
        }else if ("oppo".equals(channel)){
            // On the newer branch only the package is filled in, so callers get a null activity in
            // index 1.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                if (NormalUtilsKt.isPackageExist(HEYTAP_PACKAGE)){
                    componentName[0]=HEYTAP_PACKAGE;
                    return componentName;
                }
            }else {
                if (NormalUtilsKt.isPackageExist(OPPO_PACKAGE)){
                    componentName[0]=OPPO_PACKAGE;
                    componentName[1]=OPPO_ACTIVITY;
                    return componentName;
                }
            }
        }else if ("xiaomi".equals(channel)){
            if (NormalUtilsKt.isPackageExist(XIAOMI_PACKAGE)){
                componentName[0]=XIAOMI_PACKAGE;
                componentName[1]=XIAOMI_DETAIL_ACTIVITY;
                return componentName;
            }
        }else if ("baidu".equals(channel)){
            if (NormalUtilsKt.isPackageExist(BAIDU_PACKAGE)){
                componentName[0]=BAIDU_PACKAGE;
                componentName[1]=BAIDU_ACTIVITY;
                return componentName;
            }
        }else if ("meizu".equals(channel)){
            if (NormalUtilsKt.isPackageExist(MEIZU_PACKAGE)){
                componentName[0]=MEIZU_PACKAGE;
                componentName[1]=MEIZU_ACTIVITY;
                return componentName;
            }
        }else if ("tengxun".equals(channel)){
            if (NormalUtilsKt.isPackageExist(TENCENT_PACKAGE)){
                componentName[0]=TENCENT_PACKAGE;
                componentName[1]=TENCENT_ACTIVITY;
                return componentName;
            }
        }

        // Fallback in fixed priority order: the first installed package wins even if later ones
        // also exist. componentName still holds only nulls here, because every channel branch that
        // wrote to it also returned.
        if (NormalUtilsKt.isPackageExist(XIAOMI_PACKAGE)){
            componentName[0]=XIAOMI_PACKAGE;
            componentName[1]=XIAOMI_DETAIL_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(BBK_PACKAGE)){
            componentName[0]=BBK_PACKAGE;
            componentName[1]=BBK_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(OPPO_PACKAGE)){
            componentName[0]=OPPO_PACKAGE;
            componentName[1]=OPPO_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(HUAWEI_PACKAGE)){
            componentName[0]=HUAWEI_PACKAGE;
            componentName[1]=HUAWEI_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(ZTE_PACKAGE)){
            componentName[0]=ZTE_PACKAGE;
            componentName[1]=ZTE_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(COOLAPK_PACKAGE)){
            componentName[0]=COOLAPK_PACKAGE;
            componentName[1]=COOLAPK_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(QIHOO_PACKAGE)){
            componentName[0]=QIHOO_PACKAGE;
            componentName[1]=QIHOO_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(MEIZU_PACKAGE)){
            componentName[0]=MEIZU_PACKAGE;
            componentName[1]=MEIZU_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(TENCENT_PACKAGE)){
            componentName[0]=TENCENT_PACKAGE;
            componentName[1]=TENCENT_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(PP_PACKAGE)){
            componentName[0]=PP_PACKAGE;
            componentName[1]=PP_HOME_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(WANDOUJIA_PACKAGE)){
            componentName[0]=WANDOUJIA_PACKAGE;
            componentName[1]=WANDOUJIA_MAIN_ACTIVITY;
        }else if (NormalUtilsKt.isPackageExist(UC_MOBILE_PACKAGE)){
            componentName[0]=UC_MOBILE_PACKAGE;
            componentName[1]=PP_MAIN_ACTIVITY;
        }

        //没有找到任何应用市场即返回空
        if (TextUtils.isEmpty(componentName[0])){
            return null;
        }else {
            return componentName;
        }
    }


    /**  wandoujia (豌豆荚)  */
    public static final String WANDOUJIA_PACKAGE = "com.wandoujia.phoenix2";
    /**
     * These constants are declared after the method that reads them; as static final compile-time
     * constants they are usable there regardless of order.
     */
    public static final String WANDOUJIA_MAIN_ACTIVITY = "com.pp.assistant.activity.PPMainActivity";

    /**  UC Mobile  */
    public static final String UC_MOBILE_PACKAGE = "com.UCMobile";

    /**
     * 打开应用市场中本应用
     */
    public static void openCurrentAppInMarket(Context context){
        // Shows this application's own detail page, using the package name from
        // NormalUtilsKt.getPackageName().
        openMarketDetail(context, NormalUtilsKt.getPackageName());
    }
}
