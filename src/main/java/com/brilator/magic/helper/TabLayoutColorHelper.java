/*
 * Applies text, selected text, icon tint, ripple, indicator drawable and indicator color to a
 * material TabLayout from resources resolved through ImageResManager. For each of the six parts,
 * ResTypeManager turns one resource id into a pair: the first element is stored as a color id and
 * the second as a drawable or state-list id. The fields start at -1, and only positive ones are
 * applied. The public setters record one part and apply it straight away. toggle() re-applies all
 * six from the stored fields, and init() resets the fields and then calls it. The TabLayout is
 * held weakly, and each apply step is skipped once it has been cleared.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.util.Pair;

import com.google.android.material.tabs.TabLayout;
import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class TabLayoutColorHelper {

    /**
     * Each part has two ids: a single color, and a drawable or ColorStateList id in the second
     * field; -1 means unset.
     */
    private int textColorResId = -1;//普通文字
    private int textDrawableResId = -1;

    private int selectedTextColorResId = -1;//选中文字
    private int selectedTextDrawableResId = -1;

    private int iconTintColorResId = -1;//图标tint
    private int iconTintDrawableResId = -1;

    private int rippleColorResId = -1;//涟漪效果
    private int rippleDrawableResId = -1;

    private int indicatorColorResId = -1;//指示器
    private int indicatorDrawableResId = -1;

    /**
     * This pair feeds setSelectedTabIndicatorColor. It is separate from the indicator drawable
     * pair above, which feeds setSelectedTabIndicator.
     */
    private int indicatorDualColorResId = -1;
    private int indicatorColorDrawableResId = -1;

    /**
     * Weak reference, so the helper does not keep the TabLayout alive; get() returns null once it
     * has been collected.
     */
    private final WeakReference<TabLayout> refer;

    /**
     * Picks which field pair judgeResIdType fills from the looked-up pair.
     */
    enum ResType {
        TEXT_COLOR, SELECTED_TEXT_COLOR, ICON_TINT_COLOR, RIPPLE_COLOR, INDICATOR, INDICATOR_COLOR
    }

    public TabLayoutColorHelper(WeakReference<TabLayout> refer) {
        this.refer = refer;
    }

    /**
     * Every non-positive argument resets its part to -1/-1, so the toggle() at the end applies
     * only the parts passed in with positive ids.
     */
    public void init(int textColorResId, int selectedTextColorResId, int iconTintColorResId,
                     int rippleColorResId, int indicatorResId, int indicatorColorResId) {
        if (textColorResId > 0) {
            judgeResIdType(textColorResId, ResType.TEXT_COLOR);
        } else {
            this.textColorResId = -1;
            this.textDrawableResId = -1;
        }

        if (selectedTextColorResId > 0) {
            judgeResIdType(selectedTextColorResId, ResType.SELECTED_TEXT_COLOR);
        } else {
            this.selectedTextColorResId = -1;
            this.selectedTextDrawableResId = -1;
        }

        if (iconTintColorResId > 0) {
            judgeResIdType(iconTintColorResId, ResType.ICON_TINT_COLOR);
        } else {
            this.iconTintColorResId = -1;
            this.iconTintDrawableResId = -1;
        }

        if (rippleColorResId > 0) {
            judgeResIdType(rippleColorResId, ResType.RIPPLE_COLOR);
        } else {
            this.rippleColorResId = -1;
            this.rippleDrawableResId = -1;
        }

        if (indicatorResId > 0) {
            judgeResIdType(indicatorResId, ResType.INDICATOR);
        } else {
            this.indicatorColorResId = -1;
            this.indicatorDrawableResId = -1;
        }

        if (indicatorColorResId > 0) {
            judgeResIdType(indicatorColorResId, ResType.INDICATOR_COLOR);
        } else {
            this.indicatorDualColorResId = -1;
            this.indicatorColorDrawableResId = -1;
        }
        toggle();
    }

    /**
     * Both pair elements are unboxed as Integer, so a null element throws NullPointerException.
     * Each case writes exactly one field pair.
     */
    private void judgeResIdType(int resId, ResType type) {
        Pair pair = ResTypeManager.get().getTypeId(resId);
        switch (type) {
            case TEXT_COLOR:
                this.textColorResId = (Integer) pair.first;
                this.textDrawableResId = (Integer) pair.second;
                break;
            case SELECTED_TEXT_COLOR:
                this.selectedTextColorResId = (Integer) pair.first;
                this.selectedTextDrawableResId = (Integer) pair.second;
                break;
            case ICON_TINT_COLOR:
                this.iconTintColorResId = (Integer) pair.first;
                this.iconTintDrawableResId = (Integer) pair.second;
                break;
            case RIPPLE_COLOR:
                this.rippleColorResId = (Integer) pair.first;
                this.rippleDrawableResId = (Integer) pair.second;
                break;
            case INDICATOR:
                this.indicatorColorResId = (Integer) pair.first;
                this.indicatorDrawableResId = (Integer) pair.second;
                break;
            case INDICATOR_COLOR:
                this.indicatorDualColorResId = (Integer) pair.first;
                this.indicatorColorDrawableResId = (Integer) pair.second;
                break;
        }
    }

    /**
     * Both ids go to getTypeId without a positive check. Only the text colors are applied
     * afterwards, leaving the other parts untouched.
     */
    public void setTabTextColorsRes(int textColorResId, int selectedTextColorResId) {
        judgeResIdType(textColorResId, ResType.TEXT_COLOR);
        judgeResIdType(selectedTextColorResId, ResType.SELECTED_TEXT_COLOR);
        checkAndSetTabTextColor();
    }

    private void checkAndSetTabTextColor() {
        // A color whose ids are both unset keeps the value the tab layout already has.
        ColorStateList current = this.refer.get() != null ? this.refer.get().getTabTextColors() : null;
        // Starts from the layout's current colors. The selected color is read for state_selected
        // and falls back to the default color, so a layout with a single color yields the same
        // value for both.
        int textColor = current != null ? current.getDefaultColor() : -1;
        int selectedTextColor = current != null
                ? current.getColorForState(new int[]{android.R.attr.state_selected}, textColor) : -1;

        // Later sources override earlier ones. For example, with both text ids positive, the state
        // list's default color replaces the plain color. If getColorStateList returns null, the
        // plain color is kept. Only default colors are used, so other state entries in a state
        // list are dropped.
        if (this.textColorResId > 0) {
            textColor = ImageResManager.get().getResWrapper().getColor(this.textColorResId);
        }
        if (this.textDrawableResId > 0) {
            ColorStateList stateList = ImageResManager.get().getResWrapper().getColorStateList(this.textDrawableResId);
            if (stateList != null) {
                textColor = stateList.getDefaultColor();
            }
        }

        if (this.selectedTextColorResId > 0) {
            selectedTextColor = ImageResManager.get().getResWrapper().getColor(this.selectedTextColorResId);
        }
        if (this.selectedTextDrawableResId > 0) {
            ColorStateList stateList = ImageResManager.get().getResWrapper().getColorStateList(this.selectedTextDrawableResId);
            if (stateList != null) {
                selectedTextColor = stateList.getDefaultColor();
            }
        }

        // Runs only when the view is still alive and at least one text id is set.
        boolean anySet = this.textColorResId > 0 || this.textDrawableResId > 0
                || this.selectedTextColorResId > 0 || this.selectedTextDrawableResId > 0;
        if (this.refer.get() != null && anySet) {
            this.refer.get().setTabTextColors(textColor, selectedTextColor);
        }
    }

    /**
     * Records the icon tint ids and applies only the icon tint.
     */
    public void setTabIconTintResource(int resId) {
        judgeResIdType(resId, ResType.ICON_TINT_COLOR);
        checkAndSetIconTint();
    }

    /**
     * If both ids are positive, the single-color tint is set first and a non-null state list then
     * replaces it.
     */
    private void checkAndSetIconTint() {
        if (this.iconTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.iconTintColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setTabIconTint(ColorStateList.valueOf(color));
            }
        }

        if (this.iconTintDrawableResId > 0) {
            ColorStateList stateList = ImageResManager.get().getResWrapper().getColorStateList(this.iconTintDrawableResId);
            if (this.refer.get() != null && stateList != null) {
                this.refer.get().setTabIconTint(stateList);
            }
        }
    }

    /**
     * Records the ripple ids and applies only the ripple color.
     */
    public void setTabRippleColorResource(int resId) {
        judgeResIdType(resId, ResType.RIPPLE_COLOR);
        checkAndSetRippleColor();
    }

    /**
     * Same rule as the icon tint: the color goes on as a one-entry ColorStateList, and a non-null
     * state list from the second id wins.
     */
    private void checkAndSetRippleColor() {
        if (this.rippleColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.rippleColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setTabRippleColor(ColorStateList.valueOf(color));
            }
        }

        if (this.rippleDrawableResId > 0) {
            ColorStateList stateList = ImageResManager.get().getResWrapper().getColorStateList(this.rippleDrawableResId);
            if (this.refer.get() != null && stateList != null) {
                this.refer.get().setTabRippleColor(stateList);
            }
        }
    }

    /**
     * Records the indicator drawable ids and applies only the indicator.
     */
    public void setSelectedTabIndicator(int resId) {
        judgeResIdType(resId, ResType.INDICATOR);
        checkAndSetIndicator();
    }

    /**
     * A color id becomes a ColorDrawable indicator. A positive drawable id then replaces it,
     * provided getDrawable returns non-null.
     */
    private void checkAndSetIndicator() {
        if (this.indicatorColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.indicatorColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setSelectedTabIndicator(new ColorDrawable(color));
            }
        }

        if (this.indicatorDrawableResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(this.indicatorDrawableResId);
            if (this.refer.get() != null && drawable != null) {
                this.refer.get().setSelectedTabIndicator(drawable);
            }
        }
    }

    /**
     * Records the indicator color ids and applies only the indicator color.
     */
    public void setSelectedTabIndicatorColorRes(int resId) {
        judgeResIdType(resId, ResType.INDICATOR_COLOR);
        checkAndSetIndicatorColor();
    }

    /**
     * setSelectedTabIndicatorColor takes one int, so a state list is reduced to its default color.
     * When both ids are positive, that default color overrides the plain color.
     */
    private void checkAndSetIndicatorColor() {
        if (this.indicatorDualColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.indicatorDualColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setSelectedTabIndicatorColor(color);
            }
        }

        if (this.indicatorColorDrawableResId > 0) {
            ColorStateList stateList = ImageResManager.get().getResWrapper().getColorStateList(this.indicatorColorDrawableResId);
            if (this.refer.get() != null && stateList != null) {
                this.refer.get().setSelectedTabIndicatorColor(stateList.getDefaultColor());
            }
        }
    }

    /**
     * Re-applies all six parts from the stored ids. Parts whose ids are both -1 keep the layout's
     * current values.
     */
    public void toggle() {
        checkAndSetTabTextColor();
        checkAndSetIconTint();
        checkAndSetRippleColor();
        checkAndSetIndicator();
        checkAndSetIndicatorColor();
    }
}
