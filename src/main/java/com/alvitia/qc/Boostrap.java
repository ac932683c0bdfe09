/*
 * Runs before Unity starts and needs setContext first, since every step reads the stored context.
 * It clears the il2cpp directory when the packaged pack.json is newer than the external copy, then
 * loads the native libraries in order, uwa only when Config.isUwa is set, and passes the files
 * directory path to native init.
 */
package com.alvitia.qc;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Boostrap {

    private static Context context;

    public static void setContext(Context context) {
        Boostrap.context = context;
    }

    public static void initNativeLibBeforeUnityPlay() {
        String filesDirectoryPath = context.getFilesDir().getPath();
        checkAndDealOverrideInstall();
        System.loadLibrary("main");
        System.loadLibrary("unity");
        if (Config.isUwa) {
            System.loadLibrary("uwa");
        }
        System.loadLibrary("bootstrap");
        Boostrap.init(filesDirectoryPath);
    }

    private static void checkAndDealOverrideInstall() {
        JSONObject jsonObject = FileUtil.loadJsonFromAssets(context, "pack.json");
        JSONObject oldJsonObject = FileUtil.loadJsonFromExternalFilesDir(context, "pack.json");

        if (jsonObject != null && oldJsonObject != null) {
            try {
                long inPackDateTime = jsonObject.getLong("packDateTime");
                long outPackDateTime = oldJsonObject.getLong("packDateTime");
                // For example, an asset value of 200 against an external 150 deletes il2cpp; equal
                // or older values keep it, and a missing file skips the check.
                if (inPackDateTime > outPackDateTime) {
                    FileUtil.deleteDir(context, "il2cpp");

                    LogUtil.d("Boostrap", String.format("新装了apk，inPackDateTime: %s，outPackDateTime: %s", inPackDateTime, outPackDateTime));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Boostrap", "覆盖安装处理失败", e);
            }
        }
    }

    public static native void init(String entrypoint);

}
