/*
 * Keeps the resolved string resource ids for one ToggleButton's text, hint, autofill hint, tooltip
 * and off/on labels, so that after a language pack change a single replace() call re-reads each
 * string from TextResManager and pushes it onto the button without binding again. Each property
 * setter first maps the raw id through ResTypeManager in judgeResType and then applies only its
 * own field. init stores every positive id and then calls replace(). The button is held through a
 * WeakReference, so each write is skipped once the button is gone, and a field of -1 means there
 * is nothing to apply.
 */
package com.brilator.magic.helper;

import android.os.Build;
import android.widget.ToggleButton;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ResTypeManager;
import com.brilator.magic.resource_manager.TextResManager;

import java.lang.ref.WeakReference;

/**
 * 同CheckBoxHelper，保存ToggleButton的文本资源id（根据语言包切换文本内容，不需再次重新绑定）。默认使用-1
 */
public class ToggleButtonTextLanHelper {
    /**
     * Each id field starts at -1, which the > 0 checks treat as unset, so replace() leaves that
     * property of the button untouched until a real id is stored.
     */
    private int textResId = -1;
    private int hintTextResId = -1;
    private int autoHintTextResId = -1;
    private int tooltipsResId = -1;
    private int textOffResId = -1;
    private int textOnResId = -1;

    /**
     * Weak so the helper does not keep the button alive; once get() returns null, every apply step
     * loads its string but sets nothing.
     */
    private final WeakReference<ToggleButton> refer;

    public ToggleButtonTextLanHelper(WeakReference<ToggleButton> refer) {
        this.refer = refer;
    }

    /**
     * Only positive arguments are stored; a zero or negative argument leaves the field as it was,
     * so calling init again with 0 keeps an earlier id rather than clearing it. All six properties
     * are applied at the end, including ones stored by earlier calls.
     */
    public void init(int textResId, int hintTextResId, int autoFillHintTextId
            , int tooltipsTextId, int textOffTextId, int textOnTextId){
        if(textResId > 0){
            judgeResType(textResId, ResType.TEXT);
        }
        if(hintTextResId > 0){
            judgeResType(hintTextResId, ResType.HINT_TEXT);
        }
        if(autoFillHintTextId > 0){
            judgeResType(autoFillHintTextId, ResType.AUTO_HINT);
        }
        if(tooltipsTextId > 0){
            judgeResType(tooltipsTextId, ResType.TOOLTIPS);
        }
        if(textOffTextId > 0){
            judgeResType(textOffTextId, ResType.TEXT_OFF);
        }
        if(textOnTextId > 0){
            judgeResType(textOnTextId, ResType.TEXT_ON);
        }
        replace();
    }

    /**
     * Only the first element of the pair returned by ResTypeManager is kept; the second is ignored
     * for every text type, and the enum value only chooses which of the six fields receives it.
     */
    private void judgeResType(int targetResId, ResType resType){
        Pair<Integer, Integer> typeIds = ResTypeManager.get().getTypeId(targetResId);
        switch (resType){
            case TEXT:
                this.textResId = typeIds.first;
                break;
            case HINT_TEXT:
                this.hintTextResId = typeIds.first;
                break;
            case AUTO_HINT:
                this.autoHintTextResId = typeIds.first;
                break;
            case TOOLTIPS:
                this.tooltipsResId = typeIds.first;
                break;
            case TEXT_OFF:
                this.textOffResId = typeIds.first;
                break;
            case TEXT_ON:
                this.textOnResId = typeIds.first;
                break;
        }
    }

    public void setTextRes(int textResId) {
        this.judgeResType(textResId, ResType.TEXT);
        this.checkAndSetText();
    }

    /**
     * The string is read from whatever Resources TextResManager currently returns, so the same
     * stored id yields the text of the active language pack.
     */
    private void checkAndSetText(){
        if(textResId > 0) {
            String text = TextResManager.get().getRes().getString(textResId);
            if(refer.get() != null) refer.get().setText(text);
        }
    }

    public void setHintTextRes(int hintTextRes){
        this.judgeResType(hintTextRes, ResType.HINT_TEXT);
        this.checkAndSetHintText();
    }

    private void checkAndSetHintText(){
        if(hintTextResId > 0) {
            String hintText = TextResManager.get().getRes().getString(hintTextResId);
            if(refer.get() != null) refer.get().setHint(hintText);
        }
    }

    public void setAutoFillsHintTextRes(int autoFillsRes){
        this.judgeResType(autoFillsRes, ResType.AUTO_HINT);
        this.checkAndSetAutoFillsHintText();
    }

    private void checkAndSetAutoFillsHintText(){
        if(autoHintTextResId > 0) {
            String autoHintText = TextResManager.get().getRes().getString(autoHintTextResId);
            // setAutofillHints exists only from API 26 (O); on older devices the string is still
            // loaded but not applied.
            if(refer.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                refer.get().setAutofillHints(autoHintText);
        }
    }

    public void setTooltipText(int tooltipsRes) {
        this.judgeResType(tooltipsRes, ResType.TOOLTIPS);
        this.checkAndSetTooltips();
    }

    private void checkAndSetTooltips(){
        if(tooltipsResId > 0) {
            String tooltipsText = TextResManager.get().getRes().getString(tooltipsResId);
            // setTooltipText on a View also needs API 26, so tooltips are skipped on older
            // devices.
            if(refer.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                refer.get().setTooltipText(tooltipsText);
        }
    }

    public void setTextOff(int textOffRes) {
        this.judgeResType(textOffRes, ResType.TEXT_OFF);
        this.checkAndSetTextOff();

    }

    private void checkAndSetTextOff(){
        if(textOffResId > 0) {
            String offText = TextResManager.get().getRes().getString(textOffResId);
            if(refer.get() != null) refer.get().setTextOff(offText);
        }
    }

    public void setTextOn(int textOnRes) {
        this.judgeResType(textOnRes, ResType.TEXT_ON);
        this.checkAndSetTextOn();
    }

    private void checkAndSetTextOn(){
        if(textOnResId > 0) {
            String onText = TextResManager.get().getRes().getString(textOnResId);
            if(refer.get() != null) refer.get().setTextOn(onText);
        }
    }

    enum ResType {
        TEXT,
        HINT_TEXT,
        AUTO_HINT,
        TOOLTIPS,
        TEXT_OFF,
        TEXT_ON
    }

    /**
     * Called after a language switch; re-applies each property whose stored id is positive, each
     * one reading the resources of the current language.
     */
    public void replace() {
        this.checkAndSetText();
        this.checkAndSetHintText();
        this.checkAndSetAutoFillsHintText();
        this.checkAndSetTooltips();
        this.checkAndSetTextOff();
        this.checkAndSetTextOn();
    }
}
