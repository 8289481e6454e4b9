/*
 * Holds a list of parsed ads and nothing else.
 */
package com.melsaro.sdk.core.model;

import java.util.ArrayList;

/**
 * 返回广告列表结构model
 */
public class AdListModel {

    public ArrayList<AdInfoModel> ads;

}
