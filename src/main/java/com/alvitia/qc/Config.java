package com.alvitia.qc;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;

public class Config {
    public static String agentCode = "elrero";
    public static boolean isUwa = false;

    /**
     * If the asset cannot be read, the defaults stay: agentCode "elrero" and isUwa false.
     */
    public static void Init(Context ctx) {
        try {
            Properties property = new Properties();
            property.load(ctx.getAssets().open("sdk.properties"));
            agentCode = property.getProperty("agentCode");
            // Only the exact string "true" enables UWA.
            isUwa = property.getProperty("isUwa").equals("true");
            LogUtil.d(String.format("agentCode: %s", agentCode));
            LogUtil.d(String.format("isUwa: %s", isUwa));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
