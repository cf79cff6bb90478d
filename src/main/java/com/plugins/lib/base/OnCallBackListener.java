package com.plugins.lib.base;

/** One value handed back to the caller (a link, an id, a config string, a timer tick). */
public interface OnCallBackListener {
    void onCallBack(String value);
}
