/*
 * Opens a social share board for the logged-in user's invite link and shares a web card to the
 * platform the user picks. share sends users who are not logged in to LoginActivity; otherwise it
 * encodes the user's imID into the link and passes it to ShareBoardClickListener. When a share
 * fails with an error whose message contains "2004" and storage permission is missing, it asks for
 * that permission and restarts share once granted.
 */
package app.share

import android.app.Activity
import com.solraren.frame.base.BaseApplication
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.dormeza.talsazo.R
import com.dormeza.talsazo.ui.login.LoginActivity
import com.dormeza.talsazo.util.getUserInfo
import com.dormeza.talsazo.util.isLogin
import com.dormeza.talsazo.util.logEvent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import app.ui.Codec
import app.util.logDebug
import app.util.show
import org.jetbrains.anko.startActivity

object ShareHelper {

    fun share(activity: Activity) {
        if (!isLogin()) {
            activity.startActivity<LoginActivity>()
            return
        }
        val userInfModel = getUserInfo()
        // Null user info after the login check makes share do nothing.
        if (userInfModel != null) {
            val mImageId = userInfModel.imID
            // toByteArray uses UTF-8 here; a null imID passes null to encode.
            val encoded = Codec.get().encode(mImageId?.toByteArray())
            // The link carries the encoded id and the umAppKey from BaseApplication as query
            // parameters.
            val url = "http://www.share.example/app-img-meta-share?userId=" + encoded + "&um_from_appkey=" + BaseApplication.instance.umAppKey
            ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(ShareBoardClickListener(url, activity)).open()
        }
    }

    /**
     * Builds the web card on each board click, so the platform chosen on the board decides where
     * that single share goes.
     */
    class ShareBoardClickListener(private val shareUrl: String, private val activity: Activity) : ShareBoardlistener {
        override fun onclick(snsPlatform: SnsPlatform?, share_media: SHARE_MEDIA?) {
            val web = UMWeb(shareUrl)
            web.setTitle(activity.getString(R.string.vip_share_title))//标题
            web.setDescription(activity.getString(R.string.vip_share_desc))//描述
            web.setThumb(UMImage(activity, R.mipmap.ic_launcher_max))  //缩略图

            val umShareListener = object : UMShareListener {
                override fun onResult(share_media: SHARE_MEDIA) {
                    logDebug("result $share_media")
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    logDebug("error $share_media . ${throwable.message}")
                    // tip stays empty unless the missing-permission path runs, so the toast then
                    // shows only the generic failure text.
                    var tip = ""
                    if (throwable.message?.contains("2004") == true) {
                        val isGranted = XXPermissions.isGranted(activity, Permission.Group.STORAGE)
                        if (!isGranted) {
                            //没有存储权限
                            tip = activity.getString(R.string.vip_share_none_stroge)
                            //请求存储权限
                            XXPermissions.with(activity)
                                .permission(Permission.Group.STORAGE)
                                .request(object : OnPermissionCallback {
                                    // Granting restarts share from the top, which reopens the
                                    // board rather than retrying the same platform.
                                    override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                                        // 分享
                                        ShareHelper.share(activity)
                                    }

                                    // Denial does nothing further; the failure toast from onError
                                    // is the only feedback.
                                    override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                                    }
                                })
                        }

                    }

                    show("${activity.getString(R.string.vip_share_failed)}$tip")
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                    logDebug("onCancel $share_media")
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                    logDebug("start $share_media")
                    // Each share start is also logged as an analytics event named with the
                    // platform.
                    logEvent("邀请新会员，$share_media", "running_event")
                }
            }
            ShareAction(activity).withMedia(web).setPlatform(share_media).setCallback(umShareListener).share()
        }

    }
}
