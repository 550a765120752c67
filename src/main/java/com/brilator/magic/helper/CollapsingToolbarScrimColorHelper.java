/*
 * Keeps a weakly held CollapsingToolbarLayout's content scrim and status bar scrim linked to
 * resource ids so both can be applied again. ResTypeManager splits each id into a color slot and a
 * drawable slot, giving four stored id fields. init fills or clears both pairs and then calls
 * toggle. Each setter updates one pair and applies only that scrim. toggle resolves every stored
 * slot through ImageResManager's ResourceWrapper.
 */
package com.brilator.magic.helper;

import android.graphics.drawable.Drawable;

import androidx.core.util.Pair;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.ResTypeManager;

import java.lang.ref.WeakReference;

public class CollapsingToolbarScrimColorHelper {

    private final WeakReference<CollapsingToolbarLayout> refer;
    /**
     * -1 in a slot means there is nothing to apply for it.
     */
    private int contentScrimColorResId = -1;
    private int contentScrimDrawableResId = -1;
    private int statusBarScrimColorResId = -1;
    private int statusBarScrimDrawableResId = -1;

    public CollapsingToolbarScrimColorHelper(
              WeakReference<CollapsingToolbarLayout> refer
    ) {
        this.refer = refer;
    }

    /**
     * A zero or negative argument resets that pair to -1, so toggle leaves the matching scrim
     * untouched.
     */
    public void init(int contentScrimColor, int statusBarScrimColor) {
        if (contentScrimColor > 0) {
            judgeContentScrimColorResIdValid(contentScrimColor);
        } else {
            contentScrimColorResId = -1;
            contentScrimDrawableResId = -1;
        }
        if (statusBarScrimColor > 0) {
            judgeStatusBarScrimColorResIdValid(statusBarScrimColor);
        } else {
            statusBarScrimColorResId = -1;
            statusBarScrimDrawableResId = -1;
        }
        toggle();
    }

    /**
     * Overwrites both content slots with the pair's first (color) and second (drawable) values,
     * without checking the input.
     */
    private void judgeContentScrimColorResIdValid(int contentScrimColor) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(contentScrimColor);
        contentScrimColorResId = integerIntegerPair.first;
        contentScrimDrawableResId = integerIntegerPair.second;
    }

    private void judgeStatusBarScrimColorResIdValid(int statusBarScrimColor) {
        Pair<Integer, Integer> integerIntegerPair = ResTypeManager.get().getTypeId(statusBarScrimColor);
        statusBarScrimColorResId = integerIntegerPair.first;
        statusBarScrimDrawableResId = integerIntegerPair.second;
    }

    public void setContentScrimResource(int contentScrimColor) {
        judgeContentScrimColorResIdValid(contentScrimColor);
        checkAndSetContentScrim();
    }

    /**
     * The color is applied first and the drawable second, so when both slots are positive the
     * drawable scrim is what remains. A null drawable is skipped.
     */
    private void checkAndSetContentScrim() {
        if (contentScrimColorResId > 0) {
            int contentScrim = ImageResManager.get().getResWrapper().getColor(contentScrimColorResId);
            if (refer.get() != null) {
                refer.get().setContentScrimColor(contentScrim);
            }
        }
        if (contentScrimDrawableResId > 0) {
            Drawable contentScrim = ImageResManager.get().getResWrapper().getDrawable(contentScrimDrawableResId);
            if (refer.get() != null && contentScrim != null) {
                refer.get().setContentScrim(contentScrim);
            }
        }
    }

    /**
     * Updates and applies only the status bar scrim; the content scrim is not read again.
     */
    public void setStatusBarScrimResource(int statusBarScrimColor) {
        judgeStatusBarScrimColorResIdValid(statusBarScrimColor);
        checkAndSetStatusBarScrim();
    }

    /**
     * Uses the same order as the content scrim: the color first, then the drawable, which wins if
     * both slots are positive.
     */
    private void checkAndSetStatusBarScrim() {
        if (statusBarScrimColorResId > 0) {
            int statusBarScrim = ImageResManager.get().getResWrapper().getColor(statusBarScrimColorResId);
            if (refer.get() != null) {
                refer.get().setStatusBarScrimColor(statusBarScrim);
            }
        }
        if (statusBarScrimDrawableResId > 0) {
            Drawable statusBarScrim = ImageResManager.get().getResWrapper().getDrawable(statusBarScrimDrawableResId);
            if (refer.get() != null && statusBarScrim != null) {
                refer.get().setStatusBarScrim(statusBarScrim);
            }
        }
    }

    /**
     * Applies the content scrim first and then the status bar scrim, both from the stored ids.
     */
    public void toggle() {
        checkAndSetContentScrim();
        checkAndSetStatusBarScrim();
    }
}
