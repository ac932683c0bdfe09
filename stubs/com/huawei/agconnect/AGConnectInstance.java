/* Stand-in for AppGallery Connect: it keeps the options it was started with. */
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    public static AGConnectOptionsBuilder options;

    public static void initialize(Context context, AGConnectOptionsBuilder builder) {
        options = builder;
    }
}
