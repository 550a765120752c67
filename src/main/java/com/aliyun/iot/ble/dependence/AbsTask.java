/*
 * Base for a unit of work: execute() runs the prepare hook, the abstract action and the post hook
 * in that order and returns the action's result. A thread-safe cancel flag is kept for callers to
 * check; execute() itself ignores it.
 */
package com.aliyun.iot.ble.dependence;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsTask {
    private static final String TAG = "AbsTask";
    private static final boolean DEBUG_LOCAL = false;

    AtomicBoolean mCancelled = new AtomicBoolean(false);

    public final boolean execute(){
        onPrepareAction();
        boolean result = onAction();
        onPostAction(result);

        return result;
    }

    /**
     * Keeps only the text after the last dot, so com.a.Foo gives Foo and a nested class gives
     * Outer$Inner.
     */
    String getName() {
        String name = getClass().getName();
        if (name.contains(".")) {
            name = name.substring(name.lastIndexOf(".") + 1);
        }

        return name;
    }

    public void onPrepareAction(){}
    public abstract boolean onAction();
    public void onPostAction(boolean result){}

    public void cancel() {
        mCancelled.set(true);
    }

    public boolean cancelled() {
        return mCancelled.get();
    }
}
