package com.bytedance.ttgame.main.internal.cache;

/** Told when the remote settings of its id are loaded or updated. */
public interface IRemoteConfigListener {
    void onUpdate();
}
