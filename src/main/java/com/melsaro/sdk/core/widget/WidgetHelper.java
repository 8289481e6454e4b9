package com.melsaro.sdk.core.widget;

/** 只含空方法的工具类 */
public class WidgetHelper {
    /** 空操作，不执行任何逻辑 */
    public static void noOp() {}
}
