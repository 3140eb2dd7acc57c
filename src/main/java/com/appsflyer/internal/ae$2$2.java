/*
 * Builds parameters, attaching the stored context's application, then runs the second ae step only
 * when the first check on them returns true.
 */
package com.appsflyer.internal;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFLogger;

final class ae$2$2 implements Runnable {
    private ae$2 parent;

    ae$2$2(ae$2 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        try {
            g_2 params = new bh();
            Context context = this.parent.this$0.setImeiData;
            // A null context leaves valueOf unset, but the check still runs.
            if (context != null) {
                params.valueOf = (Application) context.getApplicationContext();
            }
            if (ae.access$6400(this.parent.this$0, params, ae.values(this.parent.this$0.setImeiData))) {
                ae.access$7300(this.parent.this$0, params);
            }
        } catch (Throwable t) {
            // Every throwable is caught and logged here, so no failure escapes run.
            AFLogger.AFInAppEventType(t.getMessage(), t);
        }
    }
}
