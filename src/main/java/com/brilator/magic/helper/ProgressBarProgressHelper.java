/*
 * Keeps six ProgressBar appearance values bound to resource ids: the progress drawable, progress
 * tint, progress background tint, secondary progress tint, indeterminate drawable and
 * indeterminate tint. These can then be read again from ImageResManager's current resources and
 * reapplied. judgeResIdType sends each id through ResTypeManager, which returns a (plain color id,
 * drawable or state-list id) pair, and stores it in the field pair picked by a ResType value. init
 * records every positive id and then calls toggle. Each public setter records one type and applies
 * only that one. The bar is held weakly, so every apply step checks that it still exists and does
 * nothing once it is collected.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * 进度条的进度颜色帮助类
 **/
public class ProgressBarProgressHelper {

    private final WeakReference<ProgressBar> refer;

    /**
     * There are six field pairs, one per ResType. Each pair holds a plain color id and a drawable
     * or state-list id. Any value that is not positive means that branch is not applied.
     */
    private int progressColorResId = -1;
    private int progressDrawableResId = -1;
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

    public ProgressBarProgressHelper(WeakReference<ProgressBar> refer) {
        this.refer = refer;
    }

    /**
     * 初始化，把所有属性都初始化
     */
    public void init(int progressDrawableRes,
                     int progressTintRes, int progressBackgroundTintRes, int secondaryProgressTintRes,
                     int indeterminateDrawableRes, int indeterminateTintRes) {
        // Arguments of 0 or less are skipped, so the pair recorded earlier for that type stays in
        // place and toggle applies it again.
        if (progressDrawableRes > 0) {
            judgeResIdType(progressDrawableRes, ResType.PROGRESS);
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
        if (indeterminateDrawableRes > 0) {
            judgeResIdType(indeterminateDrawableRes, ResType.INDETERMINATE);
        }
        if (indeterminateTintRes > 0) {
            judgeResIdType(indeterminateTintRes, ResType.INDETERMINATE_TINT);
        }
        // toggle applies all six types, including ones not passed here that were recorded by
        // earlier setter calls.
        toggle();
    }

    /**
     * The ResType value picks which field pair receives the result. typeRes.first goes to the
     * color id and typeRes.second goes to the drawable or state-list id.
     */
    private void judgeResIdType(int resId, ResType resType) {
        // Unboxing the pair's elements into int fields throws NullPointerException if the pair or
        // either element is null.
        Pair<Integer, Integer> typeRes = ResTypeManager.get().getTypeId(resId);
        // Switching on a null resType throws NullPointerException.
        switch (resType) {
            case PROGRESS:
                this.progressColorResId = typeRes.first;
                this.progressDrawableResId = typeRes.second;
                break;
            case PROGRESS_TINT:
                this.progressTintColorResId = typeRes.first;
                this.progressTintDrawableResId = typeRes.second;
                break;
            case PROGRESS_BG_TINT:
                this.progressBackgroundTintColorResId = typeRes.first;
                this.progressBackgroundTintDrawableResId = typeRes.second;
                break;
            case SECONDARY_PROGRESS_TINT:
                this.secondaryProgressTintColorResId = typeRes.first;
                this.secondaryProgressTintDrawableResId = typeRes.second;
                break;
            case INDETERMINATE:
                this.indeterminateColorResId = typeRes.first;
                this.indeterminateDrawableResId = typeRes.second;
                break;
            case INDETERMINATE_TINT:
                this.indeterminateTintColorResId = typeRes.first;
                this.indeterminateTintDrawableResId = typeRes.second;
                break;
        }
    }

    /**
     * Unlike init, the id is recorded without checking that it is positive, and only the progress
     * drawable is reapplied.
     */
    public void setProgressDrawableRes(int progressDrawableRes) {
        judgeResIdType(progressDrawableRes, ResType.PROGRESS);
        checkAndSetProgressDrawable();
    }

    private void checkAndSetProgressDrawable() {
        if (progressColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(progressColorResId);
            if (refer.get() != null) {
                // A color resource becomes a ColorDrawable because setProgressDrawable takes a
                // Drawable.
                refer.get().setProgressDrawable(new ColorDrawable(colorValue));
            }
        }
        // This runs after the color branch. When both ids are positive, this drawable is the one
        // left on the bar.
        if (progressDrawableResId > 0) {
            Drawable valueDrawable = ImageResManager.get().getResWrapper().getDrawable(progressDrawableResId);
            if (refer.get() != null && valueDrawable != null) {
                refer.get().setProgressDrawable(valueDrawable);
            }
        }
    }

    /**
     * This records the PROGRESS_TINT pair and applies only the progress tint.
     */
    public void setProgressTintColor(int progressTintRes) {
        judgeResIdType(progressTintRes, ResType.PROGRESS_TINT);
        checkAndSetProgressTint();
    }

    private void checkAndSetProgressTint() {
        if (progressTintColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(progressTintColorResId);
            if (refer.get() != null) {
                // valueOf makes a list that gives the same color in every state.
                refer.get().setProgressTintList(ColorStateList.valueOf(colorValue));
            }
        }
        // When both ids are positive, this state list replaces the single-color list set just
        // above.
        if (progressTintDrawableResId > 0) {
            ColorStateList valueCSL = ImageResManager.get().getResWrapper().getColorStateList(progressTintDrawableResId);
            if (refer.get() != null && valueCSL != null) {
                refer.get().setProgressTintList(valueCSL);
            }
        }
    }

    /**
     * This records the PROGRESS_BG_TINT pair and applies only the background tint.
     */
    public void setProgressBackgroundTintColor(int progressBackgroundTintRes) {
        judgeResIdType(progressBackgroundTintRes, ResType.PROGRESS_BG_TINT);
        checkAndSetProgressBackgroundTint();
    }

    private void checkAndSetProgressBackgroundTint() {
        if (progressBackgroundTintColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(progressBackgroundTintColorResId);
            if (refer.get() != null) {
                refer.get().setProgressBackgroundTintList(ColorStateList.valueOf(colorValue));
            }
        }
        // This runs after the color branch, so a positive state-list id wins over a positive color
        // id.
        if (progressBackgroundTintDrawableResId > 0) {
            ColorStateList valueCSL = ImageResManager.get().getResWrapper().getColorStateList(progressBackgroundTintDrawableResId);
            if (refer.get() != null && valueCSL != null) {
                refer.get().setProgressBackgroundTintList(valueCSL);
            }
        }
    }

    /**
     * This records the SECONDARY_PROGRESS_TINT pair and reapplies only the secondary progress
     * tint.
     */
    public void setSecondaryProgressTintColor(int secondaryProgressTintRes) {
        judgeResIdType(secondaryProgressTintRes, ResType.SECONDARY_PROGRESS_TINT);
        checkAndSetSecondaryProgressTint();
    }

    private void checkAndSetSecondaryProgressTint() {
        if (secondaryProgressTintColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(secondaryProgressTintColorResId);
            if (refer.get() != null) {
                refer.get().setSecondaryProgressTintList(ColorStateList.valueOf(colorValue));
            }
        }
        // When both are recorded, the state list replaces the single-color list because it is set
        // second.
        if (secondaryProgressTintDrawableResId > 0) {
            ColorStateList valueCSL = ImageResManager.get().getResWrapper().getColorStateList(secondaryProgressTintDrawableResId);
            if (refer.get() != null && valueCSL != null) {
                refer.get().setSecondaryProgressTintList(valueCSL);
            }
        }
    }

    /**
     * This records the INDETERMINATE pair and applies only the indeterminate drawable.
     */
    public void setIndeterminateDrawableRes(int indeterminateDrawableRes) {
        judgeResIdType(indeterminateDrawableRes, ResType.INDETERMINATE);
        checkAndSetIndeterminateDrawable();
    }

    private void checkAndSetIndeterminateDrawable() {
        if (indeterminateColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(indeterminateColorResId);
            if (refer.get() != null) {
                // A color resource is wrapped in a ColorDrawable before it is handed to
                // setIndeterminateDrawable.
                refer.get().setIndeterminateDrawable(new ColorDrawable(colorValue));
            }
        }
        // When both ids are positive, this drawable replaces the ColorDrawable set just above.
        if (indeterminateDrawableResId > 0) {
            Drawable valueDrawable = ImageResManager.get().getResWrapper().getDrawable(indeterminateDrawableResId);
            if (refer.get() != null && valueDrawable != null) {
                refer.get().setIndeterminateDrawable(valueDrawable);
            }
        }
    }

    /**
     * This records the INDETERMINATE_TINT pair and applies only the indeterminate tint.
     */
    public void setIndeterminateTintColor(int indeterminateTintRes) {
        judgeResIdType(indeterminateTintRes, ResType.INDETERMINATE_TINT);
        checkAndSetIndeterminateTint();
    }

    private void checkAndSetIndeterminateTint() {
        if (indeterminateTintColorResId > 0) {
            int colorValue = ImageResManager.get().getResWrapper().getColor(indeterminateTintColorResId);
            if (refer.get() != null) {
                refer.get().setIndeterminateTintList(ColorStateList.valueOf(colorValue));
            }
        }
        // The state list is set last, so it wins over a positive color id.
        if (indeterminateTintDrawableResId > 0) {
            ColorStateList valueCSL = ImageResManager.get().getResWrapper().getColorStateList(indeterminateTintDrawableResId);
            if (refer.get() != null && valueCSL != null) {
                refer.get().setIndeterminateTintList(valueCSL);
            }
        }
    }

    /**
     * 重新应用当前记录的资源
     */
    public void toggle() {
        // Each drawable is applied before its tints, so the tint lists are set on a bar that
        // already has the new drawables.
        checkAndSetProgressDrawable();
        checkAndSetProgressTint();
        checkAndSetProgressBackgroundTint();
        checkAndSetSecondaryProgressTint();
        checkAndSetIndeterminateDrawable();
        checkAndSetIndeterminateTint();
    }

    /**
     * Each constant names one field pair in judgeResIdType. PROGRESS and INDETERMINATE are the
     * drawable slots, and the rest are tint slots.
     */
    enum ResType {
        PROGRESS, PROGRESS_TINT, PROGRESS_BG_TINT, SECONDARY_PROGRESS_TINT, INDETERMINATE, INDETERMINATE_TINT
    }
}
