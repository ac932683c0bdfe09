/* Stand-in for Superera payments: it answers unpaid unless a test's own call set paid. */
package com.superera.sdk.purchase;

import android.app.Activity;

import com.ui.core.CommonListener;

public class SupereraSDKPaymentManager {
    private static final SupereraSDKPaymentManager INSTANCE = new SupereraSDKPaymentManager();
    public static boolean paid;

    public static SupereraSDKPaymentManager getInstance() {
        return INSTANCE;
    }

    public void startPayment(Activity activity, SupereraSDKPaymentInfo info, CommonListener<Object, Object> listener) {
        if (paid) {
            listener.success(info.orderId);
        } else {
            listener.failed("unpaid " + info.orderId);
        }
    }
}
