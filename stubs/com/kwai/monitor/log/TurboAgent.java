/* Stand-in for Kwai Turbo reporting: it records each event in adsdk.AdEvents. */
package com.kwai.monitor.log;

import android.app.Activity;

import adsdk.AdEvents;

public class TurboAgent {
    public static void init(TurboConfig config) {
        AdEvents.record("kwai", "init", config.appId);
    }

    public static void onAppActive() {
        AdEvents.record("kwai", "active", null);
    }

    public static void onPageResume(Activity activity) {
        AdEvents.record("kwai", "resume", null);
    }

    public static void onPagePause(Activity activity) {
        AdEvents.record("kwai", "pause", null);
    }

    public static void onRegister() {
        AdEvents.record("kwai", "register", null);
    }

    public static void onPay(double amount) {
        AdEvents.record("kwai", "pay", amount);
    }

    public static void onGameCreateRole(String roleName) {
        AdEvents.record("kwai", "create_role", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        AdEvents.record("kwai", "upgrade_role", level);
    }
}
