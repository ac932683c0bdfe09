/* Stand-in for Gism (UC) reporting: it records each event in adsdk.AdEvents. */
package com.gism.sdk;

import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;

import adsdk.AdEvents;

public class GismSDK {
    /**
     * Empty here, while Gism's debug switches on its debug logging.
     */
    public static void debug() {
    }

    public static void init(GismConfig config) {
        AdEvents.record("gism", "init", config.appId);
    }

    public static void onLaunchApp() {
        AdEvents.record("gism", "launch", null);
    }

    public static void onExitApp() {
        AdEvents.record("gism", "exit", null);
    }

    public static void onEvent(RegisterGismEvent event) {
        AdEvents.record("gism", "register", event.type);
    }

    public static void onEvent(PayGismEvent event) {
        AdEvents.record("gism", "pay", event.amount);
    }
}
