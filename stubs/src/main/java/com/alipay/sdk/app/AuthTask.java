/** Stand-in for the Alipay SDK's AuthTask (alipaySdk jar, not served). Alipay's sign-in is a service that
 *  can't be had here: every sign-in answers user-cancelled (6001) unless a test set testAuthCode. */
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {

    /** Set only by tests: auth() then answers signed in (9000) with this auth code. */
    public static String testAuthCode = null;

    public AuthTask(Activity activity) {
    }

    /** Signs the user in; call it off the main thread. Returns "resultStatus={..};memo={..};result={..&auth_code=..}". */
    public String auth(String authInfo, boolean showLoading) {
        if (testAuthCode != null) {
            return "resultStatus={9000};memo={};result={success=true&auth_code=" + testAuthCode + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
