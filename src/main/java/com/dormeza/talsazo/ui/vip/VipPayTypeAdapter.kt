package com.dormeza.talsazo.ui.vip

/** The pay-type list of the purchase screen: the same list as the home screen's. */
typealias VipPayTypeAdapter = HomeVipPayTypeAdapter
