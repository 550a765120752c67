/*
 * Wraps an InputConnection and passes calls through to the target, except setSelection with a
 * negative bound.
 */
package com.brilator.magic.protocol;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public final class InputConnectionImpl extends InputConnectionWrapper {

    public InputConnectionImpl(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    /**
     * 忽略负数的选择范围
     */
    @Override
    public boolean setSelection(int start, int end) {
        // A negative start or end is dropped but reported as handled with true, so the target
        // never receives it.
        if (start < 0 || end < 0) {
            return true;
        }
        return super.setSelection(start, end);
    }
}
