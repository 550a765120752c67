/*
 * Fills a TextView's text, hint, autofill hint and tooltip with strings looked up through
 * TextResManager. Each incoming id goes to ResTypeManager, and only the first element of the
 * returned pair is kept. Only positive stored ids are applied, so replace() can refresh all four
 * strings at any time. The TextView is held weakly, and each step is skipped once it has been
 * cleared.
 */
package com.brilator.magic.helper;

import android.os.Build;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ResTypeManager;
import com.brilator.magic.resource_manager.TextResManager;

import java.lang.ref.WeakReference;

public class TextLanHelper {

    private int textResId = -1;
    private int hintTextResId = -1;
    private int autoHintTextResId = -1;
    private int tooltipsResId = -1;

    /**
     * Weak reference; get() returns null after the TextView has been collected.
     */
    private final WeakReference<TextView> refer;

    /**
     * Selects which single id field judgeResType writes.
     */
    enum ResType {
        TEXT, HINT_TEXT, AUTO_HINT, TOOLTIPS
    }

    public TextLanHelper(WeakReference<TextView> refer) {
        this.refer = refer;
    }

    /**
     * A non-positive argument leaves the stored id for that string unchanged before replace()
     * runs.
     */
    public void init(int textResId, int hintTextResId, int autoHintTextResId, int tooltipsResId) {
        if (textResId > 0) {
            judgeResType(textResId, ResType.TEXT);
        }

        if (hintTextResId > 0) {
            judgeResType(hintTextResId, ResType.HINT_TEXT);
        }

        if (autoHintTextResId > 0) {
            judgeResType(autoHintTextResId, ResType.AUTO_HINT);
        }

        if (tooltipsResId > 0) {
            judgeResType(tooltipsResId, ResType.TOOLTIPS);
        }
        replace();
    }

    /**
     * Only pair.first is kept; the second element is ignored. Unboxing a null first element throws
     * NullPointerException.
     */
    private void judgeResType(int textResId, ResType type) {
        Pair pair = ResTypeManager.get().getTypeId(textResId);
        switch (type) {
            case TEXT:
                this.textResId = (Integer) pair.first;
                break;
            case HINT_TEXT:
                this.hintTextResId = (Integer) pair.first;
                break;
            case AUTO_HINT:
                this.autoHintTextResId = (Integer) pair.first;
                break;
            case TOOLTIPS:
                this.tooltipsResId = (Integer) pair.first;
                break;
        }
    }

    /**
     * Sets the text id back to -1, so replace() no longer overwrites the text until setTextRes is
     * called again.
     */
    public void resetTextRes(){
        this.textResId = -1;
    }

    public void setTextRes(int textResId) {
        judgeResType(textResId, ResType.TEXT);
        checkAndSetText();
    }

    private void checkAndSetText() {
        if (this.textResId > 0) {
            String text = TextResManager.get().getRes().getString(this.textResId);
            if (this.refer.get() != null) {
                this.refer.get().setText(text);
            }
        }
    }

    /**
     * Same as resetTextRes, but for the hint; later replace() calls leave the hint alone.
     */
    public void resetHintTextRes(){
        this.hintTextResId = -1;
    }

    public void setHintTextRes(int hintTextResId) {
        judgeResType(hintTextResId, ResType.HINT_TEXT);
        checkAndSetHintText();
    }

    private void checkAndSetHintText() {
        if (this.hintTextResId > 0) {
            String hintText = TextResManager.get().getRes().getString(this.hintTextResId);
            if (this.refer.get() != null) {
                this.refer.get().setHint(hintText);
            }
        }
    }

    public void setAutoFillsHintTextRes(int autoFillsHintTextResId) {
        judgeResType(autoFillsHintTextResId, ResType.AUTO_HINT);
        checkAndSetAutoFillsHintText();
    }

    /**
     * setAutofillHints and setTooltipText exist only from Android O. The string is still looked up
     * on older levels but is not applied there.
     */
    private void checkAndSetAutoFillsHintText() {
        if (this.autoHintTextResId > 0) {
            String autoFillsHintText = TextResManager.get().getRes().getString(this.autoHintTextResId);
            if (this.refer.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.refer.get().setAutofillHints(autoFillsHintText);
            }
        }
    }

    public void setTooltipText(int tooltipsResId) {
        judgeResType(tooltipsResId, ResType.TOOLTIPS);
        checkAndSetTooltips();
    }

    private void checkAndSetTooltips() {
        if (this.tooltipsResId > 0) {
            String tooltipsText = TextResManager.get().getRes().getString(this.tooltipsResId);
            if (this.refer.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.refer.get().setTooltipText(tooltipsText);
            }
        }
    }

    /**
     * Refreshes the text, hint, autofill hint and tooltip in that order from the stored ids.
     */
    public void replace() {
        checkAndSetText();
        checkAndSetHintText();
        checkAndSetAutoFillsHintText();
        checkAndSetTooltips();
    }
}
