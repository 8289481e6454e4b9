/*
 * Base class for ad views: subclasses supply initView, setAd and onShakeProgress, while this class
 * holds the hosting Activity, the listener fields, and flags read from SdkConfig when the view is
 * created. A shake begins with startShakeAnimation; when the animation starts it registers with
 * ShakeMonitor, and each progress report from the monitor is posted to the main thread and passed
 * to onShakeProgress. release unregisters the monitor, cancels a running animation and drops the
 * Activity; after that, isAllowedToLoad returns false whenever Wi-Fi-only loading is on.
 */
package com.melsaro.sdk.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solraren.sdk.basic.util.BYStringUtil;
import com.solraren.sdk.basic.util.BYUtil;
import com.melsaro.sdk.core.BaseAdListener;
import com.melsaro.sdk.core.config.SdkConfig;
import com.melsaro.sdk.core.model.AdInfoModel;
import com.melsaro.sdk.listener.RichMediaActionListener;
import com.melsaro.sdk.util.ShakeMonitor;

/**
 * 广告视图基类，提供按钮文字、加载条件判断、摇一摇监听与动画管理的基础能力。
 *
 * <p>Activity 引用在 {@link #release()} 中置为 null。</p>
 */
public abstract class AbstractAdView extends LinearLayout {

    /** 触摸事件监听器 */
    public OnTouchListener touchListener;

    /** 当前 Activity 引用 */
    public Activity activity;

    /** 富媒体动作监听器 */
    public RichMediaActionListener richMediaListener;

    /** 摇一摇图标的摇晃动画 */
    public ObjectAnimator shakeAnimator;

    /** 摇一摇图标视图 */
    public ImageView shakeIcon;

    /** 广告是否已曝光 */
    public boolean isExposed = false;

    /** 广告是否启用自动点击 */
    public boolean isAutoClickEnabled = SdkConfig.getInstance().autoClickEnabled;

    /** 是否启用摇一摇检测 */
    public boolean isShakeEnabled = SdkConfig.getInstance().shakeEnabled;

    /** 摇一摇触发阈值 */
    public int shakeThreshold = SdkConfig.getInstance().shakeThreshold;

    /** 内容是否已渲染完成 */
    public boolean isRendered = false;

    /**
     * 构造函数，初始化 Activity 引用并调用 {@link #initView()} 完成子类自身 UI 初始化。
     *
     * @param activity 当前 Activity
     */
    public AbstractAdView(Activity activity) {
        super(activity);
        this.activity = activity;
        // initView runs inside the superclass constructor chain, after this class's own field
        // initialisers but before any subclass field initialisers, so subclass fields set in their
        // declarations still hold default values inside initView.
        initView();
    }

    /**
     * 设置广告数据并驱动子类完成各自的渲染逻辑。
     *
     * @param ad 广告信息数据模型
     */
    abstract public void setAd(AdInfoModel ad);

    /**
     * 初始化子类特有的 UI 元素（在构造函数中调用）。
     */
    abstract public void initView();

    /**
     * 获取按钮文字。
     * 优先使用 slogan，其次根据广告 action 类型返回默认文字。
     *
     * @param ad 广告信息数据模型
     * @return 按钮文字，获取失败时返回空字符串
     */
    public String getButtonText(AdInfoModel ad) {
        try {
            if (ad != null) {
                String slogan = ad.slogan;
                // A non-empty slogan always wins; otherwise action 1 and action 2 map to fixed
                // labels, and any other action, a null ad or an exception gives an empty string.
                if (!BYStringUtil.isEmpty(slogan)) {
                    return slogan;
                }
                if (ad.action == 1) {
                    return "了解更多";
                }
                if (ad.action == 2) {
                    return "立即下载";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 检查当前网络条件是否允许加载。
     * 判断逻辑：
     * <ol>
     *   <li>若 {@code SdkConfig.isPermitLoadDataOnlyInWifi} 为 true，
     *       则需要 activity 不为空且当前网络是 WIFI 才允许加载</li>
     *   <li>否则直接允许加载</li>
     * </ol>
     *
     * @return {@code true} 表示允许加载，{@code false} 表示当前网络条件不满足
     */
    public boolean isAllowedToLoad() {
        boolean isLoadData = true;
        // With Wi-Fi-only loading off, loading is always allowed, even after release; with it on,
        // a released view (activity is null) is refused before the network is checked.
        if (SdkConfig.getInstance().isPermitLoadDataOnlyInWifi) {
            if (activity == null) {
                isLoadData = false;
            } else {
                isLoadData = BYUtil.isWIFI();
            }
        }
        return isLoadData;
    }

    /**
     * 注销摇一摇监听、取消正在运行的动画并清除对 Activity 的引用。
     */
    public void release() {
        try {
            // unregister takes no listener argument, so it is called on the shared INSTANCE
            // without naming the listener this view registered.
            ShakeMonitor.INSTANCE.unregister();
            // Only a running animation needs cancelling, because the end callback has already set
            // shakeAnimator to null once an animation finishes.
            if (shakeAnimator != null && shakeAnimator.isRunning()) {
                shakeAnimator.cancel();
            }
            activity = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册摇一摇进度回调，在主线程中分发给 {@link #onShakeProgress(int)}。
     */
    public void startShakeListening() {
        try {
            ShakeMonitor.INSTANCE.register(new ShakeMonitor.ProgressListener() {
                @Override
                public void onProgress(final int progress) {
                    // Posting to the main looper means onShakeProgress always runs on the main
                    // thread, whichever thread reports progress; exceptions thrown by the subclass
                    // are caught inside the posted task.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onShakeProgress(progress);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行摇一摇图标的左右摇晃动画。
     * 动画持续 800ms，开始时注册摇一摇监听，结束时释放动画引用。
     */
    public void startShakeAnimation() {
        try {
            // One run swings the icon from 15 to -15 and back to 15 degrees over 800 ms at
            // constant speed, and it targets whatever shakeIcon holds at this moment.
            this.shakeAnimator = ObjectAnimator.ofFloat(this.shakeIcon, View.ROTATION, 15F, -15F, 15F);

            this.shakeAnimator.setInterpolator(new LinearInterpolator());
            this.shakeAnimator.setDuration(800);

            this.shakeAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Clearing the field marks that no animation is in progress, which the running
                    // check in release depends on.
                    shakeAnimator = null;
                }

                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    // Shake listening is registered when the animation starts, not when this
                    // method is called, and it stays registered after the animation ends until
                    // release.
                    startShakeListening();
                }
            });

            this.shakeAnimator.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告视图绑定窗口时的回调，可供子类扩展使用。
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 广告视图脱离窗口时的回调，可供子类扩展使用。
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 设置广告触摸事件监听器。
     *
     * @param onTouchListener 触摸事件监听器
     */
    public void setADTouchListener(OnTouchListener onTouchListener) {
        // The listener is only stored here; this class does not attach it to the view.
        this.touchListener = onTouchListener;
    }

    /**
     * 摇一摇检测进度变化时的回调，在主线程中调用。
     *
     * @param progress 摇一摇检测进度
     */
    public abstract void onShakeProgress(int progress);


    /**
     * 设置基本广告监听器（当前实现未使用）。
     *
     * @param baseAdListener 基本广告监听器
     */
    public void setBaseAdListener(BaseAdListener baseAdListener) {
    }

    /**
     * 设置富媒体动作监听器。
     *
     * @param richMediaActionListener 富媒体动作监听器
     */
    public void setRichMediaActionListener(RichMediaActionListener richMediaActionListener) {
        this.richMediaListener = richMediaActionListener;
    }
}
