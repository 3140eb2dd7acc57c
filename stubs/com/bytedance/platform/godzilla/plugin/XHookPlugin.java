/* Stand-in for the hook-based optimiser plugin base class of the native optimiser library. */
package com.bytedance.platform.godzilla.plugin;

public abstract class XHookPlugin extends BasePlugin {
    public abstract void e();
}
