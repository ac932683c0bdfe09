/*
 * Adapts the ISdkManager contract to the QSGameSdk singleton held in sdk. Start, stop, resume,
 * destroy, new intents and activity results are passed straight through, while the remaining
 * lifecycle hooks do nothing. Game requests arrive as JSON strings and are turned into SDK role or
 * charge objects by ElreRoUtil. For payment, role creation and level-up, those objects are given
 * the SDK's current open id before being sent on. Results come back through ICallback instances
 * and are reported to Unity with SdkUnityFunction.CBUnity, often alongside a Toast; the logout and
 * exit listeners exist only after initSdk succeeds.
 */
package com.alvitia.qc.sdk.elrero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.utils.ParamsUtils;

import com.alvitia.qc.ISdkManager;
import com.alvitia.qc.LogUtil;
import com.alvitia.qc.SdkUnityFunction;

import org.json.JSONObject;

public class ElreRoSdkManager implements ISdkManager {
    /**
     * Log tag passed to LogUtil from inside the callbacks below.
     */
    String TAG = "ElreRoSdkManager";
    /**
     * Each call in this class goes through this one reference to the SDK singleton.
     */
    QSGameSdk sdk = QSGameSdk.getInstance();

    @Override
    public void onStart(final Activity activity) {
        sdk.onStart(activity);
    }

    @Override
    public void onStop(final Activity activity) {
        sdk.onStop(activity);
    }

    @Override
    public void onDestroy(final Activity activity) {
        sdk.onDestroy(activity);
    }

    @Override
    public void onResume(final Activity activity) {
        sdk.onResume(activity);
    }

