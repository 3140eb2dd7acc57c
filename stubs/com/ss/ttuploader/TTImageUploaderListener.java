/* Stand-in for the uploader SDK's listener (outside code). Events: 3 one file done, 4 one file failed, 0 all done, 2 failed. */
package com.ss.ttuploader;

public interface TTImageUploaderListener {
    void onNotify(int event, long tag, TTImageInfo info);
}
