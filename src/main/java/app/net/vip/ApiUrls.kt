/*
 * Collects the backend endpoint URLs for VIP, account, order and receipt calls, plus a default
 * request code.
 */
package app.net.vip

object ApiUrls {

    /**
     * Every endpoint shares one host written into each string, so moving hosts means editing each
     * constant. USER_EDIT_URL, RECEIPT_LIST_URL and RECEIPT_CREATE_URL sit at the root, without
     * the piclib prefix.
     */
    const val TEST_URL = "https://api.example/test"
    const val VIP_PURCHASE_LIST_URL = "https://api.example/piclib/purchase/vip_purchase_list"
    const val USER_LOGIN_URL = "https://api.example/piclib/account/user_login"
    const val USER_CLOSE_URL = "https://api.example/piclib/account/user_close"
    const val USER_INFO_URL = "https://api.example/piclib/account/user_info"
    const val USER_EDIT_URL = "https://api.example/user_edit"
    const val USER_PAY_URL = "https://api.example/piclib/order/pay/user_pay"
    const val PAY_RESULT_URL = "https://api.example/piclib/order/pay/result"
    const val VIP_REDUCE_URL = "https://api.example/piclib/vip/reduce"
    const val RECEIPT_LIST_URL = "https://api.example/receipt_list"
    const val RECEIPT_CREATE_URL = "https://api.example/receipt_create"
    /** The caller's address as the backend sees it (IpAddressLoader). */
    const val OUT_IP_URL = "https://api.example/piclib/account/out_ip"
    const val DEFAULT_REQUEST_CODE = 10000

}
