/*
 * Records resource ids for a SwitchCompat's thumb and track drawables and their tint lists, and
 * applies the resolved values to the switch. Each id is split by ResTypeManager into a plain-color
 * id and a drawable or color-state-list id, stored as a field pair. A checkAndSet method resolves
 * that pair through ImageResManager's current resource wrapper, plain color first. toggle
 * reapplies all four pairs, and the weakly held switch is left alone once collected.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * Switch compat auto swap color management helper
 */
public class SwitchCompatHelper {

    private final WeakReference<SwitchCompat> refer;

    private int thumbColorResId = -1;
    private int thumbDrawableResId = -1;
    private int thumbTintColorResId = -1;
    private int thumbTintDrawableResId = -1;
    private int trackColorResId = -1;
    private int trackDrawableResId = -1;
    private int trackTintColorResId = -1;
    private int trackTintDrawableResId = -1;

    public SwitchCompatHelper(WeakReference<SwitchCompat> refer) {
        this.refer = refer;
    }

    /**
     * Unlike the slider helper, a non-positive argument clears its pair to -1, so toggle no longer
     * reapplies that part. It ends with toggle, which also applies any track ids already recorded.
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
     * Records or clears the track pairs without applying them. They reach the switch on the next
     * toggle, so call this before initThumb or call toggle afterwards.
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
     * Overwrites both thumb fields with the pair from ResTypeManager; the three methods below do
     * the same for their own fields.
     */
    private void judgeThumbResIdType(int thumbRes) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(thumbRes);
        thumbColorResId = typeId.first;
        thumbDrawableResId = typeId.second;
    }

    private void judgeThumbTintResIdType(int thumbTinRes) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(thumbTinRes);
        thumbTintColorResId = typeId.first;
        thumbTintDrawableResId = typeId.second;
    }

    private void judgeTrackResIdType(int trackRes) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(trackRes);
        trackColorResId = typeId.first;
        trackDrawableResId = typeId.second;
    }

    private void judgeTrackTintResIdType(int trackTintRes) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(trackTintRes);
        trackTintColorResId = typeId.first;
        trackTintDrawableResId = typeId.second;
    }

    public void setThumbResource(int thumbResId) {
        judgeThumbResIdType(thumbResId);

        checkAndSetThumb();
    }

    /**
     * A plain color becomes a ColorDrawable that replaces the thumb drawable. A positive drawable
     * id then replaces it again if it resolves to non-null, so the drawable wins when both ids are
     * set.
     */
    private void checkAndSetThumb() {
        if (thumbColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(thumbColorResId);
            if (refer.get() != null) {
                refer.get().setThumbDrawable(new ColorDrawable(color));
            }
        }

        if (thumbDrawableResId > 0) {
            Drawable thumbDrawable = ImageResManager.get().getResWrapper().getDrawable(thumbDrawableResId);
            if (refer.get() != null && thumbDrawable != null) {
                refer.get().setThumbDrawable(thumbDrawable);
            }
        }
    }

    public void setThumbTintColor(int thumbTintResId) {
        judgeThumbTintResIdType(thumbTintResId);

        checkAndSetThumbTintColor();
    }

    /**
     * The color state list, when non-null, overrides the single color set just before it.
     */
    private void checkAndSetThumbTintColor() {
        if (thumbTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(thumbTintColorResId);
            if (refer.get() != null) {
                refer.get().setThumbTintList(ColorStateList.valueOf(color));
            }
        }

        if (thumbTintDrawableResId > 0) {
            ColorStateList thumbColorStateList = ImageResManager.get().getResWrapper().getColorStateList(thumbTintDrawableResId);
            if (refer.get() != null && thumbColorStateList != null) {
                refer.get().setThumbTintList(thumbColorStateList);
            }
        }
    }

    public void setTrackResource(int trackResId) {
        judgeTrackResIdType(trackResId);
        checkAndSetTrack();
    }

    /**
     * Same color-then-drawable order as checkAndSetThumb, but it replaces the track drawable.
     */
    private void checkAndSetTrack() {
        if (trackColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(trackColorResId);
            if (refer.get() != null) {
                refer.get().setTrackDrawable(new ColorDrawable(color));
            }
        }

        if (trackDrawableResId > 0) {
            Drawable trackDrawable = ImageResManager.get().getResWrapper().getDrawable(trackDrawableResId);
            if (refer.get() != null && trackDrawable != null) {
                refer.get().setTrackDrawable(trackDrawable);
            }
        }
    }

    public void setTrackTintColor(int trackTintResId) {
        judgeTrackTintResIdType(trackTintResId);

        checkAndSetTrackTintColor();
    }

    private void checkAndSetTrackTintColor() {
        if (trackTintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(trackTintColorResId);
            if (refer.get() != null) {
                refer.get().setTrackTintList(ColorStateList.valueOf(color));
            }
        }

        if (trackTintDrawableResId > 0) {
            ColorStateList trackTintColorStateList = ImageResManager.get().getResWrapper().getColorStateList(trackTintDrawableResId);
            if (refer.get() != null && trackTintColorStateList != null) {
                refer.get().setTrackTintList(trackTintColorStateList);
            }
        }
    }

    /**
     * Runs thumb, thumb tint, track, then track tint, reading the current resource wrapper each
     * time. Pairs with no positive id leave the switch as it is.
     */
    public void toggle() {
        checkAndSetThumb();
        checkAndSetThumbTintColor();
        checkAndSetTrack();
        checkAndSetTrackTintColor();
    }
}
