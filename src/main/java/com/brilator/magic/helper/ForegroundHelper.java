/*
 * Keeps a view's foreground drawable and foreground tint bound to resource ids, so both can be
 * read again from ImageResManager's current resources and reapplied. ResTypeManager splits each
 * incoming id into a plain-color id and a drawable or state-list id, and those are stored in two
 * field pairs, one for the foreground and one for the tint. init records both pairs and applies
 * them, and each setter records and applies one pair. toggle reapplies everything, foreground
 * first and then tint. The view is held weakly, so after it is collected the apply steps do
 * nothing.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * 前景颜色帮助类
 **/
public class ForegroundHelper {

    private final WeakReference<View> refer;

    /**
     * There are two pairs, foreground (color id, drawable id) and tint (color id, state-list id).
     * A value of -1 or anything not positive means that piece is not applied.
     */
    private int foregroundDrawableResId = -1;
    private int foregroundColorResId = -1;
    private int foregroundTintResId = -1;
    private int foregroundTintDrawableResId = -1;

    public ForegroundHelper(WeakReference<View> refer) {
        this.refer = refer;
    }

    public void init(int backgroundResId, int imageTintResId) {
        // A non-positive id resets the foreground pair to -1, so toggle then leaves the view's
        // existing foreground untouched.
        if (backgroundResId > 0) {
            judgeForegroundResIdType(backgroundResId);
        } else {
            this.foregroundColorResId = -1;
            this.foregroundDrawableResId = -1;
        }

        // The tint is handled separately from the foreground, so either one can be reset while the
        // other stays recorded.
        if (imageTintResId > 0) {
            judgeTintResIdType(imageTintResId);
        } else {
            this.foregroundTintResId = -1;
            this.foregroundTintDrawableResId = -1;
        }
        toggle();
    }

    private void judgeForegroundResIdType(int backgroundResId) {
        Pair<Integer, Integer> typeRes = ResTypeManager.get().getTypeId(backgroundResId);
        this.foregroundColorResId = typeRes.first;
        this.foregroundDrawableResId = typeRes.second;
    }

    private void judgeTintResIdType(int imageTintResId) {
        // typeRes.first and typeRes.second are unboxed to int, so a null pair or a null element
        // throws NullPointerException here.
        Pair<Integer, Integer> typeRes = ResTypeManager.get().getTypeId(imageTintResId);
        this.foregroundTintResId = typeRes.first;
        this.foregroundTintDrawableResId = typeRes.second;
    }

    public void setForegroundResource(int backgroundResId) {
        judgeForegroundResIdType(backgroundResId);
        checkAndSetForeground();
    }

    private void checkAndSetForeground() {
        if (foregroundColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(foregroundColorResId);
            if (refer.get() != null) {
                // The color is wrapped in a ColorDrawable because setForeground takes only a
                // Drawable.
                refer.get().setForeground(new ColorDrawable(colorValue));
            }
        }
        // This branch runs after the color branch. When both ids are positive, the drawable
        // replaces the ColorDrawable just set.
        if (foregroundDrawableResId > 0) {
            Drawable valueDrawable = ImageResManager.get().getResWrapper().getDrawable(foregroundDrawableResId);
            if (refer.get() != null && valueDrawable != null) {
                refer.get().setForeground(valueDrawable);
            }
        }
    }

    public void setForegroundTintColor(int imageTintResId) {
        judgeTintResIdType(imageTintResId);
        checkAndSetForegroundTint();
    }

    private void checkAndSetForegroundTint() {
        if (foregroundTintResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(foregroundTintResId);
            if (refer.get() != null) {
                // ColorStateList.valueOf makes a list that gives this one color for every view
                // state.
                refer.get().setForegroundTintList(ColorStateList.valueOf(colorValue));
            }
        }
        if (foregroundTintDrawableResId > 0) {
            ColorStateList valueCSL = ImageResManager.get().getResWrapper().getColorStateList(foregroundTintDrawableResId);
            if (refer.get() != null && valueCSL != null) {
                refer.get().setForegroundTintList(valueCSL);
            }
        }
    }

    /**
     * 重新应用当前记录的资源
     */
    public void toggle() {
        // The foreground is applied before the tint, so the tint list is set on the view that
        // already has the new foreground.
        checkAndSetForeground();
        checkAndSetForegroundTint();
    }
}
