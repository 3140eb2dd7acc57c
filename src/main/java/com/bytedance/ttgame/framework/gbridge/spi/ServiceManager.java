package com.bytedance.ttgame.framework.gbridge.spi;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

/** The bridge's view of the service registry: the proxy where one exists, null when absent. */
public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager get() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> clazz) {
        return clazz.cast(getService(clazz.getName()));
    }

    public Object getService(String api) {
        return ModuleManager.INSTANCE.getExternalService(api);
    }
}
