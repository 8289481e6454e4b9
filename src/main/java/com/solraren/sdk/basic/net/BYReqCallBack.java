/*
 * Receives BYNetRequest's outcome: the answer text on a 2xx status, otherwise a code and a
 * message.
 */
package com.solraren.sdk.basic.net;

/** The outcome of a request; called on a worker thread. */
public interface BYReqCallBack {
    void onSuccess(String response);

    /** code is the HTTP status, or -1 when no answer came. */
    void onFailed(int code, String msg);
}
