/* Stand-in for ByteDance AppLog's init settings: it keeps what it is given. */
package com.bytedance.applog;

public class InitConfig {
    public interface ILogger {
        void log(String msg, Throwable e);
    }

    final String appId;
    final String appName;
    ILogger logger;

    public InitConfig(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public void setUriConfig(int config) {
    }

    public void setEnablePlay(boolean enable) {
    }

    /**
     * Ignored here, unlike AppLog's InitConfig, which keeps the setting for init.
     */
    public void setImeiEnable(boolean enable) {
    }

    public void setMacEnable(boolean enable) {
    }

    public void setAndroidIdEnabled(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
