/*
 * Task that starts an operation with doAction() and blocks until another thread reports the
 * outcome through resultReady(), or until the timeout passes. onAction resets the shared state,
 * then loops: optional delay, doAction(), wait. It retries up to mReTryTotalCount more times while
 * the result is false and the thread is not interrupted. The latch, the ready flag and the retry
 * counter are shared between the waiting thread and the reporting thread.
 */
package com.aliyun.iot.ble.dependence;

import com.aliyun.iot.ble.Config;
import com.aliyun.iot.ble.GattCallbackDispatcher;
import com.aliyun.iot.ble.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsWaitTask extends AbsTask {
    private static final boolean DEBUG_LOCAL = false;
    private static final String TAG = "AbsWaitTask";

    protected AtomicBoolean mReady;
    protected boolean mTimeIsOut;
    protected long mTimeout;

    /**
     * One-shot gate for a single attempt; onAction replaces it before each attempt because a
     * released latch cannot be reset.
     */
    protected CountDownLatch mCountDownLatch = new CountDownLatch(1);

    protected AtomicInteger mReTryCount;
    protected int mReTryTotalCount;

    public AbsWaitTask(long timeout) {
        mTimeout = timeout;

        mReady = new AtomicBoolean(false);
        mReTryCount = new AtomicInteger(0);
    }

    protected boolean waitResult() {
        return waitResult(mTimeout);
    }

    /**
     * Returns the ready flag rather than whether the latch opened. A timeout with no report gives
     * false, and resultReady(false) opens the latch early and also gives false. An interrupt
     * restores the thread's flag, which then stops further retries.
     */
    protected boolean waitResult(long timeout) {
        try {
            if(DEBUG_LOCAL) {
                Log.d(TAG, getName() + " wait in thread:" + GattCallbackDispatcher.threadInfo(Thread.currentThread()));
            }

            boolean await = mCountDownLatch.await(timeout, TimeUnit.MILLISECONDS);
            mTimeIsOut = !await;

            if (!await) {
                Log.w(TAG, getName() + " await timeout[" + timeout + "]");
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return mReady.get();
    }

    protected void resultReady() {
        resultReady(true);
    }

    /**
     * The flag is set before the countdown so the waiter always reads the reported value once it
     * wakes.
     */
    protected void resultReady(boolean ready) {
        mReady.set(ready);
        mCountDownLatch.countDown();
    }

    @Override
    public final boolean onAction() {
        // Clears state left by a previous execute() so a reused task starts again from attempt
        // zero.
        mReTryCount.set(0);
        mReady.set(false);
        mCountDownLatch = new CountDownLatch(1);

        // With mReTryTotalCount = 2 this allows three attempts: the counter becomes 1, 2 and 3,
        // and a third failure returns false because 3 > 2. Left at its default of 0, only one
        // attempt runs.
        do {
            if (mReTryCount.get() > 0) {
                mCountDownLatch = new CountDownLatch(1);

                long delay = getRetryDelay(mReTryCount.get());

                Log.w(TAG, getName() + " retry again. retry-count:" + mReTryCount + "/" + mReTryTotalCount + "+" + delay);

                if (delay > 0) {
                    // retry需要延时
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }

            }

            doAction();
            boolean result = waitResult();

            if (mReTryCount.get() > 0 && mReTryCount.get() <= mReTryTotalCount && result) {
                Log.d(TAG, getName() + " success after retry, retry-count:" + mReTryCount.get() + "/" + mReTryTotalCount);
            }

            mReTryCount.incrementAndGet();

            // An interrupted thread gives up after the current attempt, even if retries remain.
            if (mReTryCount.get() <= mReTryTotalCount && !result && !Thread.currentThread().isInterrupted()) {
                continue;
            }

            if(!result) {
                android.util.Log.w(TAG, "onAction failed. task:"+getName());
            } else {
                if (DEBUG_LOCAL || Config.DEBUG) {
                    android.util.Log.v(TAG, "onAction success. task:"+getName());
                }
            }

            return result;

        } while (true);
    }

    protected abstract void doAction();

    /**
     * Pause in milliseconds before retry number retryCount, counted from 1; zero or less means no
     * pause. Subclasses may override it for backoff.
     */
    protected long getRetryDelay(int retryCount) {
        return 0;
    }

}
