/*
 * Keeps resource ids for each colorable part of a Material Slider (track, ticks, thumb, thumb
 * stroke, outline shadows and a custom thumb drawable) and pushes the resolved values into the
 * slider. Each incoming id is split by ResTypeManager into a plain-color id and a second id, used
 * as a color state list or a drawable, and stored in that part's field pair. The matching
 * checkAndSet method then resolves the pair through ImageResManager's current resource wrapper.
 * Public setters store and apply one part at once, init stores many, and toggle reapplies every
 * stored pair. The slider is held weakly, and each apply step does nothing once it has been
 * collected.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.util.Pair;

import com.google.android.material.slider.Slider;
import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * Slider auto swap color management helper
 */
public class SliderColorHelper {
    /* Slider with multi custom color support */
    private final WeakReference<Slider> refer;

    /**
     * Each part uses a pair of ids. The ...ColorResId id is resolved with getColor and wrapped in
     * a single-color ColorStateList, and the ...DrawableResId id is resolved with
     * getColorStateList. A value of -1 means unset, and every apply step only acts on ids greater
     * than zero.
     */
    private int trackColorResId = -1;
    private int trackDrawableResId = -1;

    private int trackActiveColorResId = -1;
    private int trackActiveDrawableResId = -1;

    private int trackInactiveColorResId = -1;
    private int trackInactiveDrawableResId = -1;

    private int tickColorResId = -1;
    private int tickDrawableResId = -1;

    private int tickActiveColorResId = -1;
    private int tickActiveDrawableResId = -1;

    private int tickInactiveColorResId = -1;
    private int tickInactiveDrawableResId = -1;

    private int thumbColorResId = -1;
    private int thumbDrawableResId = -1;

    private int thumbStrokeColorResId = -1;
    private int thumbStrokeDrawableResId = -1;

    private int ambientColorResId = -1;
    private int ambientDrawableResId = -1;

    private int spotColorResId = -1;
    private int spotDrawableResId = -1;

    /* custom drawable */
    private int customDrawResId = -1;
    /**
     * Filled only by setCustomThumbDrawable, since init takes no argument for it, yet toggle still
     * reapplies it.
     */
    private int customDrawColorResId = -1;

    public SliderColorHelper(WeakReference<Slider> refer) {
        this.refer = refer;
    }

    /**
     * Zero or negative arguments are skipped, so that part's field pair keeps whatever it held
     * before (initially -1) rather than being cleared. After recording, toggle applies all parts,
     * including a custom thumb drawable stored by an earlier setCustomThumbDrawable.
     */
    public void init(int trackColorResId, int trackActiveColorResId, int trackInactiveColorResId,
                     int tickColorResId, int tickActiveColorResId, int tickInactiveColorResId,
                     int thumbColorResId, int thumbStrokeColorResId, int ambientColorResId, int spotColorResId) {
        if (trackColorResId > 0) {
            judgeResIdType(trackColorResId, ResType.TRACK_COLOR);
        }

        if (trackActiveColorResId > 0) {
            judgeResIdType(trackActiveColorResId, ResType.TRACK_ACTIVE_COLOR);
        }

        if (trackInactiveColorResId > 0) {
            judgeResIdType(trackInactiveColorResId, ResType.TRACK_INACTIVE_COLOR);
        }

        if (tickColorResId > 0) {
            judgeResIdType(tickColorResId, ResType.TICK_COLOR);
        }

        if (tickActiveColorResId > 0) {
            judgeResIdType(tickActiveColorResId, ResType.TICK_ACTIVE_COLOR);
        }

        if (tickInactiveColorResId > 0) {
            judgeResIdType(tickInactiveColorResId, ResType.TICK_INACTIVE_COLOR);
        }

        if (thumbColorResId > 0) {
            judgeResIdType(thumbColorResId, ResType.THUMB_COLOR);
        }

        if (thumbStrokeColorResId > 0) {
            judgeResIdType(thumbStrokeColorResId, ResType.THUMB_STROKE_COLOR);
        }

        if (ambientColorResId > 0) {
            judgeResIdType(ambientColorResId, ResType.AMBIENT_COLOR);
        }

        if (spotColorResId > 0) {
            judgeResIdType(spotColorResId, ResType.SPOT_COLOR);
        }

        toggle();
    }

