/*
 * Declares lookup of a single cloud-controlled value by key.
 */
package com.bytedance.ttgame.module.cloud.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK's cloud-controlled values. */
public interface ICloudService extends IModuleApi {
    Object fetchValue(String key);
}
