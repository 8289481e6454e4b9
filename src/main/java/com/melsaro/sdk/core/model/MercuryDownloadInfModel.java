/*
 * Serializable holder of a download ad's app details, so it can be passed in an Intent or Bundle
 * along with its permission list.
 */
package com.melsaro.sdk.core.model;

import java.io.Serializable;
import java.util.ArrayList;

/** What a download ad says about its app. */
public class MercuryDownloadInfModel implements Serializable {
    public String name;
    public String privacy_url;
    public String permission_url;
    /**
     * Starts empty rather than null, so it can be iterated without a null check unless something
     * assigns null.
     */
    public ArrayList<DownloadPermissionModel> permissionList = new ArrayList<>();
    public String developer;
    public int size;
    public String appver;
    public String bundle;
    public String desc;
    public String desc_url;
    public String icon;

    /** One permission the app asks for, and what it is for. */
    public static class DownloadPermissionModel implements Serializable {
        public String title;
        public String desc;
    }
}
