/* Stand-in for the optimiser plugin base class of the native optimiser library. */
package com.bytedance.platform.godzilla.plugin;

import android.app.Application;

public abstract class BasePlugin {
    public void init(Application application) {
    }

    public abstract void b();

    public abstract void c();

    public abstract String d();
}
