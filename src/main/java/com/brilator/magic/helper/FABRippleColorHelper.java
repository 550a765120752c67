/*
 * Keeps a floating action button's ripple color bound to a resource id, so that it can be read
 * again from ImageResManager's current resources and reapplied. ResTypeManager splits each id into
 * a plain-color id and a color-state-list id. init or setRippleColor records that pair and applies
 * it, and toggle applies the recorded pair again. The button is held weakly, so once it is
 * collected every apply step does nothing.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;

import androidx.core.util.Pair;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * 悬浮按钮的波纹颜色帮助类
 **/
public class FABRippleColorHelper {

    private final WeakReference<FloatingActionButton> refer;

    /**
     * Both ids start at -1. A value of 0 or less makes checkAndSetRippleColor skip that branch.
     */
    private int rippleColorResId = -1;
    private int rippleColorDrawableResId = -1;

    public FABRippleColorHelper(WeakReference<FloatingActionButton> refer) {
        this.refer = refer;
    }

    public void init(int rippleColorResId) {
        // An id of 0 or less resets both recorded ids, so the toggle below leaves the button's
        // current ripple alone.
        if (rippleColorResId > 0) {
            judgeColorResIdValid(rippleColorResId);
        } else {
            this.rippleColorResId = -1;
            this.rippleColorDrawableResId = -1;
        }
        toggle();
    }

    private void judgeColorResIdValid(int rippleColorResId) {
        Pair<Integer, Integer> typeRes = ResTypeManager.get().getTypeId(rippleColorResId);
        this.rippleColorResId = typeRes.first;
        this.rippleColorDrawableResId = typeRes.second;
    }

    public void setRippleColor(int rippleColorResId) {
        // Unlike init, this does not check that the id is positive, so the pair returned by
        // getTypeId for any value is recorded as is.
        judgeColorResIdValid(rippleColorResId);
        checkAndSetRippleColor();
    }

    private void checkAndSetRippleColor() {
        if (rippleColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(rippleColorResId);
            if (refer.get() != null) {
                refer.get().setRippleColor(colorValue);
            }
        }
        // This branch runs after the color branch. When both ids are positive, the state list
        // replaces the single color just set.
        if (rippleColorDrawableResId > 0) {
            ColorStateList valueCSL = ImageResManager.get().getResWrapper().getColorStateList(rippleColorDrawableResId);
            if (refer.get() != null && valueCSL != null) {
                refer.get().setRippleColor(valueCSL);
            }
        }
    }

    /**
     * 重新应用当前记录的资源
     */
    public void toggle() {
        checkAndSetRippleColor();
    }
}
