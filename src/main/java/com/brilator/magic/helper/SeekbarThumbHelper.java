/*
 * Applies a thumb drawable and a thumb tint to a SeekBar held through a weak reference, storing
 * each as a color-id and drawable-id pair from ResTypeManager.getTypeId. initThumb or a setter
 * records a pair, then checkAndSetThumb or checkAndSetThumbTintColor resolves it through
 * ImageResManager and pushes it to the bar; toggle replays both from the stored ids.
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

public class SeekbarThumbHelper {

    private final WeakReference<SeekBar> refer;

    public SeekbarThumbHelper(WeakReference<SeekBar> refer) {
        this.refer = refer;
    }

    /**
     * -1 marks an unused id; each check requires a value above zero.
     */
    private int thumbColorResId = -1;

    private int thumbDrawableResId = -1;

    private int thumbTintColorResId = -1;

    private int thumbTintDrawableResId = -1;

    /**
     * A non-positive argument resets the matching pair to -1, so later toggle calls stop
     * re-applying an earlier thumb or tint. Example: initThumb(0, t) drops the thumb ids and keeps
     * only the tint pair from t.
     */
    public void initThumb(int thumbResId, int thumbTintResId) {
        if (thumbResId > 0) {
            judgeThumbResIdType(thumbResId);
        } else {
            thumbColorResId = -1;
            thumbDrawableResId = -1;
        }
        if (thumbTintResId > 0) {
            judgeThumbTintResIdType(thumbTintResId);
        } else {
            thumbTintColorResId = -1;
            thumbTintDrawableResId = -1;
        }
        toggle();
    }

    private void judgeThumbResIdType(int resId) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(resId);
        thumbColorResId = typeId.first;
        thumbDrawableResId = typeId.second;
    }

    private void judgeThumbTintResIdType(int resId) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(resId);
        thumbTintColorResId = typeId.first;
        thumbTintDrawableResId = typeId.second;
    }

    public void setThumbResource(int resId) {
        judgeThumbResIdType(resId);
        checkAndSetThumb();
    }

    /**
     * When both ids are positive the drawable is set after the color and replaces the
     * ColorDrawable; a null drawable leaves the color thumb in place.
     */
    private void checkAndSetThumb() {
        if (thumbColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(thumbColorResId);
            if (refer.get() != null) {
                refer.get().setThumb(new ColorDrawable(color));
            }
        }
        if (thumbDrawableResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(thumbDrawableResId);
            if (refer.get() != null && drawable != null) {
                refer.get().setThumb(drawable);
            }
        }
    }

    public void setThumbTintColor(int thumbTintResId) {
        judgeThumbTintResIdType(thumbTintResId);
        checkAndSetThumbTintColor();
    }

    /**
     * A ColorStateList from the second id overrides the single-color list built from the first
     * when both ids are positive.
     */
    private void checkAndSetThumbTintColor() {
        if (thumbTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(thumbTintColorResId);
            if (refer.get() != null) {
                refer.get().setThumbTintList(ColorStateList.valueOf(color));
            }
        }
        if (thumbTintDrawableResId > 0) {
            ColorStateList colorStateList = ImageResManager.get().getResWrapper().getColorStateList(thumbTintDrawableResId);
            if (refer.get() != null && colorStateList != null) {
                refer.get().setThumbTintList(colorStateList);
            }
        }
    }

    public void toggle() {
        checkAndSetThumb();
        checkAndSetThumbTintColor();
    }
}
