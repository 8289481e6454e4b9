/*
 * Signs the device in and stores the user the backend returns. A tap sends the device id to the
 * login call. If the answer's user carries an IM id, that user and its usage count are stored and
 * the screen closes. Any other answer, or a failed request, only shows the failure message and
 * leaves the screen open for another try.
 */
package com.dormeza.talsazo.ui.login

import android.widget.TextView
import app.image.saveUsageCount
import app.util.getStringRes
import app.util.show
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.initRetrofit
import com.dormeza.talsazo.net.rtfCallBack
import com.dormeza.talsazo.util.saveUserInfo
import com.solraren.frame.base.BaseLayoutActivity
import com.solraren.frame.util.SystemUtil

/**
 * Sign-in: the backend's login address gives this device its user, which is stored with its uses
 * left; the screen then closes.
 */
class LoginActivity : BaseLayoutActivity(R.layout.activity_login, R.string.login_title) {

    override fun create() {
        initTitleBar()
        findViewById<TextView>(R.id.btn_login).setOnClickListener { login() }
    }

    private fun login() {
        initRetrofit().login(SystemUtil.getDeviceId()).enqueue(rtfCallBack({ res ->
            val user = res.userInfo
            // A user without imID counts as a failure, so nothing is stored and isLogin stays as
            // it was.
            if (user == null || user.imID.isNullOrEmpty()) {
                show(getStringRes(R.string.login_failed))
            } else {
                saveUserInfo(user)
                saveUsageCount(user.usage_count)
                show(getStringRes(R.string.login_succ))
                finish()
            }
        }, failed = { show(getStringRes(R.string.login_failed)) }))
    }
}
