/*
 * Carries what is needed to place an ad: the host container, a hidden flag, layout params, a
 * listener for touches outside links and an integer callback; it has no logic of its own.
 */
package com.melsaro.sdk.core.model;

import android.view.ViewGroup;

import com.solraren.sdk.basic.itf.BYAbsCallBack;
import com.solraren.sdk.basic.model.BYBaseModel;
import com.melsaro.sdk.core.widget.ClickableLinkMovementMethod;

/**
 * 广告容器模型
 */
public class AdContainerModel extends BYBaseModel {

    public ViewGroup container;
    public boolean hidden = false;
    public ClickableLinkMovementMethod.OnNonLinkTouchListener widgetListener;
    public ViewGroup.LayoutParams layoutParams;
    public BYAbsCallBack<Integer> callback;

}
