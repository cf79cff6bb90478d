// Stand-in for the errors a MAX adapter hands its host.
package com.applovin.mediation.adapter;

import com.applovin.impl.mediation.MaxErrorImpl;

public class MaxAdapterError extends MaxErrorImpl {
    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(-5200, "Unspecified Error");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5202, "Invalid Configuration");
    public static final MaxAdapterError BAD_REQUEST = new MaxAdapterError(-5203, "Bad Request");
    public static final MaxAdapterError NOT_INITIALIZED = new MaxAdapterError(-5204, "Not Initialized");
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(-5205, "Ad Not Ready");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(-5207, "No Connection");
    public static final MaxAdapterError SERVER_ERROR = new MaxAdapterError(-5208, "Server Error");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5209, "Internal Error");
    public static final MaxAdapterError SIGNAL_COLLECTION_TIMEOUT = new MaxAdapterError(-5210, "Signal Collection Timed Out");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No Fill");

    private final int mediatedNetworkErrorCode;

    public MaxAdapterError(int code, String message) {
        this(code, message, 0, null);
    }

    public MaxAdapterError(int code, String message, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        super(code, message);
        // The mediated network message is dropped here, while the SDK's error keeps it and returns
        // it from getMediatedNetworkErrorMessage.
        this.mediatedNetworkErrorCode = mediatedNetworkErrorCode;
    }

    public int getMediatedNetworkErrorCode() {
        return mediatedNetworkErrorCode;
    }

    @Override
    public String toString() {
        return "MaxAdapterError{code=" + getCode() + ", message=" + getMessage()
                + ", network code=" + mediatedNetworkErrorCode + "}";
    }
}
