package com.brilator.ft_common.util.animator_lib;

import android.view.View;

/** Added items grow in from their bottom edge. */
public class ScaleInBottomAnimator extends ScaleInAnimator {
    @Override
    protected void setPivot(View view) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight());
    }
}
