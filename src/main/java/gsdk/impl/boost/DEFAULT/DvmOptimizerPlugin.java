/*
 * Plugin wrapper that keeps the Application given to a(Application) and, when a() runs, passes it
 * to DvmOptimizer.optDvmLinearAllocBuffer; b and c do nothing and d returns the plugin name.
 */
package gsdk.impl.boost.DEFAULT;

import android.app.Application;

import com.bytedance.platform.godzilla.plugin.BasePlugin;
import com.bytedance.sysoptimizer.DvmOptimizer;

public class DvmOptimizerPlugin extends BasePlugin {
    private Application application;

    public void a(Application application) {
        super.init(application);
        this.application = application;
    }

    public void a(){
        // a() has no effect until a(Application) has stored a non-null application.
        if (application != null){
            DvmOptimizer.optDvmLinearAllocBuffer(application);
        }
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public String d() {
        return "DvmOptimizerPlugin";
    }
}
