package com.bytedance.ttgame.framework.module.callback;

/** The answer of an SDK operation; success and failure carry the same result type. */
public interface ICallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
