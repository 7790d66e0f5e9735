// Stand-in for the Qiniu Android SDK's ResponseInfo: the status of one upload as the (local)
// storage stand-in answered it. 200 success, 401 bad token, negative for a local file error.
package com.qiniu.android.http;

public final class ResponseInfo {
    public static final int InvalidFile = -3;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
