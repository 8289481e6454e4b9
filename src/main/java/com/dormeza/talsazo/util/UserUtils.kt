/*
 * Keeps the logged-in user as JSON in local storage. Login and VIP state are worked out from it on
 * every call, so each getter reads and parses the stored string again.
 */
package com.dormeza.talsazo.util

import app.constants.AppConstants
import app.image.saveUsageCount
import app.util.getLocalString
import app.util.putLocalString
import com.dormeza.talsazo.net.UserInfModel
import com.google.gson.Gson

/** The logged-in user, stored as JSON; null when nobody is logged in. */
fun getUserInfo(): UserInfModel? {
    val json = getLocalString(AppConstants.SP_SAVED_USER_INFO)
    // An empty string means no user. Otherwise Gson builds a new object on each call, so changes
    // to it last only if passed to saveUserInfo.
    return if (json.isEmpty()) null else Gson().fromJson(json, UserInfModel::class.java)
}

fun saveUserInfo(user: UserInfModel) {
    putLocalString(AppConstants.SP_SAVED_USER_INFO, Gson().toJson(user))
    // The user id is also stored on its own; a missing imID is stored as an empty string.
    putLocalString(AppConstants.SP_LOGIN_USER_ID, user.imID ?: "")
}

/** Whether the stored user is a VIP. */
fun isVipUser(): Boolean = getUserInfo()?.isVip == true

/** Stores the VIP flag on the stored user. */
fun setVip(vip: Boolean) {
    // With no stored user, nothing is written.
    getUserInfo()?.let {
        it.isVip = vip
        saveUserInfo(it)
    }
}

/** The stored user under the name the pay screens use. */
fun getCurrentUser(): UserInfModel? = getUserInfo()

/** Whether a user is stored, that is a user has logged in (its IM id may still be missing). */
fun isLogin(): Boolean = getUserInfo() != null

fun isVip(): Boolean = isVipUser()

/** Writes the backend's copy [info] of a user into the stored [model], with its uses left. */
fun saveUserInfo(model: UserInfModel, info: UserInfModel) {
    // A null imID from the backend keeps the stored one; the VIP flag and usage count always take
    // the backend's values.
    model.imID = info.imID ?: model.imID
    model.is_vip = info.is_vip
    model.usage_count = info.usage_count
    saveUserInfo(model)
    saveUsageCount(info.usage_count)
}
