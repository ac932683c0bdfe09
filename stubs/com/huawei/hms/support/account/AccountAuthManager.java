/*
 * Stand-in for HMS account sign-in. The sign-in page (HmsSignInActivity) signs in whoever
 * signInAs names and returns that player's open id; parseAuthResultFromIntent reads it back.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;

public class AccountAuthManager {
    public static String signInAs = "hw_player";
    public static String signedIn;

    public static class AccountAuthService {
        private final Activity activity;

        AccountAuthService(Activity activity) {
            this.activity = activity;
        }

        public Intent getSignInIntent() {
            return new Intent(activity, HmsSignInActivity.class);
        }

        public Task<Void> signOut() {
            signedIn = null;
            return Task.success(null);
        }
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }

    /**
     * HMS yields an AuthAccount here, not the bare open id.
     */
    public static Task<String> parseAuthResultFromIntent(Intent data) {
        String openId = data.getStringExtra("open_id");
        if (openId == null) {
            return Task.failure(new ApiException(2001, "sign in cancelled"));
        }
        signedIn = openId;
        return Task.success(openId);
    }
}
