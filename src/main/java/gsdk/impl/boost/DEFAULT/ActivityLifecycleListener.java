/*
 * Callbacks fed by ActivityLifecycleDispatcher: per-activity created, started, resumed and paused
 * events plus app-wide foreground and background changes.
 */
package gsdk.impl.boost.DEFAULT;

import android.app.Activity;

public interface ActivityLifecycleListener {
    void onCreated(Activity activity);
    void onStarted(Activity activity);
    void onResumed(Activity activity);

    void onForeground(Activity activity);
    void onBackground(Activity activity);

    void onPaused(Activity activity);
}
