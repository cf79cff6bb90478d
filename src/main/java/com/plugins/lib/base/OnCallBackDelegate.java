package com.plugins.lib.base;

/** The game's answer for a request: the body on success, the code and message on failure. */
public interface OnCallBackDelegate {
    void onSuccess(String data);

    void onFailure(int code, String msg);
}
