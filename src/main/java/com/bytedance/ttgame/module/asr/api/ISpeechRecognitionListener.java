/*
 * Callbacks from speech recognition for init, the engine lifecycle, and partial and final results.
 * Record, volume and translation callbacks default to no-ops, so implementers override only those
 * they need.
 */
package com.bytedance.ttgame.module.asr.api;

import com.bytedance.ttgame.base.GSDKError;

public interface ISpeechRecognitionListener {
    void initSuccess(String msg);

    void initFiled(GSDKError error);

    void engineStart(String msg);

    void engineStop(String msg);

    void engineError(GSDKError error);

    void partialResult(String text, String origin);

    void finalResultSuccess(ASRResult result);

    void finalResultFailed(ASRResult result, GSDKError error);

    /**
     * Because these are default methods, existing implementations still compile without them.
     */
    default void startRecordSuccess() {
    }

    default void startRecordFailed(GSDKError error) {
    }

    default void stopRecordSuccess() {
    }

    default void stopRecordFailed(GSDKError error) {
    }

    default void cancelRecordSuccess() {
    }

    default void cancelRecordFailed(GSDKError error) {
    }

    default void volumeLevel(double volume) {
    }

    default void translateResult(String text) {
    }
}
