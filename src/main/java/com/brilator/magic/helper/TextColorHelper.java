/*
 * Applies text color and hint color to a TextView from resources resolved through ImageResManager.
 * Each incoming id is split by ResTypeManager into a single color id and a ColorStateList id, and
 * only positive stored ids are applied, so toggle() can re-apply both at any time. The TextView is
 * held weakly, and nothing is applied once it has been cleared.
 */
package com.brilator.magic.helper;

import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class TextColorHelper {

    private int textColorResId = -1;
    private int hintColorResId = -1;
    private int textColorDrawableResId = -1;
    private int hintColorDrawableResId = -1;

    /**
     * Weak reference; get() returns null after the TextView has been collected.
     */
    private final WeakReference<TextView> refer;

    public TextColorHelper(WeakReference<TextView> refer) {
        this.refer = refer;
    }

    /**
     * A non-positive argument leaves that part's stored ids unchanged, unlike other helpers, which
     * reset them. toggle() then re-applies the previous values.
     */
    public void init(int textColorResId, int textHintColorResId) {
        if (textColorResId > 0) {
            judgeTextColorResIdValid(textColorResId);
        }

        if (textHintColorResId > 0) {
            judgeHintColorResIdValid(textHintColorResId);
        }
        toggle();
    }

    /**
     * Stores pair.first as the single color id and pair.second as the state-list id; a null
     * element fails when it is unboxed.
     */
    private void judgeTextColorResIdValid(int textColorResId) {
        Pair pair = ResTypeManager.get().getTypeId(textColorResId);
        this.textColorResId = (Integer) pair.first;
        this.textColorDrawableResId = (Integer) pair.second;
    }

    private void judgeHintColorResIdValid(int hintColorResId) {
        Pair pair = ResTypeManager.get().getTypeId(hintColorResId);
        this.hintColorResId = (Integer) pair.first;
        this.hintColorDrawableResId = (Integer) pair.second;
    }

    public void setTextColorRes(int textColorResId) {
        judgeTextColorResIdValid(textColorResId);
        checkAndSetTextColor();
    }

    /**
     * With both ids positive, the single color is set first and a non-null state list then
     * replaces it. A null state list keeps the single color.
     */
    private void checkAndSetTextColor() {
        if (this.textColorResId > 0) {
            int textColor = ImageResManager.get().getResWrapper().getColor(this.textColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setTextColor(textColor);
            }
        }

        if (this.textColorDrawableResId > 0) {
            ColorStateList stateList = ImageResManager.get().getResWrapper().getColorStateList(this.textColorDrawableResId);
            if (this.refer.get() != null && stateList != null) {
                this.refer.get().setTextColor(stateList);
            }
        }
    }

    public void setHintColorRes(int textHintColorResId) {
        judgeHintColorResIdValid(textHintColorResId);
        checkAndSetHintColor();
    }

    /**
     * Same order as the text color, applied to the hint.
     */
    private void checkAndSetHintColor() {
        if (this.hintColorResId > 0) {
            int color = ImageResManager.get().getResWrapper().getColor(this.hintColorResId);
            if (this.refer.get() != null) {
                this.refer.get().setHintTextColor(color);
            }
        }

        if (this.hintColorDrawableResId > 0) {
            ColorStateList stateList = ImageResManager.get().getResWrapper().getColorStateList(this.hintColorDrawableResId);
            if (this.refer.get() != null && stateList != null) {
                this.refer.get().setHintTextColor(stateList);
            }
        }
    }

    /**
     * Re-applies the text color and then the hint color from the stored ids.
     */
    public void toggle() {
        checkAndSetTextColor();
        checkAndSetHintColor();
    }
}
