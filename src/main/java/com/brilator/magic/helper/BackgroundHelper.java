/*
 * Keeps a weakly held view's background and background tint tied to resource ids so they can be
 * applied again later. ResTypeManager splits each raw id into a color slot and a drawable slot,
 * which are stored in fields. The stored slots are then resolved through ImageResManager's
 * ResourceWrapper and pushed to the view. init resets or splits both ids and applies them. toggle
 * applies whatever is stored, fetching the wrapper afresh on every call.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;
import com.brilator.magic.resource_manager.ResourceWrapper;

import java.lang.ref.WeakReference;

public class BackgroundHelper {
    /**
     * -1 in any of these slots means there is nothing to apply; every check below acts only on
     * values above zero.
     */
    private int backgroundDrawableResId = -1;
    private int backgroundColorResId = -1;
    private int backgroundTintResId = -1;
    private int backgroundTintDrawableResId = -1;

    /**
     * The reference is weak, so the helper does not keep the view alive; every apply step skips
     * the view once it has been collected.
     */
    private final WeakReference<View> refer;

    public BackgroundHelper(WeakReference<View> refer) {
        this.refer = refer;
    }

    /**
     * A non-positive argument clears both slots of that pair, so toggle applies nothing for it;
     * toggle runs once at the end and applies both pairs together.
     */
    public void init(int bg, int tint) {
        if (bg > 0) {
            judgeBackgroundResIdType(bg);
        } else {
            backgroundColorResId = -1;
            backgroundDrawableResId = -1;
        }
        if (tint > 0) {
            judgeTintResIdType(tint);
        } else {
            backgroundTintResId = -1;
            backgroundTintDrawableResId = -1;
        }
        toggle();
    }

    private void judgeBackgroundResIdType(int bg) {
        // The pair's first value goes to the color slot and its second to the drawable slot; both
        // slots are overwritten on every call.
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(bg);
        backgroundColorResId = integerIntegerPair.first;
        backgroundDrawableResId = integerIntegerPair.second;
    }

    private void judgeTintResIdType(int tint) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(tint);
        backgroundTintResId = integerIntegerPair.first;
        backgroundTintDrawableResId = integerIntegerPair.second;
    }

    /**
     * Unlike init, this does no zero check, and it applies only the background, not the tint.
     */
    public void setBackgroundResource(int bg) {
        judgeBackgroundResIdType(bg);
        checkAndSetBackground();
    }

    /**
     * The drawable is set first and the color second, so if both slots are positive the solid
     * color is what remains on the view. A null drawable is skipped and the old background stays.
     */
    public void  checkAndSetBackground() {
        if (backgroundDrawableResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            Drawable drawable = resWrapper.getDrawable(backgroundDrawableResId);
            if (refer.get() != null && drawable != null) {
                refer.get().setBackground(drawable);
            }
        }
        if (backgroundColorResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            int color = resWrapper.getColor(backgroundColorResId);
            if (refer.get() != null) {
                refer.get().setBackgroundColor(color);
            }
        }
    }

    public void setBackgroundTintColor(int tint) {
        judgeTintResIdType(tint);
        checkAndSetBackgroundTint();
    }

    /**
     * A single color is wrapped by ColorStateList.valueOf into a one-state list. If both slots are
     * positive, the color-state list from resources is set last and wins.
     */
    private void checkAndSetBackgroundTint() {
        if (backgroundTintResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            int color = resWrapper.getColor(backgroundTintResId);
            if (refer.get() != null) {
                refer.get().setBackgroundTintList(ColorStateList.valueOf(color));
            }
        }
        if (backgroundTintDrawableResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            ColorStateList colorStateList = resWrapper.getColorStateList(backgroundTintDrawableResId);
            if (refer.get() != null && colorStateList != null) {
                refer.get().setBackgroundTintList(colorStateList);
            }
        }
    }

    /**
     * Applies the background before the tint, using the stored ids without looking them up again.
     */
    public void  toggle() {
        checkAndSetBackground();
        checkAndSetBackgroundTint();
    }
}
