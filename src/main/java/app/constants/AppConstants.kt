/*
 * Holds app-wide string keys for events and stored values, plus integer codes, image format names,
 * aspect-ratio labels and a millisecond threshold. All members are read directly from the
 * singleton object, and none of them holds mutable state.
 */
package app.constants

object AppConstants {
    const val TOOL_SELECTED = "tool_selected"
    const val MODE_SELECT = "mode_select"
    const val TEST_EVENT = "test_event"
    const val RUNNING_EVENT = "running_event"
    const val FEEDBACK_EVENT = "feedback_event"
    const val SP_LOGIN_USER_ID = "sp_login_user_id"
    /**
     * The string ends in "inf", not "info", so code should use this constant and never retype the
     * key.
     */
    const val SP_SAVED_USER_INFO = "sp_saved_user_inf"
    const val SP_INVITE_USER_ID = "sp_invite_user_id"
    const val HOME_VIP_TOAST = "home_vip_toast"
    const val APP_SAME_DAY_OPEN_COUNT = "app_same_day_open_count"

    const val SP_VIP_USAGE_COUNT = "sp_vip_usage_count"
    const val SP_FREE_VIP_ENSURE_TIME = "sp_free_vip_ensure_time"
    const val SP_FREE_VIP_LOGIN = "sp_free_vip_login"
    const val INTENT_BOOL_NEED_JUMP_VIP = "intent_bool_need_jump_vip"

    // VIP
    const val REFRESH_USER_EVENT = "refresh_user"
    const val USAGE_REFRESH_EVENT = "usage_refresh"
    const val VIP_PAY_EVENT = "vip_pay"

    // 状态值
    const val STATE_ONE = 1
    const val STATE_TWO = 2
    const val STATE_THREE = 3
    /**
     * The STATE, STATUS, TYPE and OPTION groups reuse the same small integers, so a bare Int
     * cannot show which group it came from.
     */
    const val STATE_ZERO = 0

    const val STATUS_ONE = 1
    const val STATUS_TWO = 2
    const val STATUS_THREE = 3

    const val ITEM_ZERO = 0
    const val ITEM_ONE = 1
    const val ITEM_TWO = 2
    const val ITEM_THREE = 3
    const val ITEM_FOUR = 4
    const val ITEM_FIVE = 5
    const val ITEM_SIX = 6
    const val ITEM_SEVEN = 7
    const val ITEM_EIGHT = 8
    const val ITEM_NINE = 9
    const val ITEM_TEN = 10
    const val ITEM_ELEVEN = 11
    const val ITEM_TWELVE = 12

    const val FORMAT_JPG="jpg"
    const val FORMAT_PNG="png"
    const val FORMAT_BMP="bmp"
    const val FORMAT_WEBP="webp"

    /**
     * These labels use the full-width colon "：", so code that splits or compares them must use
     * that character, not ":".
     */
    const val RATIO_1_1="1：1"
    const val RATIO_9_16="9：16"
    const val RATIO_2_3="2：3"
    const val RATIO_3_2="3：2"
    const val RATIO_3_4="3：4"
    const val RATIO_4_3="4：3"
    const val RATIO_4_5="4：5"
    const val RATIO_5_4="5：4"
    const val RATIO_5_7="5：7"
    const val RATIO_7_5="7：5"
    const val RATIO_16_9="16：9"

    const val CREATE_INVOICE_SUCC_EVENT = "createInvoiceSucc"

    const val TYPE_ONE = 1
    const val TYPE_TWO = 2
    const val TYPE_THREE = 3

    /**
     * Unlike the const vals, these are getter-backed properties, so they cannot appear where a
     * compile-time constant is required, such as an annotation argument.
     */
    val FIRST_VALUE: Int
        get() = 1
    val SECOND_VALUE: Int
        get() = 2
    val THIRD_VALUE: Int
        get() = 3

    fun getFirstValue() = FIRST_VALUE
    fun getSecondValue() = SECOND_VALUE
    fun getThirdValue() = THIRD_VALUE

    const val OPTION_A_ZERO = 0
    const val OPTION_A_ONE = 1

    const val OPTION_B_ZERO = 0
    const val OPTION_B_ONE = 1
    const val OPTION_B_TWO = 2
    const val OPTION_B_THREE = 3
    const val OPTION_B_FOUR = 4
    const val OPTION_B_FIVE = 5

    const val OPTION_C_ONE = 1
    const val OPTION_C_TWO = 2
    const val OPTION_C_THREE = 3
    const val OPTION_C_FOUR = 4
    const val OPTION_C_FIVE = 5
    const val OPTION_C_SIX = 6
    const val OPTION_C_SEVEN = 7

    /**
     * Typed Int, not Long, so mixing it with Long millisecond values needs toLong() or a
     * comparison operator.
     */
    const val MILLIS_THRESHOLD = 178800000
}
