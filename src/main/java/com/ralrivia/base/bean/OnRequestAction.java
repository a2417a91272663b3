/*
 * Callback pair that HttpClientInst.post reports to on the main thread.
 */
package com.ralrivia.base.bean;

/**
 * Raw result of one HTTP call: the body text on success, or the HTTP status (negative for IO
 * errors) and a text on failure.
 */
public interface OnRequestAction {
    void onRequestSuccess(String data);

    void onRequestFail(int httpResultCode, String errMsg);
}
