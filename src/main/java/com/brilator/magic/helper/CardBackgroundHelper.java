/*
 * Binds a weakly held CardView's card background color to a resource id so it can be applied
 * again. ResTypeManager splits the id into a plain-color slot and a color-state-list slot. init or
 * setCardBackgroundColor fills these slots, and toggle pushes whatever is stored through
 * ImageResManager's ResourceWrapper.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class CardBackgroundHelper {
    private final WeakReference<CardView> refer;

    /**
     * -1 marks an empty slot; only positive values are applied.
     */
    private int backgroundColorResId = -1;
    private int backgroundColorDrawableResId = -1;

    public CardBackgroundHelper(WeakReference<CardView> refer) {
        this.refer = refer;
    }

    /**
     * A non-positive bg clears both slots before toggle runs, so nothing is applied and the card
     * keeps its current color.
     */
    public void init(int bg) {
        if (bg > 0) {
            judgeBackgroundResIdType(bg);
        } else {
            backgroundColorResId = -1;
            backgroundColorDrawableResId = -1;
        }
        toggle();
    }

    private void judgeBackgroundResIdType(int bg) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(bg);
        backgroundColorResId = integerIntegerPair.first;
        backgroundColorDrawableResId = integerIntegerPair.second;
    }

    public void setCardBackgroundColor(int bg) {
        judgeBackgroundResIdType(bg);
        checkAndSetCardBackgroundColor();
    }

    /**
     * The plain color is set first and the color-state list second, so the list is what stays when
     * both slots are positive. A null list is skipped.
     */
    private void checkAndSetCardBackgroundColor() {
        if (backgroundColorResId > 0) {
            int bgColor = ImageResManager.get().getResWrapper().getColor(backgroundColorResId);
            if (refer.get() != null) {
                refer.get().setCardBackgroundColor(bgColor);
            }
        }
        if (backgroundColorDrawableResId > 0) {
            ColorStateList colorStateList = ImageResManager.get().getResWrapper().getColorStateList(backgroundColorDrawableResId);
            if (refer.get() != null && colorStateList != null) {
                refer.get().setCardBackgroundColor(colorStateList);
            }
        }
    }

    public void toggle() {
        checkAndSetCardBackgroundColor();
    }
}
