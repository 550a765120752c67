/*
 * Splits the width into stepCount equal rounded bars with fixed gaps between them, and highlights
 * every bar whose index is at most step. Both colours come from the theme in toggle, which the
 * constructor calls. Colours change only when toggle is called again.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;

/**
 * The pairing steps as a row of separate bars with gaps between them; the bars up to the current
 * step are highlighted (unlike StepBarNoSpaceView, which joins them).
 */
public class StepBarView extends View implements Toggleable {
    /**
     * Fixed at 3; nothing here changes it.
     */
    private int stepCount = 3;
    private int step = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private final float gap;
    private int defaultColor;
    private int highlightColor;

    public StepBarView(Context context) {
        this(context, null);
    }

    public StepBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtil.dip2px(context, 3);
        gap = DensityUtil.dip2px(context, 4);
        toggle();
    }

    public void setStep(int step) {
        // Clamped to 0 through stepCount-1. For example, setStep(5) gives 2 and setStep(-1) gives
        // 0, so the first bar is always highlighted.
        this.step = Math.max(0, Math.min(step, stepCount - 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 300px width with a 12px gap, each bar is (300-24)/3=92 wide, and the bars start at
        // 0, 104 and 208.
        float w = (getWidth() - gap * (stepCount - 1)) / stepCount;
        for (int i = 0; i < stepCount; i++) {
            float left = i * (w + gap);
            rect.set(left, 0, left + w, getHeight());
            paint.setColor(i <= step ? highlightColor : defaultColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    public void toggle() {
        // The colours are read only here, so they follow a theme change only after another toggle.
        defaultColor = ThemeHelper.INSTANCE.getColorById(R.color.step_unselect_bg);
        highlightColor = ThemeHelper.INSTANCE.getPrimaryColor();
        invalidate();
    }
}
