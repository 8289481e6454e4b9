/*
 * Sets the status bar background color and icon tint across Android API levels and vendor ROMs,
 * and reads the status bar height. setStatusBarStyle is the entry point: it always applies the
 * background through setStatusBarColor. On API 19–20 that call makes the bar translucent through
 * setTranslucentStatusBar and paints it with SystemBarTintManager. When dark icons are requested,
 * setStatusBarStyle dispatches to a reflection-based ROM method chosen by RomUtils or to the
 * platform light-status-bar flag. The icon methods return false instead of throwing when the
 * hidden members they look up are absent.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏控制工具类
 */
public class StatusBarHelper {
    //----------------------------------------------------状态栏文字颜色设置
    /**
     * 设置魅族状态栏图标深色
     */
    public static boolean setMeizuDarkIcon(Activity activity, boolean enable) {
        // Works on the window's current LayoutParams and writes them back with setAttributes,
        // which is what applies the changed flags to the window.
        if (activity.getWindow()!=null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Both members are read by reflection; where they do not exist getDeclaredField
                // throws and the empty catch makes the method return false. The static flag is
                // read with a null receiver, the per-window flags from lp.
                Field darkFlagField=WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags=WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlagField.setAccessible(true);
                meizuFlags.setAccessible(true);
                int darkFlag=darkFlagField.getInt(null);
                int flags=meizuFlags.getInt(lp);
                if (enable) {
                    // Example: flags 0b0100 with darkFlag 0b0010 becomes 0b0110 when enabling and
                    // goes back to 0b0100 when disabling, leaving other bits untouched.
                    flags |= darkFlag;
                }else {
                    flags &= ~darkFlag;
                }
                meizuFlags.setInt(lp,flags);
                activity.getWindow().setAttributes(lp);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
    /**
     * 设置小米状态栏字体颜色
     * dark 是否深色(false 表示白色字体)
     */
    @SuppressWarnings("ConstantConditions")
    public static boolean setMiuiDarkIcon(Activity activity, boolean dark) {
        boolean setStatusBarDarkIconSuccess = false;
        if (activity.getWindow()!=null) {
            Window window = activity.getWindow();
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag constant and setExtraFlags are both looked up by reflection; if either
                // is missing the method returns false at once and the API 23 step below is
                // skipped.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags is called with a value and a mask: passing the flag as both sets
                // the bit, while passing 0 with the flag as mask clears only that bit.
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏显示黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//状态栏显示白色字体
                }
                setStatusBarDarkIconSuccess = true;
            } catch (Exception e) {
                return false;
            }

            try {
                // On API 23 and above the platform flag is also applied. Light mode sets
                // visibility to 0, which clears every other system UI flag on the decor view as
                // well, including any layout-fullscreen flag set earlier.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        setStatusBarDarkIconSuccess = true;
                    }else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        setStatusBarDarkIconSuccess=true;
                    }
                }
            } catch (Exception e) {

            }

            // True whenever the reflection step succeeded; a failure in the platform step is
            // swallowed and does not change the result.
            return setStatusBarDarkIconSuccess;
        }
        return false;
    }

    //----------------------------------------------------设置状态栏颜色,兼容4.4以上版本
    public static void setStatusBarColor(Activity activity, int color) {
        // color is a color resource id, not an ARGB value: it goes through getResources().getColor
        // on API 21+ and setStatusBarTintResource on API 19–20. Below API 19 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上直接设置状态栏颜色
            Window window = activity.getWindow();
            window.setStatusBarColor(activity.getResources().getColor(color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4-5.0之间
            setTranslucentStatusBar(activity);//设置状态栏透明
            // SystemBarTintManager paints the given color resource behind the now-translucent bar.
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(activity);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(color);
        }
    }

    //4.4及以上适配状态栏背景文字、状态栏文字颜色设置通用方案
    public static void setStatusBarStyle(Activity activity, boolean dark, int backColor) {
        // The background is applied in both branches; dark only adds icon darkening, so calling
        // with dark=false never undoes dark icons set earlier.
        if (!dark) {
            setStatusBarColor(activity, backColor);
        } else {
            setStatusBarColor(activity, backColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // ROM checks come first; the platform branch is reached only when neither matches,
                // and on that path nothing happens below API 23.
                if (RomUtils.isMiui()) {
                    setMiuiDarkIcon(activity, dark);
                } else if (RomUtils.isFlyme()) {
                    setMeizuDarkIcon(activity, dark);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Window window = activity.getWindow();
                        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect only when the window draws
                        // the bar background and is not translucent, hence the flag add and clear
                        // before it. The visibility call replaces existing flags instead of adding
                        // to them.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        }
    }

    //----------------------------------------------------
    public static int getStatusBarHeight(Activity activity) {
        // Returns 0 for a null activity; otherwise reads the dimension through the application
        // context.
        return activity!=null?readStatusBarHeight(activity.getApplicationContext()):0;
    }


    /** 获取状态栏高度 */
    public static int readStatusBarHeight(Context context) {
        int result = 0;
        try {
            Resources resources=context.getApplicationContext().getResources();
            // Looks up the framework dimen by name; getIdentifier returns 0 when it is absent, so
            // result stays 0. getDimensionPixelSize converts the value to whole pixels.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
            result=0;
        }
        return result;
    }

    //----------------------------------------------------
    //4.4以上
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        // On API 21+ the translucent flag is cleared and the bar color is set to transparent
        // instead, with layout flags that extend content under the bar; callers then need to
        // offset their content, for example by getStatusBarHeight. Below API 19 the method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS/*状态栏透明*/);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4-5.0之间
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
