/*
 * Wraps an optional CountDownLatch so callers can count it down, and log its state, without
 * checking whether one was ever set.
 */
package com.calverex.sdk.home;

import com.calverex.smart.android.common.utils.L;

import java.util.concurrent.CountDownLatch;

public class CountdownLatchHolder {
    public CountDownLatch countdownLatch;

    public final void setCountdownLatch(CountDownLatch countdownLatch) {
        this.countdownLatch = countdownLatch;
    }

    public final void countDown() {
        // Before setCountdownLatch is called, this does nothing.
        if (countdownLatch != null) {
            countdownLatch.countDown();
            L.i(this.getClass().getSimpleName(), "mCountdownLatch: " + countdownLatch.toString());
        }
    }
}
