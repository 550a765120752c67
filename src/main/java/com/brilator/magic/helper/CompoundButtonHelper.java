/*
 * Keeps a weakly held CompoundButton's button image and button tint tied to resource ids so they
 * can be applied again. ResTypeManager splits each id into a color slot and a drawable slot. For
 * the button, a color becomes a ColorDrawable; for the tint, it becomes a ColorStateList. init
 * fills or clears both pairs and calls toggle, and each setter updates and applies one pair.
 * toggle applies all stored slots again through ImageResManager's ResourceWrapper.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;
import com.brilator.magic.resource_manager.ResourceWrapper;

import java.lang.ref.WeakReference;

public class CompoundButtonHelper {
    /**
     * -1 means empty; only positive slots are applied.
     */
    private int buttonColorResId = -1;
    private int buttonDrawableResId = -1;
    private int buttonTintResId = -1;
    private int buttonTintDrawableResId = -1;

    private final WeakReference<CompoundButton> refer;

    public CompoundButtonHelper(WeakReference<CompoundButton> compoundButtonWeakReference) {
        this.refer = compoundButtonWeakReference;
    }

    /**
     * A zero or negative input resets the matching pair to -1 before toggle runs.
     */
    public void init(int button, int buttonTint) {
        if (button > 0) {
            judgeButtonResIdType(button);
        } else {
            buttonColorResId = -1;
            buttonDrawableResId = -1;
        }
        if (buttonTint > 0) {
            judgeTintResIdType(buttonTint);
        } else {
            buttonTintResId = -1;
            buttonTintDrawableResId = -1;
        }
        toggle();
    }

    private void judgeButtonResIdType(int button) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(button);
        buttonColorResId = integerIntegerPair.first;
        buttonDrawableResId = integerIntegerPair.second;
    }

    private void judgeTintResIdType(int tint) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(tint);
        buttonTintResId = integerIntegerPair.first;
        buttonTintDrawableResId = integerIntegerPair.second;
    }

    public void setButtonResource(int button) {
        judgeButtonResIdType(button);
        checkAndSetButton();
    }

    /**
     * The color slot is turned into a ColorDrawable and set first. The drawable slot is set
     * second, so it replaces the color when both are positive. A null drawable is skipped.
     */
    private void checkAndSetButton() {
        if (buttonColorResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            int color = resWrapper.getColor(buttonColorResId);
            if (refer.get() != null) {
                refer.get().setButtonDrawable(new ColorDrawable(color));
            }
        }
        if (buttonDrawableResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            Drawable drawable = resWrapper.getDrawable(buttonDrawableResId);
            if (refer.get() != null && drawable != null) {
                refer.get().setButtonDrawable(drawable);
            }
        }
    }

    public void setButtonTintColor(int buttonTint) {
        judgeTintResIdType(buttonTint);
        checkAndSetButtonTint();
    }

    /**
     * A single color is wrapped by ColorStateList.valueOf so it tints every state. The color-state
     * list is applied after it and wins if both slots are positive.
     */
    private void checkAndSetButtonTint() {
        if (buttonTintResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            int color = resWrapper.getColor(buttonTintResId);
            if (refer.get() != null) {
                refer.get().setButtonTintList(ColorStateList.valueOf(color));
            }
        }
        if (buttonTintDrawableResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            ColorStateList colorStateList = resWrapper.getColorStateList(buttonTintDrawableResId);
            if (refer.get() != null && colorStateList != null) {
                refer.get().setButtonTintList(colorStateList);
            }
        }
    }

    /**
     * Applies the button first and then the tint, from the stored ids only.
     */
    public void  toggle() {
        checkAndSetButton();
        checkAndSetButtonTint();
    }
}
