/* Stand-in for a TapTap account and its access token. */
package com.taptap.sdk.login;

public class TapTapAccount {
    public static class AccessToken {
        private final String kid;

        AccessToken(String kid) {
            this.kid = kid;
        }

        public String getKid() {
            return kid;
        }

        public String getMacAlgorithm() {
            return "hmac-sha-1";
        }

        /**
         * Derived from kid; TapTap's server issues the real key.
         */
        public String getMacKey() {
            return "mac-" + kid;
        }
    }

    private final AccessToken accessToken;

    TapTapAccount(String name) {
        accessToken = new AccessToken(name);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
