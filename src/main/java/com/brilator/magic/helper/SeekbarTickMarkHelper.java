/*
 * Applies a tick mark drawable and a tick mark tint to a SeekBar held through a weak reference.
 * Each resource is split by ResTypeManager.getTypeId into a color id and a drawable id, then
 * loaded through ImageResManager. init or a setter stores a pair, and checkAndSetTickMark or
 * checkAndSetTickMarkTint applies it; toggle replays both. Every apply step also requires Android
 * N (API 24), where SeekBar gained the tick mark setters.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.SeekBar;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class SeekbarTickMarkHelper {

    private final WeakReference<SeekBar> refer;

    public SeekbarTickMarkHelper(WeakReference<SeekBar> refer) {
        this.refer = refer;
    }

    /**
     * -1 means unset; the checks below use only values above zero.
     */
    private int tickMarkDrawableResId = -1;

    private int tickMarkColorResId = -1;

    private int tickMarkTintColorResId = -1;

    private int tickMarkTintDrawableResId = -1;

    /**
     * A non-positive argument resets that pair to -1, so toggle stops applying it. Example:
     * init(m, 0) keeps the tick mark from m and clears any tint.
     */
    public void init(int tickMarkRes, int tickMarkTintRes) {
        if (tickMarkRes > 0) {
            judgeResIdType(tickMarkRes);
        } else {
            tickMarkColorResId = -1;
            tickMarkDrawableResId = -1;
        }
        if (tickMarkTintRes > 0) {
            judgeTintResIdType(tickMarkTintRes);
        } else {
            tickMarkTintColorResId = -1;
            tickMarkTintDrawableResId = -1;
        }
        toggle();
    }

    private void judgeResIdType(int resId) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(resId);
        tickMarkColorResId = typeId.first;
        tickMarkDrawableResId = typeId.second;
    }

    private void judgeTintResIdType(int resId) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(resId);
        tickMarkTintColorResId = typeId.first;
        tickMarkTintDrawableResId = typeId.second;
    }

    public void setTickMarkRes(int resId) {
        judgeResIdType(resId);
        checkAndSetTickMark();
    }

    /**
     * Below API 24 the color and drawable are still loaded, but nothing is set on the bar.
     */
    private void checkAndSetTickMark() {
        if (tickMarkColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(tickMarkColorResId);
            if (refer.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                refer.get().setTickMark(new ColorDrawable(color));
            }
        }
        // If both ids are positive the drawable, when not null, replaces the ColorDrawable set
        // just above.
        if (tickMarkDrawableResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(tickMarkDrawableResId);
            if (refer.get() != null && drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                refer.get().setTickMark(drawable);
            }
        }
    }

    public void setTickMarkTintColor(int tickMarkTintColorResId) {
        judgeTintResIdType(tickMarkTintColorResId);
        checkAndSetTickMarkTint();
    }

    /**
     * A positive second id yields a ColorStateList that overrides the single-color list from the
     * first id.
     */
    private void checkAndSetTickMarkTint() {
        if (tickMarkTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(tickMarkTintColorResId);
            if (refer.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                refer.get().setTickMarkTintList(ColorStateList.valueOf(color));
            }
        }
        if (tickMarkTintDrawableResId > 0) {
            ColorStateList colorStateList = ImageResManager.get().getResWrapper().getColorStateList(tickMarkTintDrawableResId);
            if (refer.get() != null && colorStateList != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                refer.get().setTickMarkTintList(colorStateList);
            }
        }
    }

    /**
     * Re-resolves both pairs from the stored ids and applies them, drawable before tint.
     */
    public void toggle() {
        checkAndSetTickMark();
        checkAndSetTickMarkTint();
    }
}
