/*
 * Keeps a weak reference to the activity that resumed last and hands that same reference out on
 * each getMainActivity call. All other lifecycle callbacks are left empty.
 */
package com.bytedance.ttgame.main.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Follows the app's activities (RocketApplication registers it) to know the one in front. */
public class LifecycleService implements ILifecycleService, Application.ActivityLifecycleCallbacks {
    /**
     * Starts empty, so get() is null until an activity resumes. Because the reference is weak, it
     * also turns null once that activity is collected.
     */
    private WeakReference<Activity> mainActivity = new WeakReference<>(null);

    @Override
    public WeakReference<Activity> getMainActivity() {
        return mainActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only a resume replaces it, so a paused or destroyed activity stays the answer until
        // another activity resumes.
        mainActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
