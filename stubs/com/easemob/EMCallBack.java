// Stand-in for com.easemob.EMCallBack (Easemob chat SDK, not served by Maven Central): the answer to
// an asynchronous call such as a log-in.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
