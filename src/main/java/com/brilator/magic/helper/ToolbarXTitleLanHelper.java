/*
 * Keeps resolved string ids for the title and subtitle of an androidx.appcompat Toolbar, so that
 * replace() reloads both from TextResManager after a language change without binding again. Raw
 * ids go through ResTypeManager, and only the first element of its pair is stored. init sets both
 * ids and applies them, while each setter updates and applies just one. Writes are skipped once
 * the weakly held toolbar is gone.
 */
package com.brilator.magic.helper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ResTypeManager;
import com.brilator.magic.resource_manager.TextResManager;

import java.lang.ref.WeakReference;

/**
 * 切换语言时，替换该控件的标题与副标题文本。
 */
public class ToolbarXTitleLanHelper {
    private int titleResId = -1;
    private int subTitleResId = -1;

    private final WeakReference<androidx.appcompat.widget.Toolbar> refer;

    public ToolbarXTitleLanHelper(WeakReference<androidx.appcompat.widget.Toolbar> refer) {
        this.refer = refer;
    }

    /**
     * A zero or negative id resets that field to -1, which makes replace() skip that text from
     * then on.
     */
    public void init(int titleTextId, int subTitleTextId){
        if(titleTextId > 0 ) {
            judgeTitleResType(titleTextId, 0);
        }else {
            titleResId = -1;
        }
        if(subTitleTextId > 0 ) {
            judgeTitleResType(subTitleTextId, 1);
        }else {
            subTitleResId = -1;
        }
        replace();
    }

    // type: 0 = title, 1 = subtitle
    private void judgeTitleResType(int resId, int type){
        // Only types 0 and 1 store anything; the pair's second element is not used for text.
        Pair<Integer, Integer> typeId = ResTypeManager.get().getTypeId(resId);
        if(type == 0){
            titleResId = typeId.first;
        }else if(type == 1){
            subTitleResId = typeId.first;
        }
    }

    public void setTitle(int resId) {
        judgeTitleResType(resId, 0);
        checkAndSetTitle();
    }

    /**
     * The text is read from the Resources that TextResManager holds at call time, so the stored id
     * follows the active language.
     */
    private void checkAndSetTitle(){
        if(titleResId > 0) {
            String title = TextResManager.get().getRes().getString(titleResId);
            if(refer.get() != null) refer.get().setTitle(title);
        }
    }

    public void setSubtitle(int resId) {
        judgeTitleResType(resId, 1);
        checkAndSetSubtitle();
    }

    private void checkAndSetSubtitle(){
        if(subTitleResId > 0) {
            String subTitle = TextResManager.get().getRes().getString(subTitleResId);
            if(refer.get() != null) refer.get().setSubtitle(subTitle);
        }
    }

    /**
     * Call after each language switch; a text with a stored id of -1 is left as it is.
     */
    public void replace() {
        this.checkAndSetTitle();
        this.checkAndSetSubtitle();
    }
}