    /**
     * Pause, and the other hooks through onWindowAttributesChanged, are accepted but not forwarded
     * to the SDK.
     */
    @Override
    public void onPause(final Activity activity) {
    }

    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(final Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(final Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(final Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRestart(final Activity activity) {

    }

    @Override
    public void onBackPressed(final Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(final Activity activity, boolean hasFocus) {

    }

    @Override
    public void onWindowAttributesChanged(final Activity activity, WindowManager.LayoutParams params) {

    }

    /**
     * Starts the SDK and registers two listeners only when initialization reports code 0. The
     * floating-window logout listener sends "0" to Unity on LogoutSdkCallBack, and only for code
     * 0. The auth exit listener calls exitGame whatever code it gets. Any other init code is just
     * logged, so neither listener is registered.
     */
    @Override
    public void initSdk(final Activity activity, Context context) {
        sdk.initialize(activity, true, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) {
                    sdk.registerFloatLogoutCallback(activity, new ICallback() {
                        @Override
                        public void onResult(int code, final String msg) {
                            if (code == 0) {
                                SdkUnityFunction.CBUnity(SdkUnityFunction.LogoutSdkCallBack, "0");
                            }

                        }
                    });
                    sdk.registerAuthExitCallback(activity, new ICallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            LogUtil.d(TAG, "registerAuthExitCallback，退出游戏");
                            // The qualified call reaches the enclosing manager's exitGame from
                            // inside the anonymous callback.
                            ElreRoSdkManager.this.exitGame();
                        }
                    });
                } else {
                    LogUtil.d(TAG, "SDK初始化失败：" + msg);
                }
            }
        });

    }

    /**
     * Runs the SDK login and forwards the raw result string to Unity on LoginSdkCallBack whether
     * it succeeded or not; the toast is the only difference between the two paths.
     */
    @Override
    public void login(final Activity activity, Context context, String param) {
        sdk.login(activity, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (0 == code) { // 登录成功
                    try {
                        JSONObject json = new JSONObject(msg);
                        // These values are read and discarded, which only checks that open_id and
                        // game_token exist. A missing key or a non-JSON msg throws, so the success
                        // toast is skipped, but msg is still forwarded below.
                        json.getString("open_id");
                        json.getString("game_token");
                        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { // 登录失败
                    Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                }
                SdkUnityFunction.CBUnity(SdkUnityFunction.LoginSdkCallBack, msg);
            }
        });
    }

    /**
     * Only notifies Unity, with an empty payload; this method itself closes nothing.
     */
    @Override
    public void exitGame() {
        SdkUnityFunction.CBUnity(SdkUnityFunction.SdkExitSuccessCallBack, SdkUnityFunction.Empty);
    }

    @Override
    public void showExitDialog(final Activity activity, Context context) {
        // The activity is finished only when the exit view returns code 0; any other code leaves
        // the game running.
        sdk.openExitView(activity, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * The open id parsed from userId is overwritten with the SDK's current one, so the charge is
     * tied to the signed-in SDK account. A malformed param still yields a chargeInfo object, with
     * whatever fields were set before parsing stopped.
     */
    @Override
    public void pay(final Activity activity, Context context, String param) {
        QSChargeInfo chargeInfo = ElreRoUtil.jsonToChargeInfo(param);
        chargeInfo.setOpenId(sdk.getCurrentOpenId());
        //进行充值
        sdk.charge(activity, chargeInfo, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                // The result string is forwarded whatever the code is.
                SdkUnityFunction.CBUnity(SdkUnityFunction.SDKPayResultCallBack, msg);
            }
        });
    }

    /**
     * Uses the same open id override as pay; the SDK's result is ignored, so Unity gets no
     * callback for role creation.
     */
    @Override
    public void createRoleLog(final Activity activity, Context context, String param) {
        QSRoleInfo roleData = ElreRoUtil.jsonToRoleInfo(param);
        roleData.setOpenId(sdk.getCurrentOpenId());
        sdk.roleCreate(activity, roleData, new ICallback() {
            @Override
            public void onResult(int code, String msg) {

            }
        });
    }

    /**
     * Built like createRoleLog, and its result is likewise ignored.
     */
    @Override
    public void roleLvUpgradeLog(final Activity activity, Context context, String param) {
        QSRoleInfo roleData = ElreRoUtil.jsonToRoleInfo(param);
        roleData.setOpenId(sdk.getCurrentOpenId());
        sdk.roleUpgrade(activity, roleData, new ICallback() {
            @Override
            public void onResult(int code, String msg) {

            }
        });
    }

    @Override
    public String getGameChannelId(final Activity activity, Context context) {
        // Read from the given context through the SDK's ParamsUtils.
        return ParamsUtils.getQsGcpId(context);
    }

    /**
     * Unlike the floating-window listener, this path also reports failure. Success sends "0" and
     * failure sends the SDK message on the same LogoutSdkCallBack, so the payload is what tells
     * the two apart.
     */
    @Override
    public void logout(final Activity activity, Context context) {
        sdk.logout(activity, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) { // 登出成功
                    Toast.makeText(activity, "账号登出成功", Toast.LENGTH_SHORT).show();
                    SdkUnityFunction.CBUnity(SdkUnityFunction.LogoutSdkCallBack, "0");
                } else { // 登出失败
                    Toast.makeText(activity, "账号登出失败", Toast.LENGTH_SHORT).show();
                    SdkUnityFunction.CBUnity(SdkUnityFunction.LogoutSdkCallBack, msg);
                }
            }
        });
    }

    @Override
    public void onNewIntent(final Activity activity, Intent intent) {
        sdk.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public String getAppId(final Activity activity, Context context) {
        return ParamsUtils.getQSAppId(context);
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void switchAccount(Activity activity, Context context) {

    }

    /**
     * Passed straight to the SDK with no callback, and nothing is reported to Unity; the same
     * holds for yunDouAddSidebar.
     */
    @Override
    public void yunDouAddToDesktop(Activity activity, Context context) {
        sdk.addShortcut();
    }

    @Override
    public void yunDouAddSidebar(Activity activity, Context context) {
        sdk.navigateToScene();
    }

    /**
     * Unlike pay and the role logs, the open id here stays as parsed from userId in param rather
     * than the SDK's current id. The outcome is only logged.
     */
    @Override
    public void loginLog(final Activity activity, Context context, String param) {
        QSRoleInfo roleInfo = ElreRoUtil.jsonToRoleInfo(param);
        sdk.roleLauncher(activity, roleInfo, new ICallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    LogUtil.d(TAG, String.format("青时Sdk roleLauncher成功: %s", result));
                } else {
                    LogUtil.e(TAG, String.format("青时Sdk roleLauncher失败 result: %s", result));
                }
            }

        });
    }
}
