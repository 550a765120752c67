/*
 * Keeps a Switch's thumb, thumb tint, track and track tint matched to resources resolved through
 * ImageResManager. Each incoming resource id goes to ResTypeManager, and the returned pair is
 * split into a color id (first) and a drawable or state-list id (second). Both are stored in
 * fields that start at -1. The checkAndSet methods apply whichever stored id is positive, so
 * toggle() can re-apply all four parts at any time. The Switch is held weakly, and each apply step
 * is skipped once it has been cleared.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Switch;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class SwitchHelper {

    /**
     * Each part keeps two ids: a color id, applied as a solid ColorDrawable or a single-color
     * tint, and a drawable id, applied as a Drawable or ColorStateList; -1 means unset.
     */
    private int thumbColorResId = -1;//滑块
    private int thumbDrawableResId = -1;

    private int thumbTintColorResId = -1;
    private int thumbTintDrawableResId = -1;

    private int trackColorResId = -1;//轨道
    private int trackDrawableResId = -1;

    private int trackTintColorResId = -1;
    private int trackTintDrawableResId = -1;

    /**
     * Held weakly so the helper does not keep the Switch alive; get() returns null once the view
     * has been collected.
     */
    private final WeakReference<Switch> refer;

    public SwitchHelper(WeakReference<Switch> refer) {
        this.refer = refer;
    }

    /**
     * A non-positive id clears both fields of its part. The closing toggle() then applies the new
     * thumb ids and whatever track ids are already stored.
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

    /**
     * Only records the track ids; they reach the Switch on the next toggle() call.
     */
    public void initTrack(int trackResId, int trackTintResId) {
        if (trackResId > 0) {
            judgeTrackResIdType(trackResId);
        } else {
            trackColorResId = -1;
            trackDrawableResId = -1;
        }

        if (trackTintResId > 0) {
            judgeTrackTintResIdType(trackTintResId);
        } else {
            trackTintColorResId = -1;
            trackTintDrawableResId = -1;
        }
    }

    /**
     * The pair holds boxed Integers, and unboxing a null element throws NullPointerException, so
     * both slots must be filled.
     */
    private void judgeThumbResIdType(int resId) {
        Pair pair = ResTypeManager.get().getTypeId(resId);
        this.thumbColorResId = (Integer) pair.first;
        this.thumbDrawableResId = (Integer) pair.second;
    }

    private void judgeThumbTintResIdType(int resId) {
        Pair pair = ResTypeManager.get().getTypeId(resId);
        this.thumbTintColorResId = (Integer) pair.first;
        this.thumbTintDrawableResId = (Integer) pair.second;
    }

    private void judgeTrackResIdType(int resId) {
        Pair pair = ResTypeManager.get().getTypeId(resId);
        this.trackColorResId = (Integer) pair.first;
        this.trackDrawableResId = (Integer) pair.second;
    }

    private void judgeTrackTintResIdType(int resId) {
        Pair pair = ResTypeManager.get().getTypeId(resId);
        this.trackTintColorResId = (Integer) pair.first;
        this.trackTintDrawableResId = (Integer) pair.second;
    }

    /**
     * Unlike initThumb, this passes the id to getTypeId even when it is not positive.
     */
    public void setThumbResource(int resId) {
        judgeThumbResIdType(resId);
        checkAndSetThumb();
    }

    /**
     * When both ids are positive, the color is set first and the drawable then replaces it, so the
     * drawable wins. If getDrawable returns null, the color stays.
     */
    private void checkAndSetThumb() {
        if (this.thumbColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.thumbColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setThumbDrawable(new ColorDrawable(color));
            }
        }

        if (this.thumbDrawableResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(this.thumbDrawableResId);
            if (this.refer.get() != null && drawable != null) {
                this.refer.get().setThumbDrawable(drawable);
            }
        }
    }

    public void setThumbTintColor(int resId) {
        judgeThumbTintResIdType(resId);
        checkAndSetThumbTintColor();
    }

    /**
     * A plain color becomes a one-entry ColorStateList via ColorStateList.valueOf; a non-null
     * state list from the second id then overrides it.
     */
    private void checkAndSetThumbTintColor() {
        if (this.thumbTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.thumbTintColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setThumbTintList(ColorStateList.valueOf(color));
            }
        }

        if (this.thumbTintDrawableResId > 0) {
            ColorStateList stateList = ImageResManager.get().getResWrapper().getColorStateList(this.thumbTintDrawableResId);
            if (this.refer.get() != null && stateList != null) {
                this.refer.get().setThumbTintList(stateList);
            }
        }
    }

    public void setTrackResource(int resId) {
        judgeTrackResIdType(resId);
        checkAndSetTrack();
    }

    /**
     * Same order as the thumb: the color goes on as a ColorDrawable, and a non-null drawable then
     * replaces it.
     */
    private void checkAndSetTrack() {
        if (this.trackColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.trackColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setTrackDrawable(new ColorDrawable(color));
            }
        }

        if (this.trackDrawableResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(this.trackDrawableResId);
            if (this.refer.get() != null && drawable != null) {
                this.refer.get().setTrackDrawable(drawable);
            }
        }
    }

    public void setTrackTintColor(int resId) {
        judgeTrackTintResIdType(resId);
        checkAndSetTrackTintColor();
    }

    private void checkAndSetTrackTintColor() {
        if (this.trackTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.trackTintColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setTrackTintList(ColorStateList.valueOf(color));
            }
        }

        if (this.trackTintDrawableResId > 0) {
            ColorStateList stateList = ImageResManager.get().getResWrapper().getColorStateList(this.trackTintDrawableResId);
            if (this.refer.get() != null && stateList != null) {
                this.refer.get().setTrackTintList(stateList);
            }
        }
    }

    /**
     * Applies thumb, thumb tint, track and track tint in that order from the stored ids. A part
     * whose two ids are both -1 keeps what the Switch already has.
     */
    public void toggle() {
        checkAndSetThumb();
        checkAndSetThumbTintColor();
        checkAndSetTrack();
        checkAndSetTrackTintColor();
    }
}
