/*
 * Stand-in for the Hyphenate chat SDK's callback of an asynchronous call (com.hyphenate), which no
 * registry serves. Only the members this app calls.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String msg);

    void onProgress(int progress, String status);
}
