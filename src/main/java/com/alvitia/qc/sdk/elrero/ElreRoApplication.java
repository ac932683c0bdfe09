/*
 * Application subclass that hands the base context and then the application itself to the
 * QSGameSdk singleton, in the order Android calls these two hooks at startup.
 */
package com.alvitia.qc.sdk.elrero;

import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.base.QSGameSdk;

public class ElreRoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        QSGameSdk.getInstance().initApplication(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        QSGameSdk.getInstance().attachBaseContext(this, base);
    }
}
