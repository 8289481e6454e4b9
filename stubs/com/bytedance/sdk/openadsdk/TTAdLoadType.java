// Stand-in for the bytedance (Pangle) ad SDK: whether a load is shown at once or preloaded.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN, PRELOAD, LOAD
}
