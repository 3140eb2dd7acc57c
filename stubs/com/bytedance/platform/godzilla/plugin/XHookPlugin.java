package com.bytedance.platform.godzilla.plugin;

/** Stand-in for the hook-based optimiser plugin base class of the native optimiser library. */
public abstract class XHookPlugin extends BasePlugin {
    public abstract void e();
}
