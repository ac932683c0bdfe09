/* Stand-in for vasdolly's channel reader: no channel is written into this package. */
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
