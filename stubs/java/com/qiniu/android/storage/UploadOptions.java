// Stand-in for the Qiniu Android SDK's UploadOptions: an upload's custom "x:" variables, MIME type
// and CRC check. The progress handler and cancellation signal are taken as given (the app passes
// null for both); the local stand-in storage neither reports progress nor cancels.
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final Object progressHandler;
    final Object cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         Object progressHandler, Object cancellationSignal) {
        this.params = params == null ? new HashMap<String, String>() : params;
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
