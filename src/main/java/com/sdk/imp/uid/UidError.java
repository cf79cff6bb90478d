/*
 * Holds the status and message of a failed token request, either as sent by the server or as one
 * of the two constants below.
 */
package com.sdk.imp.uid;

public class UidError {
    public static final String Failed = "failed";
    public static final String JSON_ERROR = "json error";
    private String status = "";
    private String message = "";

    public UidError(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getMsg() {
        return this.message;
    }

    public String getStatus() {
        return this.status;
    }
}
