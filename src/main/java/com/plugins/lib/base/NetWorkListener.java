package com.plugins.lib.base;

/** Result of one {@link NetWorkHelper} request. */
public interface NetWorkListener {
    void onRequestSuccess(String data);

    void onRequestFailed(int code, String msg);
}
