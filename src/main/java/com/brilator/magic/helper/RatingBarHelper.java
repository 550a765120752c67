/*
 * Pushes color, drawable and tint resources onto a RatingBar held through a weak reference,
 * resolving each resource id through ResTypeManager and ImageResManager. Each of six visual slots
 * keeps a pair of ids: the first value from ResTypeManager.getTypeId is read with getColor, and
 * the second is read with getDrawable or getColorStateList. init or a public setter records a pair
 * through judgeResIdType, then the slot's checkAndSet method loads the values and applies them to
 * the view. toggle replays all six checkAndSet methods from the stored ids, so calling it later
 * re-applies whatever ImageResManager resolves at that moment.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RatingBar;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class RatingBarHelper {

    /**
     * Held weakly, so this helper does not keep the RatingBar alive; once the view is collected,
     * get returns null and every apply step below is skipped.
     */
    private final WeakReference<RatingBar> refer;

    public RatingBarHelper(WeakReference<RatingBar> refer) {
        this.refer = refer;
    }

    /**
     * Every id field starts at -1 and is used only when greater than zero, so both -1 and 0 mean
     * nothing to apply for that slot.
     */
    private int progressColorResId = -1;

    /**
     * Filled from the second value of getTypeId and loaded with getDrawable, while its partner
     * above is loaded with getColor.
     */
    private int progressDrawableResId = -1;

    /**
     * For tint slots the second id is loaded with getColorStateList instead of getDrawable,
     * because the tint setters take a ColorStateList.
     */
    private int progressTintColorResId = -1;

    private int progressTintDrawableResId = -1;

    private int progressBackgroundTintColorResId = -1;

    private int progressBackgroundTintDrawableResId = -1;

    private int secondaryProgressTintColorResId = -1;

    private int secondaryProgressTintDrawableResId = -1;

    private int indeterminateColorResId = -1;

    private int indeterminateDrawableResId = -1;

    private int indeterminateTintColorResId = -1;

    private int indeterminateTintDrawableResId = -1;

    /**
     * Selects which pair of id fields judgeResIdType overwrites, with one constant per slot.
     */
    enum ResType {
        PROGRESS, PROGRESS_TINT, PROGRESS_BG_TINT, SECONDARY_PROGRESS_TINT, INDETERMINATE, INDETERMINATE_TINT
    }

    /**
     * Arguments of zero or below are skipped, so the matching fields keep whatever they already
     * held (-1 on a fresh helper, or ids stored earlier by a setter). toggle then applies every
     * slot, not only the ones passed here.
     */
    public void init(int progressRes,
                     int progressTintRes,
                     int progressBackgroundTintRes,
                     int secondaryProgressTintRes,
                     int indeterminateRes,
                     int indeterminateTintRes) {
        if (progressRes > 0) {
            judgeResIdType(progressRes, ResType.PROGRESS);
        }
        if (progressTintRes > 0) {
            judgeResIdType(progressTintRes, ResType.PROGRESS_TINT);
        }
        if (progressBackgroundTintRes > 0) {
            judgeResIdType(progressBackgroundTintRes, ResType.PROGRESS_BG_TINT);
        }
        if (secondaryProgressTintRes > 0) {
            judgeResIdType(secondaryProgressTintRes, ResType.SECONDARY_PROGRESS_TINT);
        }
        if (indeterminateRes > 0) {
            judgeResIdType(indeterminateRes, ResType.INDETERMINATE);
        }
        if (indeterminateTintRes > 0) {
            judgeResIdType(indeterminateTintRes, ResType.INDETERMINATE_TINT);
        }
        // Runs after all pairs are stored, so each slot is applied once from its final ids.
        toggle();
    }

    /**
     * Splits one resource id into the pair from ResTypeManager.getTypeId and stores both halves
     * for the chosen slot, overwriting both previous values even when one half is not positive.
     * Nothing touches the view here.
     */
    private void judgeResIdType(int resId, ResType resType) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(resId);
        switch (resType) {
            case PROGRESS:
                progressColorResId = typeId.first;
                progressDrawableResId = typeId.second;
                break;
            case PROGRESS_TINT:
                progressTintColorResId = typeId.first;
                progressTintDrawableResId = typeId.second;
                break;
            case PROGRESS_BG_TINT:
                progressBackgroundTintColorResId = typeId.first;
                progressBackgroundTintDrawableResId = typeId.second;
                break;
            case SECONDARY_PROGRESS_TINT:
                secondaryProgressTintColorResId = typeId.first;
                secondaryProgressTintDrawableResId = typeId.second;
                break;
            case INDETERMINATE:
                indeterminateColorResId = typeId.first;
                indeterminateDrawableResId = typeId.second;
                break;
            case INDETERMINATE_TINT:
                indeterminateTintColorResId = typeId.first;
                indeterminateTintDrawableResId = typeId.second;
                break;
        }
    }

    /**
     * Unlike init, there is no positivity test; resId goes straight to getTypeId, and only the
     * progress slot is re-applied.
     */
    public void setProgressDrawableRes(int resId) {
        judgeResIdType(resId, ResType.PROGRESS);
        checkAndSetProgressDrawable();
    }

    /**
     * Color first, then drawable: when both stored ids are positive, setProgressDrawable runs
     * twice and the drawable wins. Example: a pair (c, d) with c > 0 and d > 0 leaves
     * getDrawable(d) on the bar; with d = -1 the ColorDrawable built from c stays.
     */
    private void checkAndSetProgressDrawable() {
        if (progressColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(progressColorResId);
            if (refer.get() != null) {
                // A ColorDrawable fills its bounds with the one resolved color and replaces the
                // whole progress drawable.
                refer.get().setProgressDrawable(new ColorDrawable(color));
            }
        }
        if (progressDrawableResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(progressDrawableResId);
            // A null result from getDrawable leaves the current progress drawable, including a
            // color set just above, in place.
            if (refer.get() != null && drawable != null) {
                refer.get().setProgressDrawable(drawable);
            }
        }
    }

    public void setProgressTintColor(int progressTintColorResId) {
        judgeResIdType(progressTintColorResId, ResType.PROGRESS_TINT);
        checkAndSetProgressTint();
    }

    /**
     * Same precedence as the drawable slots: a color id becomes a single-color list through
     * ColorStateList.valueOf, and a positive second id then replaces it with the loaded
     * ColorStateList.
     */
    private void checkAndSetProgressTint() {
        if (progressTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(progressTintColorResId);
            if (refer.get() != null) {
                refer.get().setProgressTintList(ColorStateList.valueOf(color));
            }
        }
        if (progressTintDrawableResId > 0) {
            ColorStateList colorStateList = ImageResManager.get().getResWrapper().getColorStateList(progressTintDrawableResId);
            if (refer.get() != null && colorStateList != null) {
                refer.get().setProgressTintList(colorStateList);
            }
        }
    }

    public void setProgressBackgroundTintColor(int progressBackgroundTintColorResId) {
        judgeResIdType(progressBackgroundTintColorResId, ResType.PROGRESS_BG_TINT);
        checkAndSetProgressBackgroundTint();
    }

    private void checkAndSetProgressBackgroundTint() {
        if (progressBackgroundTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(progressBackgroundTintColorResId);
            if (refer.get() != null) {
                refer.get().setProgressBackgroundTintList(ColorStateList.valueOf(color));
            }
        }
        if (progressBackgroundTintDrawableResId > 0) {
            ColorStateList colorStateList = ImageResManager.get().getResWrapper().getColorStateList(progressBackgroundTintDrawableResId);
            if (refer.get() != null && colorStateList != null) {
                refer.get().setProgressBackgroundTintList(colorStateList);
            }
        }
    }

    public void setSecondaryProgressTintColor(int secondaryProgressTintColorResId) {
        judgeResIdType(secondaryProgressTintColorResId, ResType.SECONDARY_PROGRESS_TINT);
        checkAndSetSecondaryProgressTint();
    }

    private void checkAndSetSecondaryProgressTint() {
        if (secondaryProgressTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(secondaryProgressTintColorResId);
            if (refer.get() != null) {
                refer.get().setSecondaryProgressTintList(ColorStateList.valueOf(color));
            }
        }
        if (secondaryProgressTintDrawableResId > 0) {
            ColorStateList colorStateList = ImageResManager.get().getResWrapper().getColorStateList(secondaryProgressTintDrawableResId);
            if (refer.get() != null && colorStateList != null) {
                refer.get().setSecondaryProgressTintList(colorStateList);
            }
        }
    }

    public void setIndeterminateDrawableRes(int indeterminateDrawableResId) {
        judgeResIdType(indeterminateDrawableResId, ResType.INDETERMINATE);
        checkAndSetIndeterminateDrawable();
    }

    private void checkAndSetIndeterminateDrawable() {
        if (indeterminateColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(indeterminateColorResId);
            if (refer.get() != null) {
                refer.get().setIndeterminateDrawable(new ColorDrawable(color));
            }
        }
        if (indeterminateDrawableResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(indeterminateDrawableResId);
            if (refer.get() != null && drawable != null) {
                refer.get().setIndeterminateDrawable(drawable);
            }
        }
    }

    public void setIndeterminateTintColor(int indeterminateTintColorResId) {
        judgeResIdType(indeterminateTintColorResId, ResType.INDETERMINATE_TINT);
        checkAndSetIndeterminateTint();
    }

    private void checkAndSetIndeterminateTint() {
        if (indeterminateTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(indeterminateTintColorResId);
            if (refer.get() != null) {
                refer.get().setIndeterminateTintList(ColorStateList.valueOf(color));
            }
        }
        if (indeterminateTintDrawableResId > 0) {
            ColorStateList colorStateList = ImageResManager.get().getResWrapper().getColorStateList(indeterminateTintDrawableResId);
            if (refer.get() != null && colorStateList != null) {
                refer.get().setIndeterminateTintList(colorStateList);
            }
        }
    }

    /**
     * Re-resolves and re-applies every slot in a fixed order from the stored ids; slots still at
     * -1 or 0 are not touched, so the bar keeps what it already shows for them.
     */
    public void toggle() {
        checkAndSetProgressDrawable();
        checkAndSetProgressTint();
        checkAndSetProgressBackgroundTint();
        checkAndSetSecondaryProgressTint();
        checkAndSetIndeterminateDrawable();
        checkAndSetIndeterminateTint();
    }
}
