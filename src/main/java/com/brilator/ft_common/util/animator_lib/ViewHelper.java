/*
 * Resets a view's transform so a reused view starts without leftover animation state.
 */
package com.brilator.ft_common.util.animator_lib;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewHelper {

    public static void clear(View view) {
        view.setAlpha(1);
        view.setScaleY(1);
        view.setScaleX(1);
        view.setTranslationY(0);
        view.setTranslationX(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
        // Centers the pivot on the measured size, so a view not yet measured gets pivot 0,0.
        view.setPivotY(view.getMeasuredHeight() / 2.0F);
        view.setPivotX(view.getMeasuredWidth() / 2.0F);
        // Also drops any interpolator and start delay left on the view's animator.
        ViewCompat.animate(view)
                .setInterpolator(null)
                .setStartDelay(0);
    }

}
