package com.tencent.bugly.proguard;

/**
 * The monitor's global context; it is set once the SDK has started.
 */
public final class GlobalContext {
    public static GlobalContext context;
}
