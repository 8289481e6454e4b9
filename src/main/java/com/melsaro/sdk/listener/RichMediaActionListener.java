package com.melsaro.sdk.listener;

/** Actions inside a rich-media ad. */
public interface RichMediaActionListener {
}