    /**
     * Selects which field pair judgeResIdType writes. CUSTOM_DRAWABLE is reached only from
     * setCustomThumbDrawable.
     */
    enum ResType {
        TRACK_COLOR, TRACK_ACTIVE_COLOR, TRACK_INACTIVE_COLOR, TICK_COLOR, TICK_ACTIVE_COLOR, TICK_INACTIVE_COLOR
        , THUMB_COLOR, THUMB_STROKE_COLOR, AMBIENT_COLOR, SPOT_COLOR, CUSTOM_DRAWABLE
    }

    /**
     * Asks ResTypeManager to split resId into a pair (color id, state-list or drawable id) and
     * overwrites both fields of the chosen part with it, so an id of the other kind left by an
     * earlier call is replaced by whatever the new pair holds. It only records ids; nothing
     * reaches the slider until a checkAndSet method or toggle runs.
     */
    private void judgeResIdType(int resId, ResType type) {
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(resId);
        switch (type) {
            case TRACK_COLOR: {
                trackColorResId = typeId.first;
                trackDrawableResId = typeId.second;
            }
            break;
            case TRACK_ACTIVE_COLOR: {
                trackActiveColorResId = typeId.first;
                trackActiveDrawableResId = typeId.second;
            }
            break;
            case TRACK_INACTIVE_COLOR: {
                trackInactiveColorResId = typeId.first;
                trackInactiveDrawableResId = typeId.second;
            }
            break;
            case TICK_COLOR: {
                tickColorResId = typeId.first;
                tickDrawableResId = typeId.second;
            }
            break;
            case TICK_ACTIVE_COLOR: {
                tickActiveColorResId = typeId.first;
                tickActiveDrawableResId = typeId.second;
            }
            break;
            case TICK_INACTIVE_COLOR: {
                tickInactiveColorResId = typeId.first;
                tickInactiveDrawableResId = typeId.second;
            }
            break;
            case THUMB_COLOR: {
                thumbColorResId = typeId.first;
                thumbDrawableResId = typeId.second;
            }
            break;
            case THUMB_STROKE_COLOR: {
                thumbStrokeColorResId = typeId.first;
                thumbStrokeDrawableResId = typeId.second;
            }
            break;
            case AMBIENT_COLOR: {
                ambientColorResId = typeId.first;
                ambientDrawableResId = typeId.second;
            }
            break;
            case SPOT_COLOR: {
                spotColorResId = typeId.first;
                spotDrawableResId = typeId.second;
            }
            break;
            case CUSTOM_DRAWABLE: {
                // id color | color resId
                customDrawColorResId = typeId.first;
                // id customDrawable | drawable resId
                customDrawResId = typeId.second;
            }
            break;
            default:
                break;
        }
    }

    /**
     * Unlike init, this does not skip non-positive ids: resId goes straight to ResTypeManager, and
     * the result is applied immediately.
     */
    public void setTrackTintColor(int resId) {
        judgeResIdType(resId, ResType.TRACK_COLOR);

        checkAndSetTrackTintColor();
    }

    /**
     * Applies the plain color first and the color state list second, so when both ids are positive
     * the state list's setTrackTintList call is the one that stays. For example, a stored pair (5,
     * 9) leaves the list from id 9 on the track. A null list is ignored, leaving the color from
     * the first step or the slider's existing tint.
     */
    private void checkAndSetTrackTintColor() {
        if (trackColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(trackColorResId);
            if (refer.get() != null) {
                refer.get().setTrackTintList(ColorStateList.valueOf(color));
            }
        }

        if (trackDrawableResId > 0) {
            ColorStateList trackColorStateList = ImageResManager.get().getResWrapper().getColorStateList(trackDrawableResId);
            if (refer.get() != null && trackColorStateList != null) {
                refer.get().setTrackTintList(trackColorStateList);
            }
        }
    }

    public void setTrackActiveTintColor(int resId) {
        judgeResIdType(resId, ResType.TRACK_ACTIVE_COLOR);

        checkAndSetTrackActiveTintColor();
    }

    /**
     * Same color-then-state-list order as checkAndSetTrackTintColor, but it targets only the
     * active part of the track.
     */
    private void checkAndSetTrackActiveTintColor() {
        if (trackActiveColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(trackActiveColorResId);
            if (refer.get() != null) {
                refer.get().setTrackActiveTintList(ColorStateList.valueOf(color));
            }
        }

        if (trackActiveDrawableResId > 0) {
            ColorStateList trackActiveColorStateList = ImageResManager.get().getResWrapper().getColorStateList(trackActiveDrawableResId);
            if (refer.get() != null && trackActiveColorStateList != null) {
                refer.get().setTrackActiveTintList(trackActiveColorStateList);
            }
        }
    }

