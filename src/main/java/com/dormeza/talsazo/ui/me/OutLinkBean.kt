package com.dormeza.talsazo.ui.me

/** One out-link entry: what it is called and where it leads. */
data class OutLinkBean(val title: String, val url: String)
