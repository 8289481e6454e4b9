package com.dormeza.talsazo.net

/** The backend's answer about a user. */
class UserResponseModel(var userInfo: UserInfModel? = null)
