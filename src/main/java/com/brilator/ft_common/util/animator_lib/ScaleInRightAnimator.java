package com.brilator.ft_common.util.animator_lib;

import android.view.View;

/** Added items grow in from their right edge. */
public class ScaleInRightAnimator extends ScaleInAnimator {
    @Override
    protected void setPivot(View view) {
        view.setPivotX(view.getWidth());
        view.setPivotY(view.getHeight() / 2f);
    }
}
