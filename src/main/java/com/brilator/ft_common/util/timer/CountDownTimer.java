/*
 * Counts down by reposting one Runnable on a main-looper Handler and measuring the time left
 * against elapsedRealtime. Because of this, late posts do not add up as drift. start always
 * cancels any earlier run first. cancel both clears the running flag and removes pending posts, so
 * a stale tick cannot fire.
 */
package com.brilator.ft_common.util.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down on the main thread: onTick every interval with the time left, onFinish at the end,
 * nothing after cancel.
 */
public class CountDownTimer {
    public interface TickCallback {
        void onTick(long millsRemain);

        void onFinish();
    }

    private final long total;
    private final long interval;
    private final TickCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long end;
    private boolean running;

    public CountDownTimer(long totalMillis, long intervalMillis, TickCallback callback) {
        this.total = totalMillis;
        this.interval = intervalMillis;
        this.callback = callback;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // This catches a tick that was already dequeued when cancel ran.
            if (!running) return;
            long remain = end - android.os.SystemClock.elapsedRealtime();
            if (remain <= 0) {
                running = false;
                callback.onFinish();
            } else {
                callback.onTick(remain);
                // The wait is capped at the time left, so the last check lands at the end. For
                // example, with a 1000 ms interval and 300 ms left, it waits 300 ms and then
                // finishes.
                handler.postDelayed(this, Math.min(interval, remain));
            }
        }
    };

    public synchronized void start() {
        cancel();
        running = true;
        end = android.os.SystemClock.elapsedRealtime() + total;
        handler.post(tick);
    }

    public synchronized void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
