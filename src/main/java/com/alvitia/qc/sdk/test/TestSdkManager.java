/*
 * Implements ISdkManager so that nearly every call returns without doing anything. The exceptions
 * are initSdk, which only writes a debug log line, and the two id getters, which return empty
 * strings. exitGame is the only method that sends a result back, through SdkUnityFunction.CBUnity.
 * The class keeps no state of its own besides the log tag, so its methods can be called in any
 * order and any number of times.
 */
package com.alvitia.qc.sdk.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.alvitia.qc.ISdkManager;
import com.alvitia.qc.LogUtil;
import com.alvitia.qc.SdkUnityFunction;

public class TestSdkManager implements ISdkManager {

    /**
     * Tag prefixed to log messages; initSdk is the only method here that uses it, as in
     * "TestSdkManager initSdk".
     */
    String TAG = "TestSdkManager";

    @Override
    public void initSdk(Activity mActivity, Context mContext) {
        LogUtil.d(TAG + " initSdk");
    }

    @Override
    public String getAppId(Activity mActivity, Context mContext) {
        // Returns an empty string rather than null, so callers that read the id get a non-null
        // value.
        return "";
    }

    @Override
    public String getGameChannelId(Activity mActivity, Context mContext) {
        // Same empty-string result as getAppId, with no channel lookup.
        return "";
    }

    /**
     * Login, logout, pay, the exit dialog, the sidebar and desktop calls, the role logs and
     * switchAccount all return without acting on their arguments or sending any callback.
     */
    @Override
    public void login(Activity mActivity, Context mContext, String extraString) {

    }

    @Override
    public void logout(Activity mActivity, Context mContext) {

    }

    @Override
    public void pay(Activity mActivity, Context mContext, String extraString) {

    }

    @Override
    public void exitGame() {
        // Exit success is reported at once, with SdkUnityFunction.Empty as the payload, and no
        // dialog or confirmation step comes first.
        SdkUnityFunction.CBUnity(SdkUnityFunction.SdkExitSuccessCallBack, SdkUnityFunction.Empty);
    }


    @Override
    public void showExitDialog(Activity mActivity, Context mContext) {

    }

    public void showExitDialog(Context mContext) {

    }

    @Override
    public void yunDouAddSidebar(Activity mActivity, Context mContext) {

    }

    @Override
    public void yunDouAddToDesktop(Activity mActivity, Context mContext) {

    }

    @Override
    public void loginLog(Activity mActivity, Context mContext, String roleData) {

    }

    @Override
    public void createRoleLog(Activity mActivity, Context mContext, String roleData) {

    }

    @Override
    public void roleLvUpgradeLog(Activity mActivity, Context mContext, String roleData) {

    }

    @Override
    public void switchAccount(Activity mActivity, Context mContext) {

    }

    /// <summary>
    /// 生命周期回调
    /// </summary>
    @Override
    public void onCreate(Activity mActivity, Bundle saveInstanceState) {

    }

    /**
     * From here to onNewIntent, every lifecycle hook returns without reading the Activity, Bundle,
     * Intent, configuration or permission results it is given.
     */
    @Override
    public void onStart(Activity mActivity) {

    }

    @Override
    public void onRestart(Activity mActivity) {

    }

    @Override
    public void onResume(Activity mActivity) {

    }

    @Override
    public void onRestoreInstanceState(Activity mActivity, Bundle saveInstanceState) {

    }


    @Override
    public void onSaveInstanceState(Activity mActivity, Bundle outSaveInstanceState) {

    }

    @Override
    public void onPause(Activity mActivity) {

    }

    @Override
    public void onStop(Activity mActivity) {

    }

    @Override
    public void onDestroy(Activity mActivity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity mActivity, int requestCode,
                                           String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(Activity mActivity, boolean hasFocus) {

    }

    @Override
    public void onWindowAttributesChanged(Activity mActivity, WindowManager.LayoutParams params) {

    }

    @Override
    public void onBackPressed(Activity mActivity) {

    }

    @Override
    public void onConfigurationChanged(Activity mActivity, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity mActivity, Intent intent) {

    }
}
