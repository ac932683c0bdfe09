/*
 * Stand-in for the Superera login view: it signs in whoever signInAs names; logoutFromView is the
 * view's own "log out", reported as a failed login.
 */
package com.ui.core.login;

import android.app.Activity;

import com.ui.core.CommonListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SupereraSDKUILoginManager {
    private static final SupereraSDKUILoginManager INSTANCE = new SupereraSDKUILoginManager();
    public static String signInAs = "jodo_player";
    private CommonListener<Object, Object> listener;

    public static SupereraSDKUILoginManager getInstance() {
        return INSTANCE;
    }

    public void showCommonLoginView(Activity activity, CommonListener<Object, Object> listener) {
        this.listener = listener;
        try {
            listener.success(new JSONObject().put("user_id", signInAs).put("token", "jodo-" + signInAs).toString());
        } catch (JSONException e) {
            listener.failed(e.getMessage());
        }
    }

    public void logoutFromView() {
        if (listener != null) {
            listener.failed("logout");
        }
    }
}
