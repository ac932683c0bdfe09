/*
 * Android Application subclass whose onCreate only runs the platform default.
 */
package com.alvitia.qc.sdk.test;

import android.app.Application;

public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
