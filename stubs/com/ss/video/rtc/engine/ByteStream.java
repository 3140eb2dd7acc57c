/* Stand-in for the RTC engine's remote stream (the engine is not part of this project). */
package com.ss.video.rtc.engine;

public class ByteStream {
    public final String userId;

    public ByteStream(String userId) {
        this.userId = userId;
    }
}
