// Stand-in for the umeng share SDK (a service with no served package): the app's calls run,
// no share service is reached.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /**
     * This is empty here, while umeng passes the result on to the platform that handled the share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
