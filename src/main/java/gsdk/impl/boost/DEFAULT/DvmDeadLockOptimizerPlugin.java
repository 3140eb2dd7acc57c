/*
 * XHookPlugin wrapper that keeps the Application from a(Application) and hands it to
 * DvmDeadLockOptimizer.optimize in a(); e() calls SysOptimizer.hookOptimizerEnable, and d()
 * returns the plugin name.
 */
package gsdk.impl.boost.DEFAULT;

import android.app.Application;

import com.bytedance.platform.godzilla.plugin.XHookPlugin;
import com.bytedance.sysoptimizer.DvmDeadLockOptimizer;
import com.bytedance.sysoptimizer.SysOptimizer;

public class DvmDeadLockOptimizerPlugin extends XHookPlugin {
    private Application application;

    public void a(Application application) {
        super.init(application);
        this.application = application;
    }

    public void a(){
        // No null check here: calling a() before a(Application) passes null to the optimizer.
        DvmDeadLockOptimizer.optimize(application);
    }

    @Override
    public void e() {
        SysOptimizer.hookOptimizerEnable();
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public String d() {
        return "DvmDeadLockOptimizerPlugin";
    }
}
