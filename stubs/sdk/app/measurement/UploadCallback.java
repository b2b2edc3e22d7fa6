package app.measurement;

import java.util.Map;

/** Stand-in for the measurement library's upload callback (the library's internals cannot be had). */
public interface UploadCallback {
    void onUploadResponse(String appId, int responseCode, Throwable error, byte[] response, Map headers);
}
