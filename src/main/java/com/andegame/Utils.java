/*
 * Helpers that never throw. saveAsAvatar decodes an image, scales it and rewrites it as PNG.
 * getMac asks the Wi-Fi service first and falls back to the wlan0 network interface. strIsEmpty is
 * the null-or-empty check both of them use. Failures are logged and reported as false or null
 * rather than thrown.
 */
package com.andegame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Small helpers for AppActivity: the avatar file, the Wi-Fi MAC address and string checks.
 */
public class Utils {
    private static final String TAG = "Utils";
    // What WifiInfo reports when the platform hides the real address (Android 6 and later).
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /**
     * Scales the image at src to width x height and writes it to dst as PNG. Returns false when
     * src can't be decoded, the size is not positive or dst can't be written. With deleteSrc, src
     * is deleted after a successful write.
     */
    public static boolean saveAsAvatar(String src, String dst, int width, int height, boolean deleteSrc) {
        // The isFile check rejects a missing path or a directory before any decoding is tried.
        if (strIsEmpty(src) || strIsEmpty(dst) || width <= 0 || height <= 0 || !new File(src).isFile()) {
            return false;
        }
        Bitmap source = BitmapFactory.decodeFile(src);
        if (source == null) {
            Log.e(TAG, "saveAsAvatar: can't decode " + src);
            return false;
        }
        // createScaledBitmap returns the source itself when the size already matches, which is why
        // the scaled bitmap is recycled only when it is a different object.
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        File out = new File(dst);
        // The result of mkdirs is ignored; a directory that still can't be made shows up as the
        // FileOutputStream failure below.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        boolean ok = false;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            ok = scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            Log.e(TAG, "saveAsAvatar: can't write " + dst, e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // A failed close turns a successful compress into false, so src is kept rather
                    // than deleted.
                    ok = false;
                }
            }
        }
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        // src is deleted only after a good write, and never when dst names the same path, because
        // that would remove the avatar just written.
        if (ok && deleteSrc && !src.equals(dst)) {
            new File(src).delete();
        }
        return ok;
    }

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff", or null when it can't be had. Where WifiInfo
     * hides it, the wlan0 interface's hardware address is used.
     */
    public static String getMac() {
        Context context = Cocos2dxActivity.getContext();
        if (context != null) {
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
                String mac = info == null ? null : info.getMacAddress();
                // An empty address, or the placeholder that hides the real one, falls through to
                // the interface lookup, as does any exception from the Wi-Fi service.
                if (!strIsEmpty(mac) && !HIDDEN_MAC.equals(mac)) {
                    return mac.toLowerCase(Locale.US);
                }
            } catch (Exception e) {
                Log.w(TAG, "getMac: " + e);
            }
        }
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] addr = wlan == null ? null : wlan.getHardwareAddress();
            if (addr != null && addr.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    if (sb.length() > 0) sb.append(':');
                    // b & 0xFF maps the signed byte to 0..255, so -86 prints as "aa" and not as a
                    // negative number. Six bytes join with colons into the same lowercase form as
                    // the Wi-Fi branch above.
                    sb.append(String.format(Locale.US, "%02x", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.w(TAG, "getMac: " + e);
        }
        return null;
    }

    /**
     * True for null or ""; a string of spaces counts as not empty.
     */
    public static boolean strIsEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
