/* Stand-in for the HMS purchase page: it answers at once, paid only when Iap.paid is set. */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IapPurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtra("returnCode", Iap.paid ? 0 : 60000);
        if (Iap.paid) {
            result.putExtra("purchaseData", "{\"developerPayload\":\"" + getIntent().getStringExtra("payload") + "\"}");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
