/*
 * Keeps the four compound drawables of a weakly held TextView, plus their shared tint, tied to
 * resource ids so they can be rebuilt. ResTypeManager splits each side's id into a color slot and
 * a drawable slot, and colors become ColorDrawables. All four sides are gathered and applied in
 * one call, because the view takes them together. init fills or clears the four sides and then
 * calls toggle, while initTint only stores the tint. setDrawableTintColor stores and applies the
 * tint, and resetDrawablesRes clears the sides from the view.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;
import com.brilator.magic.resource_manager.ResourceWrapper;

import java.lang.ref.WeakReference;

public class CompoundDrawableHelper {
    /**
     * Each side holds a color slot and a drawable slot, with -1 meaning empty. For any side, a
     * positive color slot takes precedence over the drawable.
     */
    private int leftColorResId = -1;
    private int leftDrawableResId = -1;

    private int rightColorResId = -1;
    private int rightDrawableResId = -1;

    private int topColorResId = -1;
    private int topDrawableResId = -1;

    private int bottomColorResId = -1;
    private int bottomDrawableResId = -1;

    /**
     * The tint for all compound drawables at once, split the same way into a color slot and a
     * color-state-list slot.
     */
    private int drawableTintResId = -1;
    private int drawableTintDrawableResId = -1;

    private final WeakReference<TextView> refer;

    public CompoundDrawableHelper(WeakReference<TextView> textViewWeakReference) {
        this.refer = textViewWeakReference;
    }

    /**
     * A non-positive value clears that side; toggle then rebuilds all four sides and applies the
     * tint again.
     */
    public void init(int left, int right, int top, int bottom) {
        if (left > 0) {
            judgeLeftDrawResIdType(left);
        } else {
            leftDrawableResId = -1;
            leftColorResId = -1;
        }
        if (right > 0) {
            judgeRightDrawResIdType(right);
        } else {
            rightDrawableResId = -1;
            rightColorResId = -1;
        }
        if (top > 0) {
            judgeTopDrawResIdType(top);
        } else {
            topDrawableResId = -1;
            topColorResId = -1;
        }
        if (bottom > 0) {
            judgeBottomDrawResIdType(bottom);
        } else {
            bottomDrawableResId = -1;
            bottomColorResId = -1;
        }
        toggle();
    }

    /**
     * Only stores the tint ids; nothing reaches the view until toggle or another apply call runs.
     */
    public void initTint(int tint) {
        if (tint > 0) {
            judgeTintResIdType(tint);
        } else {
            drawableTintResId = -1;
            drawableTintDrawableResId = -1;
        }
    }

    private void judgeLeftDrawResIdType(int left) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(left);
        leftColorResId = integerIntegerPair.first;
        leftDrawableResId = integerIntegerPair.second;
    }

    private void judgeRightDrawResIdType(int right) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(right);
        rightColorResId = integerIntegerPair.first;
        rightDrawableResId = integerIntegerPair.second;
    }

    private void judgeTopDrawResIdType(int top) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(top);
        topColorResId = integerIntegerPair.first;
        topDrawableResId = integerIntegerPair.second;
    }

    private void judgeBottomDrawResIdType(int bottom) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(bottom);
        bottomColorResId = integerIntegerPair.first;
        bottomDrawableResId = integerIntegerPair.second;
    }

    private void judgeTintResIdType(int tint) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(tint);
        drawableTintResId = integerIntegerPair.first;
        drawableTintDrawableResId = integerIntegerPair.second;
    }

    /**
     * init already stores and applies all four sides along with the tint; the call after it sets
     * the drawables again from the same ids.
     */
    public void setCompoundDrawablesRes(int left, int right, int top, int bottom) {
        init(left, right, top, bottom);
        checkAndSetCompoundDrawable();
    }

    /**
     * Clears only the four side slots, not the tint, and removes every compound drawable from the
     * view. checkAndSetCompoundDrawable cannot do this, because it sets nothing when all slots are
     * empty.
     */
    public void resetDrawablesRes() {
        leftDrawableResId = -1;
        leftColorResId = -1;

        rightDrawableResId = -1;
        rightColorResId = -1;

        topDrawableResId = -1;
        topColorResId = -1;

        bottomDrawableResId = -1;
        bottomColorResId = -1;

        if (refer.get() != null) {
            refer.get().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Builds all four sides before making one setter call. For each side, the drawable lookup runs
     * first, and a positive color slot then replaces it with a ColorDrawable. A side with both
     * slots positive therefore ends up with the ColorDrawable.
     */
    private void checkAndSetCompoundDrawable() {
        Drawable leftDraw = null;
        Drawable rightDraw = null;
        Drawable topDraw = null;
        Drawable bottomDraw = null;

        // Stays false when every slot is empty; in that case the view's current drawables are left
        // as they are instead of being cleared.
        boolean isNeedSet = false;

        ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
        // A null result from getDrawable is passed on as null, which leaves that side empty once
        // the set call runs.
        if (leftDrawableResId > 0) {
            leftDraw = resWrapper.getDrawable(leftDrawableResId);
            isNeedSet = true;
        }
        if (leftColorResId > 0) {
            int color = resWrapper.getColor(leftColorResId);
            leftDraw = new ColorDrawable(color);
            isNeedSet = true;
        }

        if (rightDrawableResId > 0) {
            rightDraw = resWrapper.getDrawable(rightDrawableResId);
            isNeedSet = true;
        }
        if (rightColorResId > 0) {
            int color = resWrapper.getColor(rightColorResId);
            rightDraw = new ColorDrawable(color);
            isNeedSet = true;
        }

        if (topDrawableResId > 0) {
            topDraw = resWrapper.getDrawable(topDrawableResId);
            isNeedSet = true;
        }
        if (topColorResId > 0) {
            int color = resWrapper.getColor(topColorResId);
            topDraw = new ColorDrawable(color);
            isNeedSet = true;
        }

        if (bottomDrawableResId > 0) {
            bottomDraw = resWrapper.getDrawable(bottomDrawableResId);
            isNeedSet = true;
        }
        if (bottomColorResId > 0) {
            int color = resWrapper.getColor(bottomColorResId);
            bottomDraw = new ColorDrawable(color);
            isNeedSet = true;
        }

        // The arguments go in the order left, top, right, bottom, as the TextView method expects,
        // which differs from the order the fields are declared.
        if (refer.get() != null && isNeedSet) {
            refer.get().setCompoundDrawablesWithIntrinsicBounds(leftDraw, topDraw, rightDraw, bottomDraw);
        }

    }

    public void setDrawableTintColor(int tint) {
        judgeTintResIdType(tint);
        checkAndSetCompoundDrawableTint();
    }

    /**
     * A plain color is wrapped into a one-state list. The color-state list is set after it and
     * wins if both slots are positive.
     */
    private void checkAndSetCompoundDrawableTint() {
        if (drawableTintResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            int color = resWrapper.getColor(drawableTintResId);
            if (refer.get() != null) {
                refer.get().setCompoundDrawableTintList(ColorStateList.valueOf(color));
            }
        }
        if (drawableTintDrawableResId > 0) {
            ResourceWrapper resWrapper = ImageResManager.get().getResWrapper();
            ColorStateList colorStateList = resWrapper.getColorStateList(drawableTintDrawableResId);
            if (refer.get() != null && colorStateList != null) {
                refer.get().setCompoundDrawableTintList(colorStateList);
            }
        }
    }

    /**
     * Sets the drawables first and then the tint, both from the stored ids.
     */
    public void  toggle() {
        checkAndSetCompoundDrawable();
        checkAndSetCompoundDrawableTint();
    }
}
