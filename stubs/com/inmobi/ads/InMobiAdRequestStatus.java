// Stand-in for InMobi's load-failure status.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode { NO_FILL }

    private final StatusCode statusCode;

    InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        // Gives fixed text, whatever the status.
        return "no ad for this placement";
    }
}
