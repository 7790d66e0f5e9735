/*
 * Turns an image URI from a picker or camera into a filesystem path. getPath sorts the URI by
 * scheme: file URIs answer at once, and content URIs go to queryData, which reads MediaStore's
 * DATA column from the first row it finds. A media document URI is not queried as it stands. Its
 * document id is split into a type and an id, and MediaStore's images table is searched by that
 * id. Every failure path ends in null, so callers must check for it.
 */
package cn.com.telratec.qyq.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Finds the file behind an image URI that a picker or camera handed back.
 */
public class UriUtil {
    private static final String TAG = "UriUtil";
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    /**
     * A file: URI (or one without a scheme) gives its path. A content: URI gives MediaStore's DATA
     * column; a media document URI ("image:123" from ACTION_GET_CONTENT) is looked up in
     * MediaStore's images by its id. Null when there is no such file.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A missing scheme is treated like a file URI, so a bare path such as "/sdcard/a.png"
        // parsed as a URI comes back as "/sdcard/a.png".
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        if (MEDIA_DOCUMENTS.equals(uri.getAuthority()) && DocumentsContract.isDocumentUri(context, uri)) {
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            // "image:123" splits into ["image", "123"] and is looked up by id 123. "video:5", or
            // an id with no colon, gives null without any query.
            if (parts.length != 2 || !"image".equals(parts[0])) {
                return null;
            }
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[] { parts[1] });
        }
        // Any other content URI is queried directly; a provider with no DATA column yields null
        // through the index check in queryData.
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
                    selection, args, null);
            // Only the first row is read; an empty or null cursor falls through to the final null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Any query failure is logged and ends in null; the finally block closes the cursor on
            // every path, including the early return with a result.
            Log.e(TAG, "getPath: " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
