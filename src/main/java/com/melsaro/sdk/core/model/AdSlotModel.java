/*
 * Tracks one ad slot by its id, together with whether it has loaded and an optional view model.
 */
package com.melsaro.sdk.core.model;

import com.solraren.sdk.basic.model.BYBaseModel;
import com.melsaro.sdk.core.AdViewModel;

/**
 * 广告位数据
 */
public class AdSlotModel extends BYBaseModel {

    public String adspotId;
    public boolean loaded; //是否已加载
    public AdViewModel viewModel;

    /**
     * Both constructors start with loaded set to false; this one leaves viewModel null.
     */
    public AdSlotModel(String adspotId) {
        this.adspotId = adspotId;
        loaded = false;
        viewModel = null;
    }

    public AdSlotModel(String adspotId, AdViewModel viewModel) {
        this.adspotId = adspotId;
        this.viewModel = viewModel;
        loaded = false;
    }
}
