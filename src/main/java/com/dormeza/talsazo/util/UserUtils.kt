package com.dormeza.talsazo.util

import app.constants.AppConstants
import app.util.getLocalString
import app.util.putLocalString
import com.dormeza.talsazo.net.UserInfModel
import com.google.gson.Gson

/** The logged-in user, stored as JSON; null when nobody is logged in. */
fun getUserInfo(): UserInfModel? {
    val json = getLocalString(AppConstants.SP_SAVED_USER_INFO)
    return if (json.isEmpty()) null else Gson().fromJson(json, UserInfModel::class.java)
}

fun saveUserInfo(user: UserInfModel) {
    putLocalString(AppConstants.SP_SAVED_USER_INFO, Gson().toJson(user))
    putLocalString(AppConstants.SP_LOGIN_USER_ID, user.imID ?: "")
}

/** Whether the stored user is a VIP. */
fun isVipUser(): Boolean = getUserInfo()?.isVip == true

/** Stores the VIP flag on the stored user. */
fun setVip(vip: Boolean) {
    getUserInfo()?.let {
        it.isVip = vip
        saveUserInfo(it)
    }
}
