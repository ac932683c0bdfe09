/* Stand-in for HMS game init settings, with the anti-addiction exit callback. */
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public interface AntiAddictionCallback {
        void onExit();
    }

    public AppParams(AccountAuthParams params, AntiAddictionCallback callback) {
    }
}
