// Stand-in for the Alipay SDK's PayTask (a payment service, not served here). Billing: it takes no
// payment and answers every order as unpaid (resultStatus 6001, the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs the payment for orderInfo and returns the SDK's result string. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
