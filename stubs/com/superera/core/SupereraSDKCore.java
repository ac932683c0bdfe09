/* Stand-in for the Superera SDK core: init succeeds; it keeps the last lifecycle call it got. */
package com.superera.core;

import android.app.Activity;
import android.content.Intent;

import com.superera.core.info.SupereraSDKConfiguration;
import com.ui.core.CommonListener;

public class SupereraSDKCore {
    private static final SupereraSDKCore INSTANCE = new SupereraSDKCore();
    public String lastLifecycle = "";

    public static SupereraSDKCore getInstance() {
        return INSTANCE;
    }

    public void SDKInit(Activity activity, SupereraSDKConfiguration configuration, CommonListener<Object, Object> listener) {
        listener.success(configuration.versionName);
    }

    public void onActivityStart(Activity activity) {
        lastLifecycle = "start";
    }

    public void onActivityResume(Activity activity) {
        lastLifecycle = "resume";
    }

    public void onActivityRestart(Activity activity) {
        lastLifecycle = "restart";
    }

    public void onActivityPause(Activity activity) {
        lastLifecycle = "pause";
    }

    public void onActivityStop(Activity activity) {
        lastLifecycle = "stop";
    }

    public void onActivityDestroy(Activity activity) {
        lastLifecycle = "destroy";
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lastLifecycle = "result " + requestCode;
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        lastLifecycle = "newIntent";
    }
}
