/*
 * Ties a weakly held CollapsingToolbarLayout's title and autofill hint to string resource ids so
 * the text can be loaded again. Each id goes through ResTypeManager, and only the first value of
 * its pair is kept. The strings are then read from TextResManager's resources. init stores both
 * ids and calls replace, which reads both strings again and applies them.
 */
package com.brilator.magic.helper;

import android.os.Build;

import androidx.core.util.Pair;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brilator.magic.resource_manager.ResTypeManager;
import com.brilator.magic.resource_manager.TextResManager;

import java.lang.ref.WeakReference;

public class CollapsingToolbarLanHelper {
    private final WeakReference<CollapsingToolbarLayout> refer;

    /**
     * -1 means there is no text to apply.
     */
    private int textResId = -1;
    private int autoHintTextResId = -1;

    public CollapsingToolbarLanHelper(WeakReference<CollapsingToolbarLayout> refer) {
        this.refer = refer;
    }

    public void init(int title, int autoHintTextRes) {
        if (title > 0) {
            judgeTitleResType(title);
        } else {
            textResId = -1;
        }
        if (autoHintTextRes > 0) {
            judgeAutoFillsHintTextResType(autoHintTextRes);
        } else {
            autoHintTextResId = -1;
        }
        replace();
    }

    /**
     * The second value of the pair is ignored, so only the first slot decides whether a title is
     * set.
     */
    private void judgeTitleResType(int text) {
        Pair<Integer, Integer> first = ResTypeManager.get().getTypeId(text);
        textResId = first.first;
    }

    private void judgeAutoFillsHintTextResType(int autoHintText) {
        Pair<Integer, Integer> first = ResTypeManager.get().getTypeId(autoHintText);
        autoHintTextResId = first.first;
    }

    public void setTitle(int textRes) {
        judgeTitleResType(textRes);
        checkAndSetTitle();
    }

    /**
     * Does nothing when the id is not positive or the layout has been collected.
     */
    private void checkAndSetTitle() {
        if (textResId > 0) {
            String title = TextResManager.get().getRes().getString(textResId);
            if (refer.get() != null) {
                refer.get().setTitle(title);
            }
        }
    }

    public void setAutoFillsHintTextRes(int hint) {
        judgeAutoFillsHintTextResType(hint);
        checkAndSetAutoFillsHint();
    }

    private void checkAndSetAutoFillsHint() {
        if (autoHintTextResId > 0) {
            String hintText = TextResManager.get().getRes().getString(autoHintTextResId);
            if (refer.get() != null) {
                // View.setAutofillHints exists only from API 26 (O), so older devices read the
                // string but never apply it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    refer.get().setAutofillHints(hintText);
                }
            }
        }
    }

    /**
     * Reads both strings again from whatever resources TextResManager returns at call time, the
     * title first and then the hint.
     */
    public void replace() {
        checkAndSetTitle();
        checkAndSetAutoFillsHint();
    }
}
