package com.bytedance.ttgame.module.main.bridge.common;

import android.util.Pair;

import com.bytedance.ttgame.rocketapi.callback.InitCallback;

/** What SdkModule asks of the host: the SDK's init result as (code, message), and a new init. */
public interface IInitialAbilityProvider {
    Pair<Integer, String> STATUS_INIT_SUCCESS = new Pair<>(0, "success");
    Pair<Integer, String> STATUS_INITING = new Pair<>(1, "initing");

    Pair<Integer, String> getInitResult();

    void initSdk(InitCallback callback);
}
