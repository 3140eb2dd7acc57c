/*
 * XHookPlugin wrapper that is fixed at construction on whether to always catch SIGSEGV. a() passes
 * that setting to MTK_PVR_Optimizer and then enables it with the Application stored by
 * a(Application). e() calls SysOptimizer.hookOptimizerEnable, and d() returns the plugin name.
 */
package gsdk.impl.boost.DEFAULT;

import android.app.Application;

import com.bytedance.platform.godzilla.plugin.XHookPlugin;
import com.bytedance.sysoptimizer.MTK_PVR_Optimizer;
import com.bytedance.sysoptimizer.SysOptimizer;

public class MtkPvrOptimizerPlugin extends XHookPlugin {
    private Application application;

    private boolean alwaysCatchSigsegv = false;

    public MtkPvrOptimizerPlugin(boolean alwaysCatchSigsegv) {
        this.alwaysCatchSigsegv = alwaysCatchSigsegv;
    }

    public void a(Application application) {
        super.init(application);
        this.application = application;
    }

    public void a(){
        // Set first so the setting is already in place when enable runs.
        MTK_PVR_Optimizer.setAlwaysCatchSIGSEGV(alwaysCatchSigsegv);
        MTK_PVR_Optimizer.enable(application);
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
        return "MTK_PVR_OptimizerPlugin";
    }
}
