// Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.ChartAnimator): the phase of the (here: finished) animation.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
