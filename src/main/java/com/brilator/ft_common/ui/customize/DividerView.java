/*
 * Draws one dashed line through the middle of the view with a paint that is built once in the
 * constructor: a theme color, a 1dp stroke and dashes of 2dp on and 2dp off. Orientation is copied
 * from ORIENTATION_VERTICAL when the view is constructed and is final after that, so onDraw picks
 * its branch from that value. setBgColor and toggle both recolor the same paint and then
 * invalidate.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;

public class DividerView extends View implements Toggleable {

    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;

    private final int orientation;
    private final Paint mPaint;


    public DividerView(Context context) {
        this(context, null);
    }


    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dash length and gap in pixels, both 2dp; the int cast truncates any fraction.
        int space = (int) DensityUtil.dip2px(getContext(), 2);
        int space2 = (int) DensityUtil.dip2px(getContext(), 2);

        int lineHeight = (int) DensityUtil.dip2px(getContext(), 1);
        int color = ThemeHelper.INSTANCE.getColorById(R.color.dot_line_bg);
        orientation=ORIENTATION_VERTICAL;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(lineHeight);
        // The interval array is {on, off} with phase 0. At density 3 this gives 6px dashes
        // separated by 6px gaps.
        mPaint.setPathEffect(new DashPathEffect(new float[]{space,space2}, 0));
    }

    public void setBgColor(@ColorInt int color){
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A horizontal line runs at half the height across the full width; otherwise a vertical
        // line runs at half the width from top to bottom.
        if(orientation==ORIENTATION_HORIZONTAL){
            float height = getHeight() * 0.5f;
            canvas.drawLine(0, height, getWidth(), height, mPaint);
        }else {
            float width = getWidth() * 0.5f;
            canvas.drawLine(width,0,width,getHeight(),mPaint);
        }

    }

    @Override
    public void toggle() {
        // Re-reads the theme color, so any color set through setBgColor is replaced.
        int color = ThemeHelper.INSTANCE.getColorById(R.color.dot_line_bg);
        mPaint.setColor(color);
        invalidate();
    }
}
