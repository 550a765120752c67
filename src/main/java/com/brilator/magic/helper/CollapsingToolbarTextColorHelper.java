/*
 * Keeps a weakly held CollapsingToolbarLayout's collapsed and expanded title colors tied to
 * resource ids so they can be applied again. ResTypeManager splits each id into a plain-color slot
 * and a color-state-list slot, stored separately for each title state. init fills or clears both
 * pairs and then calls toggle. Each public setter updates one pair and applies only that title.
 * toggle resolves all stored slots through ImageResManager's ResourceWrapper.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;

import androidx.core.util.Pair;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class CollapsingToolbarTextColorHelper {
    private final WeakReference<CollapsingToolbarLayout> refer;
    /**
     * -1 marks an empty slot; values of zero or less are never applied.
     */
    private int collapseTitleColorResId = -1;
    private int collapseTitleDrawableResId = -1;
    private int expandTitleColorResId = -1;
    private int expandTitleDrawableResId = -1;

    public CollapsingToolbarTextColorHelper(WeakReference<CollapsingToolbarLayout> refer) {
        this.refer = refer;
    }

    /**
     * A non-positive argument clears the matching pair, so toggle leaves that title color as it
     * is.
     */
    public void init(int collapseColor, int expandColor) {
        if (collapseColor > 0) {
            judgeCollapseColorResIdValid(collapseColor);
        } else {
            collapseTitleColorResId = -1;
            collapseTitleDrawableResId = -1;
        }
        if (expandColor > 0) {
            judgeExpandColorResIdValid(expandColor);
        } else {
            expandTitleColorResId = -1;
            expandTitleDrawableResId = -1;
        }
        toggle();
    }

    private void judgeCollapseColorResIdValid(int collapseColor) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(collapseColor);
        collapseTitleColorResId = integerIntegerPair.first;
        collapseTitleDrawableResId = integerIntegerPair.second;
    }

    private void judgeExpandColorResIdValid(int expandColor) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(expandColor);
        expandTitleColorResId = integerIntegerPair.first;
        expandTitleDrawableResId = integerIntegerPair.second;
    }

    public void setCollapsedTitleTextColor(int collapseColor) {
        judgeCollapseColorResIdValid(collapseColor);
        checkAndSetCollapsedTitleColor();
    }

    /**
     * The int color is set first and the color-state list second, so the list wins when both slots
     * are positive. A null list is skipped.
     */
    private void checkAndSetCollapsedTitleColor() {
        if (collapseTitleColorResId > 0) {
            int colorRes = ImageResManager.get().getResWrapper().getColor(collapseTitleColorResId);
            if (refer.get() != null) {
                refer.get().setCollapsedTitleTextColor(colorRes);
            }
        }
        if (collapseTitleDrawableResId > 0) {
            ColorStateList drawableRes = ImageResManager.get().getResWrapper().getColorStateList(collapseTitleDrawableResId);
            if (refer.get() != null && drawableRes != null) {
                refer.get().setCollapsedTitleTextColor(drawableRes);
            }
        }
    }

    public void setExpandedTitleColor(int expandColor) {
        judgeExpandColorResIdValid(expandColor);
        checkAndSetExpandedTitleColor();
    }

    /**
     * Mirrors the collapsed path: setExpandedTitleColor takes the int and
     * setExpandedTitleTextColor takes the list, applied in that order.
     */
    private void checkAndSetExpandedTitleColor() {
        if (expandTitleColorResId > 0) {
            int colorRes = ImageResManager.get().getResWrapper().getColor(expandTitleColorResId);
            if (refer.get() != null) {
                refer.get().setExpandedTitleColor(colorRes);
            }
        }
        if (expandTitleDrawableResId > 0) {
            ColorStateList drawableRes = ImageResManager.get().getResWrapper().getColorStateList(expandTitleDrawableResId);
            if (refer.get() != null && drawableRes != null) {
                refer.get().setExpandedTitleTextColor(drawableRes);
            }
        }
    }

    /**
     * Applies the collapsed color before the expanded one; the ids are not looked up again.
     */
    public void toggle() {
        checkAndSetCollapsedTitleColor();
        checkAndSetExpandedTitleColor();
    }
}
