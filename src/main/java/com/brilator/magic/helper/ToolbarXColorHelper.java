/*
 * Recolors the title and subtitle of an androidx.appcompat Toolbar whenever the skin changes by
 * keeping their resolved color ids and re-reading them through ImageResManager in toggle(). Raw
 * ids go through ResTypeManager, whose pair gives a plain color id and a color-state-list id for
 * each text. init and the setters store these ids, and then toggle() or the matching apply method
 * writes the colors. The toolbar is held through a WeakReference, so nothing is written after it
 * is collected.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * 切换皮肤时，替换该控件的属性值。（比如textColor）
 */
public class ToolbarXColorHelper {
    private int titleColorResId = -1;
    private int titleColorDrawableResId = -1;
    private int subtitleColorResId = -1;
    private int subtitleColorDrawableResId = -1;

    private final WeakReference<androidx.appcompat.widget.Toolbar> refer;

    public ToolbarXColorHelper(WeakReference<androidx.appcompat.widget.Toolbar> refer) {
        this.refer = refer;
    }

    /**
     * A positive id is resolved and stored, while zero or a negative id sets both ids of that text
     * to -1 so it is no longer recolored; both texts are then applied.
     */
    public void init(int titleColorId, int subtitleColorId){
        if(titleColorId > 0) {
            judgeTitleColorResIdValid(titleColorId);
        }else {
            titleColorResId = -1;
            titleColorDrawableResId = -1;
        }
        if(subtitleColorId > 0) {
            judgeSubtitleColorResIdValid(subtitleColorId);
        }else {
            subtitleColorResId = -1;
            subtitleColorDrawableResId = -1;
        }
        toggle();
    }

    /**
     * first becomes the plain color id and second the state-list id; a non-positive value in
     * either disables that path when colors are applied.
     */
    private void judgeTitleColorResIdValid(int texColorResId){
        Pair<Integer, Integer> ids = ResTypeManager.get().getTypeId(texColorResId);
        titleColorResId = ids.first;
        titleColorDrawableResId = ids.second;
    }

    private void judgeSubtitleColorResIdValid(int texSubtitleColorResId){
        Pair<Integer, Integer> ids = ResTypeManager.get().getTypeId(texSubtitleColorResId);
        subtitleColorResId = ids.first;
        subtitleColorDrawableResId = ids.second;
    }

    public void setTitleTextColor(int textColor) {
        judgeTitleColorResIdValid(textColor);
        checkAndSetTitleColor();
    }

    /**
     * With both ids positive, the plain color is written and then replaced by the state list's
     * default color, so the state list decides the final color. State-specific colors in the list
     * are not used.
     */
    private void checkAndSetTitleColor(){
        if(titleColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(titleColorResId);
            if(refer.get() != null) refer.get().setTitleTextColor(color);
        }
        if(titleColorDrawableResId > 0){
            ColorStateList colorStateList
                    = ImageResManager.get().getResWrapper().getColorStateList(titleColorDrawableResId);
            if(refer.get() != null && colorStateList != null)
                refer.get().setTitleTextColor(colorStateList.getDefaultColor());
        }
    }

    public void setSubtitleTextColor(int textColor) {
        judgeSubtitleColorResIdValid(textColor);
        checkAndSetSubtitleColor();
    }

    /**
     * Same precedence as for the title, applied to the subtitle.
     */
    private void checkAndSetSubtitleColor(){
        if(subtitleColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(subtitleColorResId);
            if(refer.get() != null) refer.get().setSubtitleTextColor(color);
        }
        if(subtitleColorDrawableResId > 0){
            ColorStateList colorStateList
                    = ImageResManager.get().getResWrapper().getColorStateList(subtitleColorDrawableResId);
            if(refer.get() != null && colorStateList != null)
                refer.get().setSubtitleTextColor(colorStateList.getDefaultColor());
        }
    }

    /**
     * Title and subtitle are recolored independently, each from the skin resources that
     * ImageResManager returns at call time.
     */
    public void toggle() {
        this.checkAndSetTitleColor();
        this.checkAndSetSubtitleColor();
    }
}