    public void setTrackInactiveTintColor(int resId) {
        judgeResIdType(resId, ResType.TRACK_INACTIVE_COLOR);

        checkAndSetTrackInActiveTintColor();
    }

    /**
     * Same color-then-state-list order, for the inactive part of the track.
     */
    private void checkAndSetTrackInActiveTintColor() {
        if (trackInactiveColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(trackInactiveColorResId);
            if (refer.get() != null) {
                refer.get().setTrackInactiveTintList(ColorStateList.valueOf(color));
            }
        }

        if (trackInactiveDrawableResId > 0) {
            ColorStateList trackInActiveColorStateList = ImageResManager.get().getResWrapper().getColorStateList(trackInactiveDrawableResId);
            if (refer.get() != null && trackInActiveColorStateList != null) {
                refer.get().setTrackInactiveTintList(trackInActiveColorStateList);
            }
        }
    }

    public void setTickTintColor(int resId) {
        judgeResIdType(resId, ResType.TICK_COLOR);

        checkAndSetTickTintColor();
    }

    /**
     * Tick marks use the same order: plain color first, then a non-null state list replaces it.
     */
    private void checkAndSetTickTintColor() {
        if (tickColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(tickColorResId);
            if (refer.get() != null) {
                refer.get().setTickTintList(ColorStateList.valueOf(color));
            }
        }

        if (tickDrawableResId > 0) {
            ColorStateList tickColorStateList = ImageResManager.get().getResWrapper().getColorStateList(tickDrawableResId);
            if (refer.get() != null && tickColorStateList != null) {
                refer.get().setTickTintList(tickColorStateList);
            }
        }
    }

    public void setTickActiveTintColor(int resId) {
        judgeResIdType(resId, ResType.TICK_ACTIVE_COLOR);

        checkAndSetTickActiveTintColor();
    }

    private void checkAndSetTickActiveTintColor() {
        if (tickActiveColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(tickActiveColorResId);
            if (refer.get() != null) {
                refer.get().setTickActiveTintList(ColorStateList.valueOf(color));
            }
        }

        if (tickActiveDrawableResId > 0) {
            ColorStateList tickActiveColorStateList = ImageResManager.get().getResWrapper().getColorStateList(tickActiveDrawableResId);
            if (refer.get() != null && tickActiveColorStateList != null) {
                refer.get().setTickActiveTintList(tickActiveColorStateList);
            }
        }
    }

    public void setTickInactiveTintColor(int resId) {
        judgeResIdType(resId, ResType.TICK_INACTIVE_COLOR);

        checkAndSetTickInactiveTintColor();
    }

    private void checkAndSetTickInactiveTintColor() {
        if (tickInactiveColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(tickInactiveColorResId);
            if (refer.get() != null) {
                refer.get().setTickInactiveTintList(ColorStateList.valueOf(color));
            }
        }

        if (tickInactiveDrawableResId > 0) {
            ColorStateList tickInactiveColorStateList = ImageResManager.get().getResWrapper().getColorStateList(tickInactiveDrawableResId);
            if (refer.get() != null && tickInactiveColorStateList != null) {
                refer.get().setTickInactiveTintList(tickInactiveColorStateList);
            }
        }
    }

    public void setThumbTintColor(int resId) {
        judgeResIdType(resId, ResType.THUMB_COLOR);

        checkAndSetThumbColor();
    }

    /**
     * Sets the thumb's tint list, not its drawable, so a custom thumb drawable applied later is
     * tinted rather than replaced.
     */
    private void checkAndSetThumbColor() {
        if (thumbColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(thumbColorResId);
            if (refer.get() != null) {
                refer.get().setThumbTintList(ColorStateList.valueOf(color));
            }
        }

        if (thumbDrawableResId > 0) {
            ColorStateList thumbColorStateList = ImageResManager.get().getResWrapper().getColorStateList(thumbDrawableResId);
            if (refer.get() != null && thumbColorStateList != null) {
                refer.get().setThumbTintList(thumbColorStateList);
            }
        }
    }

    public void setThumbStrokeColorResource(int resId) {
        judgeResIdType(resId, ResType.THUMB_STROKE_COLOR);

        checkAndSetThumbStrokeColor();
    }

