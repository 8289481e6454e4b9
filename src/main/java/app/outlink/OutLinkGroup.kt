/*
 * Groups outbound link entries under a shared title.
 */
package app.outlink

import com.dormeza.talsazo.ui.me.OutLinkBean

data class OutLinkGroup(val title: String, val outLinkList: ArrayList<OutLinkBean>)
