package com.bytedance.ttgame.module.secure.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The secure service's API; this build holds no implementation. */
public interface ISecureService extends IModuleApi {
}
