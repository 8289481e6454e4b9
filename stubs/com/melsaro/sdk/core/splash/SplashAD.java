// Stand-in for Mercury's splash ad (the ad network's service, not served): a request is answered
// "no ad" through the request listener, and showing without an ad fails through the render
// listener.
package com.melsaro.sdk.core.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.melsaro.sdk.util.ADError;

public class SplashAD {
    private final String posId;
    private MercurySplashRequestListener requestListener;
    private boolean showInNotch;
    private int requestTimeout = 5000;
    private final StandInData data = new StandInData();

    public SplashAD(Context context, String posId) {
        this.posId = posId;
    }

    public void setRequestListener(MercurySplashRequestListener listener) { this.requestListener = listener; }

    public void showInNotch(boolean show) { this.showInNotch = show; }

    public void setRequestTimeout(int timeoutMs) { this.requestTimeout = timeoutMs; }

    /** The price of the loaded ad in fen; 0 without one. */
    public double getEcpm() { return 0; }

    /** Requests an ad without showing it. */
    public void fetchAdOnly() {
        if (requestListener != null) requestListener.onAdFailed(ADError.parseErr(ADError.ERROR_NO_AD));
    }

    public MercurySplashData getMercurySplashData() { return data; }

    public void showAd(Activity activity, ViewGroup container) {
        if (data.renderListener != null) data.renderListener.onRenderFail(ADError.parseErr(ADError.ERROR_NO_AD));
    }

    static class StandInData implements MercurySplashData {
        MercurySplashRenderListener renderListener;

        @Override
        public void setRenderListener(MercurySplashRenderListener listener) { this.renderListener = listener; }
    }
}
