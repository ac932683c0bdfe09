/*
 * Defines the contract a platform SDK adapter implements, so the game can forward Activity
 * lifecycle callbacks and call account, payment, logging and shortcut operations through one type.
 * Each lifecycle method mirrors the Activity callback of the same name and receives the Activity
 * it came from. Most operations also take a Context. The string parameters of pay and the three
 * log methods carry caller-formatted data, and the interface does not define their format.
 */
package com.alvitia.qc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

public interface ISdkManager {

    void onCreate(final Activity activity,final Bundle savedInstanceState);

    void onStart(final Activity activity);

    void onResume(final Activity activity);

    void onPause(final Activity activity);

    void onStop(final Activity activity);

    void onDestroy(final Activity activity);

    void onRestart(final Activity activity);

    void onBackPressed(final Activity activity);

    /**
     * Receives the request and result codes exactly as delivered to the Activity, so an
     * implementation can pick out the requests it started itself.
     */
    void onActivityResult(final Activity activity,final int requestCode, final int resultCode, final Intent intent);

    void initSdk(final Activity activity,final Context context);

    /**
     * customInfo is passed through from the game as an opaque string.
     */
    void login(final Activity activity,final Context context,final String customInfo);

    void exitGame();

    void switchAccount(final Activity activity,final Context context);

    void logout(final Activity activity,final Context context);

    void yunDouAddToDesktop(final Activity activity,final Context context);

    void yunDouAddSidebar(final Activity activity,final Context context);

    /**
     * Both getters return strings, and the interface does not say what an implementation returns
     * when a value is absent.
     */
    String getGameChannelId(final Activity activity,final Context context);

    String getAppId(final Activity activity,final Context context);

    void pay(final Activity activity,final Context context,final String params);

    /**
     * Forwards the permission result so an implementation can match requestCode against the codes
     * it used when requesting.
     */
    void onRequestPermissionsResult(final Activity activity,final int requestCode, final String[] permissions, final int[] grantResults);

    void loginLog(final Activity activity,final Context context,final String params);
    void createRoleLog(final Activity activity,final Context context,final String params);
    void roleLvUpgradeLog(final Activity activity,final Context context,final String params);

    void showExitDialog(final Activity activity,final Context context);

    void onConfigurationChanged(final Activity activity,final Configuration newConfig);

    void onSaveInstanceState(final Activity activity,final Bundle outState);

    void onRestoreInstanceState(final Activity activity,final Bundle savedInstanceState);

    void onNewIntent(final Activity activity,final Intent intent);

    void onWindowFocusChanged(final Activity activity,final boolean hasFocus);

    void onWindowAttributesChanged(final Activity activity,final WindowManager.LayoutParams params);
}
