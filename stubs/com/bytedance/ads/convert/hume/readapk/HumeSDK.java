/* Stand-in for ByteDance's Hume channel reader: no channel is written into this package. */
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
