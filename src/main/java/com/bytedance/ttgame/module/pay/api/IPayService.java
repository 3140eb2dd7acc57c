package com.bytedance.ttgame.module.pay.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

/** Buys a product in the store, then waits until the pay server confirms the order. */
public interface IPayService extends IModuleApi {
    void pay(String productId, IResultCallback callback);
}
