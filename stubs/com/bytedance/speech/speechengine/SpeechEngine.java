/* Stand-in for the speech engine SDK's engine interface (the engine is outside this project). */
package com.bytedance.speech.speechengine;

public interface SpeechEngine {
    long createEngine();

    int setOptionString(long handle, String key, String value);

    int setOptionInt(long handle, String key, int value);

    int setOptionBoolean(long handle, String key, boolean value);

    int initEngine(long handle);

    /** Frees the engine of that handle; a recording still running ends without messages. */
    void destroyEngine(long handle);

    void setListener(SpeechListener listener);

    /** 1000 start recording, 1100 finish and recognise, 1001 stop, 2001 stop without messages. */
    int sendDirective(long handle, int directive, String data);

    interface SpeechListener {
        /** 1001 started, 1002 stopped, 1003 error, 1204 final result JSON, 1600 volume in dB. */
        void onSpeechMessage(int type, byte[] data, int len);
    }
}
