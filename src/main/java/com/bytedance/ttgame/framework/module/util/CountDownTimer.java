/*
 * Counts down on the main looper. start records a deadline from elapsedRealtime and posts a tick,
 * which reports the time left and reposts itself until the deadline passes, then calls onFinish
 * once. Restarting removes pending ticks first, so one countdown runs per timer.
 */
package com.bytedance.ttgame.framework.module.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** A countdown on the main looper, so it may be started from any thread and started again. */
public abstract class CountDownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millisInFuture;
    private final long interval;
    private long stopAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
            long left = stopAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
            } else {
                onTick(left);
                // The delay never passes the deadline: 2500 ms left with a 1000 ms interval waits
                // 1000, and at 500 ms left waits 500.
                handler.postDelayed(this, Math.min(left, interval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.interval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized CountDownTimer start() {
        handler.removeCallbacks(tick);
        stopAt = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public synchronized void cancel() {
        // A cancelled countdown calls neither onTick nor onFinish again.
        handler.removeCallbacks(tick);
    }
}
