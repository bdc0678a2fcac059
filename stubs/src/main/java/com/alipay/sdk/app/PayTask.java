/** Stand-in for the Alipay SDK's PayTask (alipaySdk jar, not served). Alipay is a billing service that
 *  can't be had here: every payment answers unpaid (6001, cancelled) unless a test set testPaid. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Set only by tests: pay() then answers paid (9000). */
    public static boolean testPaid = false;

    public PayTask(Activity activity) {
    }

    /** Pays the order; call it off the main thread. Returns "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        if (testPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
