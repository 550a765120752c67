/*
 * Runs a closing animation on a view. The background fades to transparent, the view slides down by
 * its own height, and its alpha fades out, with all three animators started at the same time.
 */
package com.brilator.neakasa.ui.customize.drag_layout;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DragUtil {

    public static void closeNotSupportTransition(View view, AnimatorListenerAdapter listener) {
        Drawable background = view.getBackground();
        // The fade starts from the current colour only when the background is a ColorDrawable. Any
        // other background starts from transparent, so nothing visibly fades.
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(view, "backgroundColor",
                background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0x00000000,
                0x00000000);
        colorAnimator.setEvaluator(ArgbEvaluator.getInstance());
        colorAnimator.start();

        ObjectAnimator positionAnimator = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{0f, (float) view.getHeight()});
        // Only the slide gets a 600 ms duration. The colour and alpha animators keep the platform
        // default, so they finish sooner.
        positionAnimator.setDuration(600);
        // The listener is attached only to the slide, so its end callback fires after the longest
        // of the three animations.
        if (null != listener) {
            positionAnimator.addListener(listener);
        }
        positionAnimator.start();

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0f});
        alphaAnimator.start();
    }
}
