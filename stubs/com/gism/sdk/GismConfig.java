/* Stand-in for Gism's settings: it keeps the app id. */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    final String appId;

    GismConfig(String appId) {
        this.appId = appId;
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private String appId;

        public Builder appID(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Name and channel are dropped, unlike Gism's builder, which keeps them.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder appChannel(String channel) {
            return this;
        }

        public GismConfig build() {
            return new GismConfig(appId);
        }
    }
}
