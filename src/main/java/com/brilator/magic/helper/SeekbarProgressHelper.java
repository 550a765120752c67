/*
 * Resolves and applies progress, background, secondary-progress and indeterminate appearance for a
 * SeekBar reached through a weak reference. A resource id is split by ResTypeManager.getTypeId
 * into a pair: the first part is loaded as a color, and the second as a drawable or
 * ColorStateList, both through ImageResManager. init or a setter stores the pair for one of six
 * slots, and the matching checkAndSet method pushes it to the bar. toggle re-runs every
 * checkAndSet method in turn from the stored ids.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class SeekbarProgressHelper {

    /**
     * A weak reference lets the SeekBar be collected while this helper lives; each apply step
     * checks get() for null and does nothing once the bar is gone.
     */
    private final WeakReference<SeekBar> refer;

    public SeekbarProgressHelper(WeakReference<SeekBar> refer) {
        this.refer = refer;
    }

    /**
     * Ids stay at -1 until a lookup fills them, and every check demands a value above zero, so 0
     * is treated the same as unset.
     */
    private int progressColorResId = -1;

    /**
     * Second half of the progress pair, loaded with getDrawable; the field above is the first
     * half, loaded with getColor.
     */
    private int progressDrawableResId = -1;

    /**
     * Tint pairs load their second id as a ColorStateList, which is what the tint setters accept.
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
     * Tells judgeResIdType which of the six field pairs to overwrite.
     */
    enum ResType {
        PROGRESS, PROGRESS_TINT, PROGRESS_BG_TINT, SECONDARY_PROGRESS_TINT, INDETERMINATE, INDETERMINATE_TINT
    }

    /**
     * Only positive arguments are looked up; any other value leaves that slot's fields unchanged
     * rather than clearing them. Example: init(p, 0, 0, 0, 0, 0) after setProgressTintColor(t)
     * keeps the tint pair from t, and toggle re-applies it.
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
        // Applies all slots only after every pair is stored, so each one is set from its final
        // ids.
        toggle();
    }

    /**
     * Writes both halves of the getTypeId pair into the slot picked by resType, replacing both
     * earlier values unconditionally; the view is left unchanged until a checkAndSet method runs.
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
     * resId is not checked for positivity before the lookup; only the progress slot is re-applied
     * afterwards.
     */
    public void setProgressDrawableRes(int resId) {
        judgeResIdType(resId, ResType.PROGRESS);
        checkAndSetProgressDrawable();
    }

    /**
     * When both ids are positive the color drawable is set and then replaced by the loaded
     * drawable. Example: pair (c, -1) ends with a ColorDrawable of c; pair (c, d) ends with
     * getDrawable(d), unless that returns null, in which case the color stays.
     */
    private void checkAndSetProgressDrawable() {
        if (progressColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(progressColorResId);
            if (refer.get() != null) {
                refer.get().setProgressDrawable(new ColorDrawable(color));
            }
        }
        if (progressDrawableResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(progressDrawableResId);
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
     * A color id turns into a list with the same color for every state via ColorStateList.valueOf;
     * a positive second id then overrides it with the loaded list.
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

    /**
     * Targets the background tint of the progress track, with the same color-then-list precedence.
     */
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

    /**
     * Fills the indeterminate drawable with the same order: a solid ColorDrawable first, then the
     * loaded drawable if its id is positive and it is not null.
     */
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
     * Re-resolves every stored id and reapplies the six slots in a fixed order; slots at -1 or 0
     * are skipped and keep their current look on the bar.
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
