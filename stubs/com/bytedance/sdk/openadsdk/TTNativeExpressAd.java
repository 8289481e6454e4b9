// Stand-in for the bytedance (Pangle) ad SDK's template (express) ad interface.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public interface TTNativeExpressAd {
    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    /** 4 is a download ad. */
    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    void render();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }
}
