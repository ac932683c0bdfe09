/*
 * Hosts the Unity player inside a single Android activity and connects it to an SDK manager
 * obtained from SdkProxyManager. A static reference keeps one live instance. onCreate initialises
 * the helper classes, the manager and the native libraries before it builds the player and starts
 * the SDK. Lifecycle, result, focus and configuration callbacks are forwarded to both the manager
 * and the player, and pause and resume are also reported to Unity through SdkUnityFunction. The
 * remaining public methods are plain entry points for login, payment, logging, permissions, the
 * clipboard and restarting, and most of them do nothing when no manager is set.
 */
package com.alvitia.qc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.alvitia.qc.AndroidHelper;
import com.alvitia.qc.Boostrap;
import com.alvitia.qc.Config;
import com.alvitia.qc.DeviceHelper;
import com.alvitia.qc.DeviceInfo;
import com.alvitia.qc.ISdkManager;
import com.alvitia.qc.LogUtil;
import com.alvitia.qc.PermissionsUtil;
import com.alvitia.qc.SdkUnityFunction;
import com.alvitia.qc.sdk.SdkProxyManager;

public class UnityMainActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    Context mContext = null;
    ISdkManager manager = null;
    /**
     * Both flags are static and true. The second one copies the first when the class loads, so
     * assigning the first one later does not change the second.
     */
    private static Boolean isToPauseUnityWhenActivityPause = true;
    private static Boolean isToSendLifeCycleToUnity = isToPauseUnityWhenActivityPause;

    /**
     * Set by the first instance to pass onCreate and read by the clipboard methods. A second
     * instance sees it non-null and finishes itself.
     */
    private static Activity mainActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (UnityMainActivity.mainActivity != null) {
            //如果已经创建过mainActivity了，就直接结束这个新创建的activity
            super.onCreate(savedInstanceState);
            finish();
        } else {
            // The claim is made before any initialisation, so helpers that receive mainActivity
            // get this instance.
            UnityMainActivity.mainActivity = this;
            Config.Init(this);
            DeviceInfo.init(mainActivity, this);
            DeviceHelper.init(mainActivity, this);
            AndroidHelper.init(mainActivity, this);
            PermissionsUtil.init(mainActivity, this);

            manager = SdkProxyManager.GetInstance();

            // requestWindowFeature has to be called before setContentView, which is why it runs
            // before the player is attached.
            requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar

            super.onCreate(savedInstanceState);

            manager.onCreate(mainActivity, savedInstanceState);

            getWindow().setFormat(PixelFormat.RGBX_8888);

            Boostrap.setContext(getApplication().getApplicationContext());
            // Called before the UnityPlayer is constructed. The application context is stored
            // first so the native step has it available.
            Boostrap.initNativeLibBeforeUnityPlay();

            mUnityPlayer = new UnityPlayer(this);
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();

            // mContext is only assigned here, so initSdk must run after this line. Run earlier, it
            // would pass a null context to the manager.
            mContext = this;

            // A failure during SDK initialisation is printed and swallowed, so the activity still
            // shows the Unity player.
            try {
                this.initSdk();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initSdk() {
        if (manager != null) {
            manager.initSdk(this, mContext);
        }
    }

    public void loginSdk(final String customInfo) {
        // The login call is posted to the UI thread, so this method may be called from any thread.
        // The other entry points run on whichever thread calls them.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (manager != null) {
                    manager.login(UnityMainActivity.this, mContext, customInfo);
                }
            }
        });
    }

    public void setLogLevel(int level) {
        LogUtil.logLevel = level;
    }

    public void quitApp() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish() is called before the process is killed. The kill ends everything right
                // away, so lifecycle callbacks that come after finish may never run.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public void switchAccount() {
        if (manager != null) {
            manager.switchAccount(this, mContext);
        }
    }

    public void logout() {
        if (manager != null) {
            manager.logout(this, mContext);
        }
    }

    public String getGameChannelId() {
        // Returns an empty string when there is no manager, so callers always get a non-null
        // string.
        String result = "";
        if (manager != null) {
            result = manager.getGameChannelId(this, mContext);
        }
        return result;
    }

    public void showExitDialog() {
        if (manager != null) {
            manager.showExitDialog(this, mContext);
        }
    }

    public void pay(final String payInfo) {
        if (manager != null) {
            manager.pay(this, mContext, payInfo);
        }
    }

    public void createRoleLog(final String roleInfo) {
        if (manager != null) {
            manager.createRoleLog(this, mContext, roleInfo);
        }
    }

    public void roleLvUpgradeLog(final String levelInfo) {
        if (manager != null) {
            manager.roleLvUpgradeLog(this, mContext, levelInfo);
        }
    }

    public void loginLog(final String roleInfo) {
        if (manager != null) {
            manager.loginLog(this, mContext, roleInfo);
        }
    }

    public void exitGame() {
        if (manager != null) {
            manager.exitGame();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (manager != null) {
            manager.onStart(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (manager != null) {
            manager.onStop(this);
        }
    }

    @Override
    public void onDestroy()
    {
        // The player is quit and released before super.onDestroy, so later callbacks skip it
        // through their null checks.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        super.onDestroy();
        // A duplicate instance finished in onCreate has no manager, so it skips this branch and
        // leaves the first instance's static reference untouched.
        if (manager != null) {
            manager.onDestroy(this);
            manager = null;

            UnityMainActivity.mainActivity = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Order is manager first, then player resume, then the "Resume" message to Unity.
        if (manager != null) {
            manager.onResume(this);
        }

        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }

        if (UnityMainActivity.isToSendLifeCycleToUnity) {
            SdkUnityFunction.CBUnity(SdkUnityFunction.AppLifeCycleCallBack, "Resume");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (manager != null) {
            manager.onPause(this);
        }

        // Unity is paused only when the pause flag is set. The "Pause" lifecycle message is
        // controlled separately by the second flag.
        if (mUnityPlayer != null && UnityMainActivity.isToPauseUnityWhenActivityPause) {
            mUnityPlayer.pause();
        }

        if (UnityMainActivity.isToSendLifeCycleToUnity) {
            SdkUnityFunction.CBUnity(SdkUnityFunction.AppLifeCycleCallBack, "Pause");
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (manager != null) {
            manager.onRestart(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (manager != null) {
            manager.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (manager != null) {
            manager.onActivityResult(this, requestCode, resultCode, data);
        }
        // The result goes to the manager and to DeviceHelper, whatever the request code.
        DeviceHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (manager != null) {
            manager.onConfigurationChanged(this, newConfig);
        }
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (manager != null) {
            manager.onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (manager != null) {
            manager.onRestoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (manager != null) {
            manager.onWindowFocusChanged(this, hasFocus);
        }
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        manager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The result is encoded for DeviceHelper as follows: 1 when granted; 0 when denied and
        // shouldShowRequestPermissionRationale is true; -1 when denied and it is false. For
        // example, denied with rationale false gives result -1.
        if (requestCode == PermissionsUtil.RECORD_AUDIO_PERMISSION_RESULT_CODE) {
            // An empty grantResults array sends nothing to DeviceHelper. Only the first entry is
            // examined.
            if (grantResults.length > 0) {
                int result = -1;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    result = 1;
                }else {
                    boolean notCheckAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                    if (notCheckAgain) {
                        result = 0;
                    }
                }
                DeviceHelper.onRequestPermissionResult(requestCode, result);

            }
        }
        else if (requestCode == PermissionsUtil.WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT_CODE) {
            if (grantResults.length > 0) {
                int result = -1;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    result = 1;
                }else {
                    boolean notCheckAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (notCheckAgain) {
                        result = 0;
                    }
                }
                DeviceHelper.onRequestPermissionResult(requestCode, result);

            }
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to Unity. Every other key event takes the normal
        // dispatch path, which reaches onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Returning false when there is no player leaves the key unconsumed.
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        if (manager != null) {
            manager.onWindowAttributesChanged(this, params);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the manager is notified after the default back
        // handling.
        super.onBackPressed();
        if (manager != null) {
            manager.onBackPressed(this);
        }
    }

    /**
     * 重启app
     */
    public void restartApp(int time) {
        // The background thread starts the app's launch intent and then kills the process.
        // finish() is called on the calling thread without waiting for that thread.
        new Thread() {
            @Override
            public void run() {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        finish();
    }

    public void copyTextToClipboard(String text) {
        try {
            // Uses the static main activity rather than this instance to get the clipboard
            // service. Any exception is printed and ignored.
            ClipboardManager clipboardManager = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("data", text);
            clipboardManager.setPrimaryClip(clipData);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String getTextFromClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Text is read only when the primary clip is plain text, and only from its first item.
            if (clipboard != null &&
                    clipboard.hasPrimaryClip() &&
                    clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                // If the item has no text, toString throws. That exception is caught below and the
                // method returns an empty string.
                return item.getText().toString();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public int checkIsRecordAudioPermissionGranted() {
        // The boolean is turned into 1 for granted and 0 for not granted, the int form the other
        // checks also return.
        return PermissionsUtil.checkIsRecordAudioPermissionGranted()?1:0;
    }

    public void requireRecordAudioPermission() {
        PermissionsUtil.requireRecordAudioPermission();
    }

    public int checkPermissionGranted(String permissionName) {
        // Same 1/0 encoding as checkIsRecordAudioPermissionGranted, for any permission name passed
        // in.
        return PermissionsUtil.checkIsOnePermissionGranted(permissionName)?1:0;
    }

    public void requirePermission(String permissionName) {
        PermissionsUtil.requirePermission(permissionName, 0);
    }

    public String getAppId() {
        // Falls back to an empty string when no manager is set, like getGameChannelId.
        if (manager != null) {
            return manager.getAppId(this, mContext);
        }
        return "";
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig)
    {
        // Unity receives "1" on entering multi-window mode and "0" on leaving it.
        SdkUnityFunction.CBUnity(SdkUnityFunction.OnMultiWindowModeChanged, isInMultiWindowMode ? "1" : "0");
    }

    public void yunDouAddToDesktop() {
        // Forwarded to the manager only when one exists. Otherwise the call does nothing.
        if (manager != null) {
            manager.yunDouAddToDesktop(this, mContext);
        }
    }
    public void yunDouAddSidebar() {
        // Also a no-op without a manager.
        if (manager != null) {
            manager.yunDouAddSidebar(this, mContext);
        }
    }

}
