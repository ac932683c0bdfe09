/* Stand-in for Douyin authorisation: it authorises whoever signInAs names. */
package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

public class IAwemeService {
    public static final IAwemeService INSTANCE = new IAwemeService();
    public static String signInAs = "dy_player";

    public interface AuthorizeCallback {
        void onResult(AuthorizeResponse response);
    }

    public static class AuthorizeResponse {
        private final String authCode;

        AuthorizeResponse(String authCode) {
            this.authCode = authCode;
        }

        public boolean isSuccess() {
            return authCode != null;
        }

        public String getAuthCode() {
            return authCode;
        }
    }

    public void authorize(Activity activity, String scope, AuthorizeCallback callback) {
        callback.onResult(new AuthorizeResponse("auth-" + signInAs));
    }
}
