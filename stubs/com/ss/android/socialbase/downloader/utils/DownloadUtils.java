/* Stand-in for the download library's helpers (outside code). */
package com.ss.android.socialbase.downloader.utils;

import com.ss.android.socialbase.downloader.exception.BaseException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Flags socket, unknown-host or time-out causes, or codes 1022/1023, as network errors (null gives
 * false); md5Hex returns lowercase hex digests.
 */
public class DownloadUtils {
    /** A connection, host or time-out failure. */
    public static boolean isNetworkError(BaseException e) {
        if (e == null) {
            return false;
        }
        Throwable cause = e.getCause();
        return cause instanceof SocketException || cause instanceof UnknownHostException
                || cause instanceof SocketTimeoutException || e.getErrorCode() == 1022 || e.getErrorCode() == 1023;
    }

    public static String md5Hex(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
