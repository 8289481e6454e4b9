// Stand-in for the umeng share SDK (a service with no served package). open() shows the platforms
// as a plain list and hands a tap to the board callback; share() reaches no platform: it starts
// and then answers error 2004 (no storage permission for the card's picture) while the storage
// permission is missing, else 2008 (the platform's app is not on this phone).
package com.umeng.socialize;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /**
     * The card is dropped here, while in the umeng SDK withMedia sets the content that share()
     * sends.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) names[i] = displayList[i].name();
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    if (boardListener != null) {
                        boardListener.onclick(new SnsPlatform(displayList[which]), displayList[which]);
                    }
                })
                .show();
    }

    public void share() {
        // Without a callback nothing happens at all, whereas umeng still shares.
        if (callback == null) return;
        callback.onStart(platform);
        boolean storage = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        callback.onError(platform, new Throwable(storage ? "2008 the app is not installed" : "2004 no storage permission"));
    }
}
