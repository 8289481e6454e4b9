/*
 * Pairs an integer error code with a message. parseErr maps the two known codes to fixed messages
 * and any other code to a generic fallback, and it keeps the code itself unchanged.
 */
package com.melsaro.sdk.util;

/** An ad error: its code and what it means. */
public class ADError {
    public static final int ERROR_NO_AD = 204;
    public static final int ERROR_PARSE = 210;

    public int code;
    public String msg;

    public ADError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** The error for a code, with its standard message. */
    public static ADError parseErr(int code) {
        String msg;
        switch (code) {
            case ERROR_NO_AD:
                msg = "无广告返回";
                break;
            case ERROR_PARSE:
                msg = "广告数据解析异常";
                break;
            // An unknown code still produces an error object, so parseErr never returns null.
            default:
                msg = "未知错误";
                break;
        }
        return new ADError(code, msg);
    }

    @Override
    public String toString() {
        return "ADError{code=" + code + ", msg='" + msg + "'}";
    }
}
