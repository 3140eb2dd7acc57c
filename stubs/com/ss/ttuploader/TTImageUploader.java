/*
 * Stand-in for the uploader SDK (outside code): on a worker thread it POSTs each file's bytes to
 * <upload domain>/voice/upload with the authorization and user key, and reports the object key the
 * server answers (event 3), or the HTTP status or -1 (event 4), then 0 (all done) or 2 (failed).
 */
package com.ss.ttuploader;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Setters store settings; start uploads the files in turn on a new thread, each read from the
 * media reader if set, else its path. A file left without a key sends events 4 then 2 and ends the
 * run; otherwise 0 follows. setOpenBoe and the reader count do nothing.
 */
public class TTImageUploader {
    private String[] paths = new String[0];
    private String userKey;
    private String authorization;
    private String domain;
    private String objectType;
    private TTImageUploaderListener listener;
    private MediaDataReader reader;

    public void setFilePath(int count, String[] filePaths) {
        paths = Arrays.copyOf(filePaths, count);
    }

    public void setUserKey(String key) {
        userKey = key;
    }

    public void setAuthorization(String auth) {
        authorization = auth;
    }

    public void setImageUploadDomain(String uploadDomain) {
        domain = uploadDomain;
    }

    public void setObjectType(String type) {
        objectType = type;
    }

    public void setListener(TTImageUploaderListener l) {
        listener = l;
    }

    public void setMediaDataReader(MediaDataReader dataReader, int count) {
        reader = dataReader;
    }

    public void setOpenBoe(boolean open) {
    }

    public void start() {
        new Thread(() -> {
            for (int i = 0; i < paths.length; i++) {
                TTImageInfo info = new TTImageInfo();
                info.mFilePath = paths[i];
                try (InputStream in = reader != null ? reader.open() : new FileInputStream(paths[i])) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(domain + "/voice/upload").openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setRequestProperty("Authorization", authorization);
                    connection.setRequestProperty("X-User-Key", userKey);
                    connection.setRequestProperty("X-Object-Type", objectType);
                    try (OutputStream out = connection.getOutputStream()) {
                        in.transferTo(out);
                    }
                    info.mErrcode = connection.getResponseCode();
                    if (info.mErrcode / 100 == 2) {
                        info.mImageToskey = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("key");
                    }
                } catch (Exception e) {
                    info.mErrcode = -1;
                }
                UploadEventManager.instance.add(info.toString());
                if (info.mImageToskey == null) {
                    listener.onNotify(4, i, info);
                    listener.onNotify(2, i, info);
                    return;
                }
                listener.onNotify(3, i, info);
            }
            listener.onNotify(0, 0, null);
        }, "tt-uploader").start();
    }
}
