/*
 * Sets a TextView's cursor drawable from a resource resolved through ImageResManager. The id is
 * split by ResTypeManager into a color id, shown as a solid ColorDrawable, and a drawable id.
 * Nothing is applied below Android Q, which is the level where TextView.setTextCursorDrawable
 * first exists.
 */
package com.brilator.magic.helper;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class TextCursorHelper {

    private int textCursorColorResId = -1;
    private int textCursorDrawableResId = -1;

    private final WeakReference<TextView> refer;

    public TextCursorHelper(WeakReference<TextView> refer) {
        this.refer = refer;
    }

    /**
     * A non-positive id clears both fields, so toggle() then leaves the cursor as it is.
     */
    public void init(int textCursorResId) {
        if (textCursorResId > 0) {
            judgeTextCursorResIdType(textCursorResId);
        } else {
            this.textCursorColorResId = -1;
            this.textCursorDrawableResId = -1;
        }
        toggle();
    }

    private void judgeTextCursorResIdType(int textCursorResId) {
        Pair pair = ResTypeManager.get().getTypeId(textCursorResId);
        this.textCursorColorResId = (Integer) pair.first;
        this.textCursorDrawableResId = (Integer) pair.second;
    }

    public void setTextCursorDrawablesRes(int textCursorResId) {
        judgeTextCursorResIdType(textCursorResId);
        checkAndSetCursorDrawable();
    }

    /**
     * The color and drawable are looked up even below Q, but they are only applied on Q or later.
     * When both ids are positive, the color is set first and a non-null drawable then replaces it.
     */
    private void checkAndSetCursorDrawable() {
        if (this.textCursorColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.textCursorColorResId);
            if (this.refer.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.refer.get().setTextCursorDrawable(new ColorDrawable(color));
            }
        }

        if (this.textCursorDrawableResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(this.textCursorDrawableResId);
            if (this.refer.get() != null && drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.refer.get().setTextCursorDrawable(drawable);
            }
        }
    }

    /**
     * Re-applies the cursor from the stored ids.
     */
    public void toggle() {
        checkAndSetCursorDrawable();
    }
}
