// Stand-in for the Qiniu Android SDK's UploadOptions: an upload's custom "x:" variables, MIME type,
// CRC check, progress handler and cancellation signal. The local stand-in storage uses none of them:
// it keeps no variables or type, copies the file whole, and neither reports progress nor cancels.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         Object progressHandler, Object cancellationSignal) {
    }
}
