/*
 * Singleton that registers itself as the application's activity lifecycle callback and passes each
 * created, started, resumed and paused event on to a list of ActivityLifecycleListener objects. It
 * also counts started activities to derive an app-wide foreground flag. It fires onForeground when
 * the count goes from 0 to 1 and onBackground when it falls back to 0. A stop caused by a
 * configuration change is skipped, together with the start that follows it, so recreating an
 * activity does not toggle foreground. Events arrive only after register has been called with the
 * Application.
 */
package gsdk.impl.boost.DEFAULT;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private final ArrayList<ActivityLifecycleListener> listeners = new ArrayList<>();
    private String cachedActivityName = null;
    private WeakReference<Activity> currentActivity;
    private boolean changingConfigurations;

    public static ActivityLifecycleDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ActivityLifecycleDispatcher() {
    }

    public void register(Application application) {
        // The platform keeps callbacks in a plain list, so unregistering first stops a repeated
        // register call from adding this object twice and doubling every event.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    static final class InstanceHolder {
        private static final ActivityLifecycleDispatcher INSTANCE = new ActivityLifecycleDispatcher();

        private InstanceHolder() {
        }

    }

    /**
     * Number of started activities not yet stopped, not counting the stop/start pair of a
     * configuration change.
     */
    private int startedCount;

    /**
     * Volatile so isForeground called from another thread sees the value last written by the
     * lifecycle callbacks.
     */
    private volatile boolean foreground;

    public boolean isForeground() {
        return foreground;
    }

    public void addListener(ActivityLifecycleListener l) {
        if (l == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeListener(ActivityLifecycleListener l) {
        if (l == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Returns "" before any activity has resumed or after the last resumed one has been garbage
     * collected; otherwise cachedActivityName if set, else the activity class's canonical name.
     */
    public String getCurrentActivityName() {
        if(currentActivity == null) {
            return "";
        }
        Activity activity = currentActivity.get();
        if(null != activity) {
            return cachedActivityName != null ? cachedActivityName : activity.getClass().getCanonicalName();
        } else {
            return "";
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Object[] array = snapshotListeners();
        for (Object obj : array) {
            ((ActivityLifecycleListener) obj).onCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Object[] array = snapshotListeners();
        for (Object obj : array) {
            ((ActivityLifecycleListener) obj).onStarted(activity);
        }

        // Listeners still get onStarted above. Example: activity A rotates, its stop sets the flag
        // and leaves the count at 1, then the recreated A clears the flag here, so no foreground
        // or background event fires.
        if (changingConfigurations) {
            changingConfigurations = false;
            return;
        }
        if (++startedCount == 1) {
            foreground = true;
            dispatchForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Held weakly so the dispatcher does not keep a finished activity in memory.
        currentActivity = new WeakReference<>(activity);
        cachedActivityName = null;
        Object[] array = snapshotListeners();
        for (Object obj : array) {
            ((ActivityLifecycleListener) obj).onResumed(activity);
        }
    }

    private void dispatchForeground(Activity activity) {
        Object[] array = snapshotListeners();
        for (Object obj : array) {
            ((ActivityLifecycleListener) obj).onForeground(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] array = snapshotListeners();
        for (Object obj : array) {
            ((ActivityLifecycleListener) obj).onPaused(activity);
        }
    }

    /**
     * Copies the listeners under the lock so listeners run outside it and may add or remove
     * listeners during dispatch without breaking iteration; an empty list yields an empty array.
     */
    private Object[] snapshotListeners() {
        Object[] array = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                array = listeners.toArray();
            }
        }
        if (array == null) {
            array = new Object[0];
        }
        return array;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.isChangingConfigurations()) {
            changingConfigurations = true;
            return;
        }
        // Example: A starts (1), B starts (2), A stops (1), B stops (0), and only that last stop
        // fires onBackground.
        if (--startedCount == 0) {
            foreground = false;
            dispatchBackground(activity);
        }
    }

    private void dispatchBackground(Activity activity) {
        Object[] array = snapshotListeners();
        for (Object obj : array) {
            ((ActivityLifecycleListener) obj).onBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }
}
