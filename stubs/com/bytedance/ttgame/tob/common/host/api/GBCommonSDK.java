/*
 * Stand-in for ByteDance's GBCommonSDK (douyin): init succeeds, and its services are the aweme
 * authorisation and data-link stand-ins.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;

public class GBCommonSDK {
    public interface InitCallback {
        void onSuccess();

        void onFailed(int code, String message);
    }

    public static Application application;

    public static void onCreate(Application app) {
        application = app;
    }

    public static void init(Activity activity, InitCallback callback) {
        if (application == null) {
            callback.onFailed(-1, "onCreate was not called");
        } else {
            callback.onSuccess();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == IAwemeService.class) {
            return (T) IAwemeService.INSTANCE;
        }
        if (type == IDataLinkService.class) {
            return (T) DataLinkReportService.getInstance();
        }
        return null;
    }
}
