/*
 * Stand-in for HMS in-app purchases: the purchase page answers unpaid (return code 60000,
 * cancelled) unless a test's own call set paid.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

public class Iap {
    public static boolean paid;

    public static class PurchaseResultInfo {
        private final int returnCode;
        private final String inAppPurchaseData;

        PurchaseResultInfo(int returnCode, String inAppPurchaseData) {
            this.returnCode = returnCode;
            this.inAppPurchaseData = inAppPurchaseData;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public String getInAppPurchaseData() {
            return inAppPurchaseData;
        }
    }

    public static class IapClient {
        private final Activity activity;

        IapClient(Activity activity) {
            this.activity = activity;
        }

        /**
         * HMS instead takes a PurchaseIntentReq and answers with a Task whose result carries the
         * page to open.
         */
        public Intent createPurchaseIntent(String productId, String developerPayload) {
            return new Intent(activity, IapPurchaseActivity.class)
                    .putExtra("productId", productId).putExtra("payload", developerPayload);
        }

        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            return new PurchaseResultInfo(data.getIntExtra("returnCode", 60000), data.getStringExtra("purchaseData"));
        }
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
