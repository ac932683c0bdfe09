/*
 * Small working replacement for the cn.yyxx.support library (permission result callback).
 */
package cn.yyxx.support.permission;

import java.util.List;

public interface IPermissionCallback {
    void onDenied(List<String> permissions, boolean checkNeverAsk);

    void onGranted(List<String> permissions, boolean allGranted);

    void onProxyFinish();
}
