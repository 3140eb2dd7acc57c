/*
 * Reports app launch time once, when the first activity is created, as uptime elapsed since the
 * start time held by AppLaunchTimer, sent to the GPM service as a cost metric. The launchReported
 * flag is the only state: the first onActivityCreated sets it and reports, and any later creation
 * unregisters this callback.
 */
package gsdk.impl.main.DEFAULT;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class StartupLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private final AtomicBoolean launchReported = new AtomicBoolean(false);

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
       // Unregistering happens on the second created activity, not the first, because the first
       // call only reports.
       if (launchReported.get()) {
           activity.getApplication().unregisterActivityLifecycleCallbacks(this);
           return;
       }
       // compareAndSet lets only one caller report if two creations race past the get() check; the
       // flag stays set when the service is missing, so no retry follows.
       if (launchReported.compareAndSet(false,true)) {
           try {
               IGPMService gpmService = ModuleManager.INSTANCE.getService(IGPMService.class);
               if (gpmService == null) {
                   return;
               }
               long cost = SystemClock.uptimeMillis() - AppLaunchTimer.INSTANCE.getLaunchStartTime();
               HashMap<String, Object> paramInfo = new HashMap<>();
               paramInfo.put("type",1);
               gpmService.monitorCost("sn_app_launch","m_init", cost,paramInfo);
           }catch (Throwable e){
               Timber.tag("gsdk_init").e(e, "StartLifecycleCallback failed");
           }
       }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
