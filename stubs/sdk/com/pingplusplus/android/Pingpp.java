/* Stand-in for Ping++'s Pingpp: pays a charge made by the app's server through the payment channel's
 * app (WeChat, Alipay). This is billing and no payment can be made here, so it always answers
 * unpaid: PaymentActivity returns to the caller's onActivityResult with REQUEST_CODE_PAYMENT and
 * pay_result "cancel". */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 8888;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
