/* Stand-in for the uploader SDK's per-file result (outside code). */
package com.ss.ttuploader;

public class TTImageInfo {
    public String mImageToskey;
    public long mErrcode;
    public String mFilePath;

    @Override
    public String toString() {
        return "TTImageInfo{file=" + mFilePath + ", key=" + mImageToskey + ", errcode=" + mErrcode + "}";
    }
}
