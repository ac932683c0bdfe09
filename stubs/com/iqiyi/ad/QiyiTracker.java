/* Stand-in for the iQiyi ad tracker: it records each event in adsdk.AdEvents. */
package com.iqiyi.ad;

import android.content.Context;

import adsdk.AdEvents;

public class QiyiTracker {
    public static void init(Context context, String appId, boolean consent) {
        AdEvents.record("iqiyi", "init", appId + " consent=" + consent);
    }

    public static void track(String event, String detail) {
        AdEvents.record("iqiyi", event, detail);
    }
}
