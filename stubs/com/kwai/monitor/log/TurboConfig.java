/* Stand-in for Kwai Turbo's settings: it keeps the app id. */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    final String appId;

    TurboConfig(String appId) {
        this.appId = appId;
    }

    public static class TurboConfigBuilder {
        private String appId;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Name, channel and debug flag are dropped, while Kwai's builder keeps them.
         */
        public TurboConfigBuilder setAppName(String appName) {
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enable) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(appId);
        }
    }
}
