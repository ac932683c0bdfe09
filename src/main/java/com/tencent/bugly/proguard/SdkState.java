package com.tencent.bugly.proguard;

public final class SdkState {
    /** The SDK is ready once its global context is set. */
    public static boolean isReady() {
        return GlobalContext.context != null;
    }
}
