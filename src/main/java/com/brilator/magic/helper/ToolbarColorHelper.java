/*
 * Holds resolved color resource ids for an android.widget.Toolbar's title and subtitle so that
 * toggle() can re-read them from the current skin resources in ImageResManager and recolor the
 * toolbar after a skin change. init and the two setters pass raw ids through ResTypeManager, which
 * yields a plain color id and a color-state-list id for each text. toggle() then applies both for
 * the title and the subtitle. The toolbar is held weakly, and writes are skipped once it is gone.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.widget.Toolbar;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

/**
 * 同CheckBoxHelper，保存Toolbar的标题颜色资源id（根据皮肤包切换颜色，不需再次重新绑定）。默认使用-1
 */
public class ToolbarColorHelper {
    private int titleColorResId = -1;
    private int titleColorDrawableResId = -1;
    private int subtitleColorResId = -1;
    private int subtitleColorDrawableResId = -1;

    private final WeakReference<Toolbar> refer;

    public ToolbarColorHelper(WeakReference<Toolbar> refer) {
        this.refer = refer;
    }

    /**
     * A zero or negative id resets both fields of that text to -1, so later toggle() calls stop
     * recoloring it; a positive id is resolved and stored, and both texts are applied at the end.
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
     * The pair's first element is stored as the plain color id and the second as the
     * color-state-list id; either may come back non-positive, which turns off that path in
     * checkAndSetTitleColor.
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
     * When both ids are positive, the plain color is set first and then overwritten by the state
     * list's default color, so the state list wins. Only getDefaultColor() is used, so colors for
     * pressed or other states are not applied.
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
     * Same order as for the title: a positive state-list id overrides the plain color with its
     * default color.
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
     * Title and subtitle are recolored independently; each reads the skin resources that
     * ImageResManager holds at the time of the call.
     */
    public void toggle() {
        this.checkAndSetTitleColor();
        this.checkAndSetSubtitleColor();
    }
}
