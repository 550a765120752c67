/*
 * Each draw clips to a rounded rectangle the size of the view and lets the image draw inside it.
 * When a mask colour is set, the same path is filled inside-out, which paints only the cut-off
 * corners in that colour.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with rounded corners (8dp unless set); a mask colour, when set, paints the cut corners.
 */
public class RoundCornerImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private int maskColor;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, for example 24px at density 3.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setMaskColor(int color) {
        maskColor = color;
        invalidate();
    }

    /**
     * Takes pixels, not dp.
     */
    public void setCornerRadius(int px) {
        radius = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // 0, which is the default, means no mask is drawn.
        if (maskColor != 0) {
            // The inverse fill covers everything outside the rounded rectangle, that is, the
            // corners. The fill type is set back afterwards because reset() does not change the
            // fill type, and the next clip would otherwise be inverted.
            clip.setFillType(Path.FillType.INVERSE_WINDING);
            maskPaint.setColor(maskColor);
            canvas.drawPath(clip, maskPaint);
            clip.setFillType(Path.FillType.WINDING);
        }
    }
}
