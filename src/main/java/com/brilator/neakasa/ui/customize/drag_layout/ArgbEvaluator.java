/*
 * Blends two packed ARGB colour integers for an animator by interpolating each 8-bit channel
 * separately. A single shared instance is exposed for reuse.
 */
package com.brilator.neakasa.ui.customize.drag_layout;

import android.animation.TypeEvaluator;

public class ArgbEvaluator implements TypeEvaluator {

    private static final ArgbEvaluator sInstance = new ArgbEvaluator();

    public static ArgbEvaluator getInstance() {
        return sInstance;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer colours, or the cast throws ClassCastException.
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;
        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Addition binds tighter than the shift, so the channel sum is shifted as a whole. Fading
        // alpha from 255 to 0 at fraction 0.5 gives 255 + (int) -127.5, which is 128, stored as
        // 0x80 in the top byte.
        int curA = startA + (int) ((endA - startA) * fraction) << 24;
        int curR = startR + (int) ((endR - startR) * fraction) << 16;
        int curG = startG + (int) ((endG - startG) * fraction) << 8;
        int curB = startB + (int) (fraction * (endB - startB));

        // Each channel sits in its own byte, so OR joins them into one colour.
        return curA | curR | curG | curB;
    }
}
