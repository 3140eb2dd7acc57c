package com.bytedance.platform.godzilla.plugin;

import android.app.Application;

/** Stand-in for the optimiser plugin base class of the native optimiser library. */
public abstract class BasePlugin {
    public void init(Application application) {
    }

    public abstract void b();

    public abstract void c();

    public abstract String d();
}
