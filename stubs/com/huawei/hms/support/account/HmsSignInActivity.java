/* Stand-in for the HMS sign-in page: it signs in AccountAuthManager.signInAs at once. */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HmsSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("open_id", AccountAuthManager.signInAs));
        finish();
    }
}
