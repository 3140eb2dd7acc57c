package com.bytedance.ttgame.framework.module.spi;

/**
 * Marker of every SDK service API. The registry (ModuleManager) hands out implementations by
 * their API type.
 */
public interface IModuleApi {
}
