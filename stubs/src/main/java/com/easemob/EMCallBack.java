/** Stand-in for EMCallBack of the Easemob chat SDK (not served): the answer to an asynchronous chat
 *  call such as login. */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