    /**
     * setThumbStrokeColor takes a ColorStateList, so the plain color is wrapped just as for the
     * tints before a state list overrides it.
     */
    private void checkAndSetThumbStrokeColor() {
        if (thumbStrokeColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(thumbStrokeColorResId);
            if (refer.get() != null) {
                refer.get().setThumbStrokeColor(ColorStateList.valueOf(color));
            }
        }

        if (thumbStrokeDrawableResId > 0) {
            ColorStateList thumbStrokeColorStateList = ImageResManager.get().getResWrapper().getColorStateList(thumbStrokeDrawableResId);
            if (refer.get() != null && thumbStrokeColorStateList != null) {
                refer.get().setThumbStrokeColor(thumbStrokeColorStateList);
            }
        }
    }

    public void setOutlineAmbientShadowColor(int resId) {
        judgeResIdType(resId, ResType.AMBIENT_COLOR);

        checkAndSetAmbientColor();
    }

    /**
     * Outline shadow colors are only set on API 28 (P) and later; on older devices both steps
     * still resolve their resources but change nothing. View.setOutlineAmbientShadowColor takes a
     * single int, so a color state list is reduced to its default color and its per-state entries
     * are dropped.
     */
    private void checkAndSetAmbientColor() {
        if (ambientColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(ambientColorResId);
            if (refer.get() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    refer.get().setOutlineAmbientShadowColor(color);
                }
            }
        }

        if (ambientDrawableResId > 0) {
            ColorStateList ambientColorStateList = ImageResManager.get().getResWrapper().getColorStateList(ambientDrawableResId);
            if (refer.get() != null && ambientColorStateList != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    refer.get().setOutlineAmbientShadowColor(ambientColorStateList.getDefaultColor());
                }
            }
        }
    }

    public void setOutlineSpotShadowColor(int resId) {
        judgeResIdType(resId, ResType.SPOT_COLOR);

        checkAndSetSpotColor();
    }

    /**
     * Same API 28 gate and default-color reduction as checkAndSetAmbientColor, applied to the spot
     * shadow.
     */
    private void checkAndSetSpotColor() {
        if (spotColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(spotColorResId);
            if (refer.get() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    refer.get().setOutlineSpotShadowColor(color);
                }
            }
        }

        if (spotDrawableResId > 0) {
            ColorStateList spotColorStateList = ImageResManager.get().getResWrapper().getColorStateList(spotDrawableResId);
            if (refer.get() != null && spotColorStateList != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    refer.get().setOutlineSpotShadowColor(spotColorStateList.getDefaultColor());
                }
            }
        }
    }

    /**
     * Note: It will change thumb drawable completely
     */
    public void setCustomThumbDrawable(int resId) {
        // CUSTOM_DRAWABLE stores the pair's first id as a color and the second as a drawable id,
        // not as a color state list as the other parts do.
        judgeResIdType(resId, ResType.CUSTOM_DRAWABLE);

        checkAndSetCustomDrawable();
    }

    /**
     * A plain color becomes a ColorDrawable that replaces the whole thumb drawable, not just its
     * tint. A drawable id then replaces it again when it resolves to non-null.
     */
    private void checkAndSetCustomDrawable() {
        if (customDrawColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(customDrawColorResId);
            if (refer.get() != null) {
                refer.get().setCustomThumbDrawable(new ColorDrawable(color));
            }
        }

        if (customDrawResId > 0) {
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(customDrawResId);
            if (refer.get() != null && drawable != null) {
                refer.get().setCustomThumbDrawable(drawable);
            }
        }
    }

    /**
     * Reapplies every part from the stored ids, fetching ImageResManager's resource wrapper again
     * in each step, so the values follow whichever wrapper it currently returns. Parts with no
     * positive id keep whatever the slider already has. The custom thumb drawable goes last, after
     * thumb tint and stroke have been set.
     */
    public void toggle() {
        checkAndSetTrackTintColor();
        checkAndSetTrackActiveTintColor();
        checkAndSetTrackInActiveTintColor();
        checkAndSetTickTintColor();
        checkAndSetTickActiveTintColor();
        checkAndSetTickInactiveTintColor();
        checkAndSetThumbColor();
        checkAndSetThumbStrokeColor();
        checkAndSetAmbientColor();
        checkAndSetSpotColor();
        checkAndSetCustomDrawable();
    }
}
