// Stand-in for the Vungle SDK error (10001 = no ad served).
package com.vungle.ads;

public class VungleError {
    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "VungleError(" + code + ", " + errorMessage + ")";
    }
}
