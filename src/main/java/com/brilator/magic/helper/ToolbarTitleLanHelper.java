/*
 * Holds resolved string ids for an android.widget.Toolbar's title and subtitle so that replace()
 * can reload both from the current language resources after a language pack change. init and the
 * setters pass raw ids through ResTypeManager and keep only the first element of the result. The
 * toolbar is held weakly, and writes are skipped once it has been collected.
 */
package com.brilator.magic.helper;

import android.widget.Toolbar;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ResTypeManager;
import com.brilator.magic.resource_manager.TextResManager;

import java.lang.ref.WeakReference;

/**
 * 同CheckBoxHelper，保存Toolbar的标题资源id（根据语言包切换文本内容，不需再次重新绑定）。默认使用-1
 */
public class ToolbarTitleLanHelper {
    private int titleResId = -1;
    private int subTitleResId = -1;

    private final WeakReference<Toolbar> refer;

    public ToolbarTitleLanHelper(WeakReference<Toolbar> refer) {
        this.refer = refer;
    }

    /**
     * A non-positive id resets that field to -1, so replace() stops touching that text while the
     * other may still be applied.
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
        // A type other than 0 or 1 leaves both fields unchanged; the second element of the pair is
        // never used here.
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
     * The string comes from TextResManager's current Resources, so the same id gives the active
     * language's title.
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
     * Call after a language switch; each text is reloaded only if its stored id is positive.
     */
    public void replace() {
        this.checkAndSetTitle();
        this.checkAndSetSubtitle();
    }
}
