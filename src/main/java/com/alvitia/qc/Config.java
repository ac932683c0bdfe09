package com.alvitia.qc;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config {
    public static String agentCode = AgentCode.ElreRo;
    public static boolean isUwa = false;

    /**
     * If the asset cannot be read, or lacks a key, the defaults stay: agentCode "elrero" and isUwa
     * false.
     */
    public static void Init(Context ctx) {
        try (InputStream in = ctx.getAssets().open("sdk.properties")) {
            Properties property = new Properties();
            property.load(in);
            agentCode = property.getProperty("agentCode", agentCode);
            // Only the exact string "true" enables UWA.
            isUwa = "true".equals(property.getProperty("isUwa"));
            LogUtil.d(String.format("agentCode: %s", agentCode));
            LogUtil.d(String.format("isUwa: %s", isUwa));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
