/* Stand-in for Ping++'s PaymentActivity, the screen that hands a charge to the payment channel's app
 * and returns its outcome. This is billing: it never pays, it returns at once with Ping++'s unpaid
 * outcome for a payment the user leaves, pay_result "cancel" and error_msg "user_cancelled". */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        result.putExtra("error_msg", "user_cancelled");
        setResult(RESULT_OK, result);
        finish();
    }
}
