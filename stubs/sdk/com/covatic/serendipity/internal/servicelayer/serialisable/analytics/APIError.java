package com.covatic.serendipity.internal.servicelayer.serialisable.analytics;

/** Part of the replacement for the bundled audience SDK: a failed call to its service layer, as the session item keeps it. */
public final class APIError {
    private final String endpoint;
    private final int code;
    private final String timestamp;
    private final int count;

    public APIError(String endpoint, int code, String timestamp, int count) {
        this.endpoint = endpoint;
        this.code = code;
        this.timestamp = timestamp;
        this.count = count;
    }
}
