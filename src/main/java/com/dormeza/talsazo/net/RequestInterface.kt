package com.dormeza.talsazo.net

import com.dormeza.talsazo.api.VipApi

/** The backend's calls as NetHelper names them: the one VipApi. */
typealias RequestInterface = VipApi
