/*
 * Keeps four kinds of NavigationView item styling bound to resource ids: text color, icon tint,
 * ripple and item background. The values can then be read again from ImageResManager's current
 * resources and reapplied. ResTypeManager splits each id into a plain-color id and a drawable or
 * state-list id, and judgeColorResIdValid stores that pair in the field pair picked by a numeric
 * type code. init records any positive ids and applies them through toggle. The item setters
 * record one kind and apply it right away. The view is held weakly, and each apply step checks
 * that it still exists.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.util.Pair;

import com.google.android.material.navigation.NavigationView;
import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * NavigationView颜色帮助类
 **/
public class NavigationColorHelper {

    private final WeakReference<NavigationView> refer;

    /**
     * These are four pairs of (color id, drawable or state-list id), one pair per styling kind. A
     * value of -1 or anything not positive means the branch is not applied.
     */
    private int textColorResId = -1;
    private int textColorDrawableResId = -1;
    private int iconTintColorResId = -1;
    private int iconTintColorDrawableResId = -1;
    private int rippleColorResId = -1;
    private int rippleColorDrawableResId = -1;
    private int backgroundColorResId = -1;
    private int backgroundDrawableResId = -1;

    public NavigationColorHelper(WeakReference<NavigationView> refer) {
        this.refer = refer;
    }

    public void init(int textColorResId, int iconTintColorResId, int rippleColorResId, int backgroundColorResId) {
        // A non-positive argument leaves that kind's earlier recorded pair unchanged; it is not
        // reset to -1 as in the other helpers.
        if (textColorResId > 0) {
            judgeColorResIdValid(textColorResId, 0);
        }
        if (iconTintColorResId > 0) {
            judgeColorResIdValid(iconTintColorResId, 1);
        }
        if (rippleColorResId > 0) {
            judgeColorResIdValid(rippleColorResId, 2);
        }
        if (backgroundColorResId > 0) {
            judgeColorResIdValid(backgroundColorResId, 3);
        }
        toggle();
    }

    /**
     * The type codes are 0 for text, 1 for icon tint, 2 for ripple and 3 for item background. Any
     * other code still calls getTypeId but stores nothing.
     */
    private void judgeColorResIdValid(int colorResId, int colorType) {
        // The pair is unboxed into int fields, so a null pair or a null element throws
        // NullPointerException.
        Pair<Integer, Integer> typeRes = ResTypeManager.get().getTypeId(colorResId);
        if (colorType == 0) {
            this.textColorResId = typeRes.first;
            this.textColorDrawableResId = typeRes.second;
        } else if (colorType == 1) {
            this.iconTintColorResId = typeRes.first;
            this.iconTintColorDrawableResId = typeRes.second;
        } else if (colorType == 2) {
            this.rippleColorResId = typeRes.first;
            this.rippleColorDrawableResId = typeRes.second;
        } else if (colorType == 3) {
            this.backgroundColorResId = typeRes.first;
            this.backgroundDrawableResId = typeRes.second;
        }
    }

    /**
     * This records the pair and applies only the text color, without reapplying the other kinds.
     */
    public void setItemTextColor(int colorResId) {
        judgeColorResIdValid(colorResId, 0);
        checkAndSetTextColor();
    }

    private void checkAndSetTextColor() {
        if (textColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(textColorResId);
            if (refer.get() != null) {
                // A single color is turned into a list that gives the same color for every item
                // state.
                refer.get().setItemTextColor(ColorStateList.valueOf(color));
            }
        }
        // This runs after the color branch. When both ids are positive, the state list replaces
        // the single-color list.
        if (textColorDrawableResId > 0) {
            ColorStateList csl = ImageResManager.get().getResWrapper().getColorStateList(textColorDrawableResId);
            if (refer.get() != null && csl != null) {
                refer.get().setItemTextColor(csl);
            }
        }
    }

    /**
     * This records code 1 and applies only the icon tint.
     */
    public void setItemIconTintColor(int colorResId) {
        judgeColorResIdValid(colorResId, 1);
        checkAndSetIconTintColor();
    }

    private void checkAndSetIconTintColor() {
        if (iconTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(iconTintColorResId);
            if (refer.get() != null) {
                // valueOf makes the same color apply to icons in every state.
                refer.get().setItemIconTintList(ColorStateList.valueOf(color));
            }
        }
        if (iconTintColorDrawableResId > 0) {
            ColorStateList csl = ImageResManager.get().getResWrapper().getColorStateList(iconTintColorDrawableResId);
            if (refer.get() != null && csl != null) {
                refer.get().setItemIconTintList(csl);
            }
        }
    }

    /**
     * The id goes through type code 3, so it fills the background pair, and only the item
     * background is reapplied.
     */
    public void setItemBackgroundResource(int colorResId) {
        judgeColorResIdValid(colorResId, 3);
        checkAndSetItemBackground();
    }

    private void checkAndSetItemBackground() {
        if (backgroundColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(backgroundColorResId);
            if (refer.get() != null) {
                // A color resource is wrapped in a ColorDrawable because setItemBackground takes a
                // Drawable.
                refer.get().setItemBackground(new ColorDrawable(colorValue));
            }
        }
        // When both ids are positive, this drawable replaces the ColorDrawable set just above.
        if (backgroundDrawableResId > 0) {
            Drawable valueDrawable = ImageResManager.get().getResWrapper().getDrawable(backgroundDrawableResId);
            if (refer.get() != null && valueDrawable != null) {
                refer.get().setItemBackground(valueDrawable);
            }
        }
    }

    /**
     * 重新应用当前记录的资源
     */
    public void toggle() {
        // Each kind is applied in turn from its own recorded pair. A kind whose ids are not
        // positive is left as the view already has it.
        checkAndSetTextColor();
        checkAndSetIconTintColor();
        checkAndSetRippleColor();
        checkAndSetItemBackground();
    }

    /**
     * 波纹颜色暂不处理
     */
    private void checkAndSetRippleColor() {
        // empty
    }
}
