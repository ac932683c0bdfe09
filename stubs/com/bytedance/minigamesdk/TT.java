/*
 * Stand-in for the Douyin cloud-game (mini-game) SDK: it answers from its settings (launch query,
 * the player signInAs names, phone authorisation, shortcut), and payments answer unpaid unless a
 * test's own call set paid. The call that fails names, if any, answers its failure.
 */
package com.bytedance.minigamesdk;

import android.app.Activity;

import com.bytedance.minigamesdk.api.PayParams;
import com.bytedance.minigamesdk.api.TTSDKInitListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TT {
    public interface Success {
        void onSuccess(JSONObject data);
    }

    public interface Fail {
        void onFail(int errCode, String errMsg);
    }

    public interface Complete {
        void onComplete();
    }

    public static String launchQuery = "";
    public static String signInAs = "cdy_player";
    public static boolean phoneAuthorized;
    public static boolean shortcutExists;
    public static boolean paid;
    public static String fails = "";
    public static final List<String> scenes = new ArrayList<>();

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the call named is the one that fails, after answering its failure. */
    private static boolean failed(String call, Fail f, Complete c) {
        if (!fails.equals(call)) {
            return false;
        }
        f.onFail(-1, call + " failed");
        c.onComplete();
        return true;
    }

    public void initSDK(Activity activity, TTSDKInitListener listener) {
        listener.onEnvInitResult(0, true, "");
        listener.onCloudSDKInitResult(0, "");
    }

    public void getLaunchOptionsSync(Success s, Fail f, Complete c) {
        if (failed("getLaunchOptionsSync", f, c)) {
            return;
        }
        s.onSuccess(json("{\"query\":" + JSONObject.quote(launchQuery) + "}"));
        c.onComplete();
    }

    public void getSystemInfo(Activity activity, Success s, Fail f, Complete c) {
        // The platform and model are fixed here, where the SDK answers with the device's own.
        s.onSuccess(json("{\"platform\":\"android\",\"model\":\"robolectric\"}"));
        c.onComplete();
    }

    public void getPhoneNumberAuthState(Success s, Fail f, Complete c) {
        s.onSuccess(json("{\"is_auth\":" + phoneAuthorized + "}"));
        c.onComplete();
    }

    public void grantPhoneNumber(Success s, Fail f, Complete c) {
        if (failed("grantPhoneNumber", f, c)) {
            return;
        }
        phoneAuthorized = true;
        s.onSuccess(json("{\"is_auth\":true}"));
        c.onComplete();
    }

    public void login(boolean force, Success s, Fail f, Complete c) {
        if (failed("login", f, c)) {
            return;
        }
        s.onSuccess(json("{\"anonymousCode\":\"anon-" + signInAs + "\",\"code\":\"code-" + signInAs + "\"}"));
        c.onComplete();
    }

    public void navigateToScene(String scene, Success s, Fail f, Complete c) {
        scenes.add(scene);
        s.onSuccess(new JSONObject());
        c.onComplete();
    }

    public void requestGamePayment(PayParams params, Success s, Fail f, Complete c) {
        if (paid) {
            s.onSuccess(json("{\"customId\":" + JSONObject.quote(params.customId) + "}"));
        } else {
            f.onFail(-1, "unpaid");
        }
        c.onComplete();
    }

    public void openAwemeCustomerService(PayParams params, Success s, Fail f, Complete c) {
        requestGamePayment(params, s, f, c);
    }

    public void checkShortcut(Success s, Fail f, Complete c) {
        s.onSuccess(json("{\"status\":{\"exist\":" + shortcutExists + ",\"needUpdate\":false}}"));
        c.onComplete();
    }

    public void addShortcut(Success s, Fail f, Complete c) {
        shortcutExists = true;
        s.onSuccess(new JSONObject());
        c.onComplete();
    }
}
