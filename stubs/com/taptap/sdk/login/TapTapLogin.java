/*
 * Stand-in for TapTap login: after init with the client id and token, it signs in whoever
 * signInAs names.
 */
package com.taptap.sdk.login;

import android.app.Activity;
import android.content.Context;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

public class TapTapLogin {
    public static String signInAs = "tap_player";
    public static String clientId;
    private static TapTapAccount current;

    public static void init(Context context, String id, String token) {
        clientId = id;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (clientId == null) {
            callback.onFail(new TapTapException("TapTap is not initialized"));
            return;
        }
        current = new TapTapAccount(signInAs);
        callback.onSuccess(current);
    }

    public static TapTapAccount getCurrentTapAccount() {
        return current;
    }

    public static void logout() {
        current = null;
    }
}
