/*
 * Draws count dots from left to right with a gap between them; the selected dot takes the selected
 * radius and ratio. The view measures itself to fit exactly that row. A pager drives it through
 * the Indicator callbacks: scrolling and selecting only change the selected index and redraw,
 * while initIndicatorCount resets the count and selection and measures again. The ratio and radius
 * setters only store their values, which show at the next measure and draw. getParams puts the
 * view at the bottom centre of a RelativeLayout parent.
 */
package com.brilator.ft_common.ui.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;

import com.brilator.ft_common.util.kt_util.ThemeHelper;

/**
 * A row of page dots under a pager. Colours are colour resources, resolved through the current
 * theme when set. A dot is 2 x radius high and ratio x 2 x radius wide (dp); style 2 draws them as
 * rounded bars, any other style as ovals.
 */
public class IndicatorView extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixels per dp, applied to each radius when measuring and drawing.
     */
    private final float density;
    private int count;
    private int selected;
    private float offset;
    private int color;
    private int selectedColor;
    private float ratio = 1f;
    /**
     * Radii are in dp; with the default ratio of 1 a dot is a 6 dp circle.
     */
    private float radius = 3f;
    private float selectedRatio = 1f;
    private float selectedRadius = 3f;
    private int style;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public IndicatorView setIndicatorColor(@ColorRes int colorRes) {
        // The resource is turned into a colour value here, and that value is kept.
        color = ThemeHelper.INSTANCE.getColorById(colorRes);
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(@ColorRes int colorRes) {
        selectedColor = ThemeHelper.INSTANCE.getColorById(colorRes);
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public IndicatorView setIndicatorRadius(float radiusDp) {
        this.radius = radiusDp;
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        this.selectedRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radiusDp) {
        this.selectedRadius = radiusDp;
        return this;
    }

    /**
     * A new style measures and redraws at once.
     */
    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        requestLayout();
        invalidate();
        return this;
    }

    public int getSelectedPage() {
        return selected;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The selected dot follows the page at the left of the scroll, so it changes only when
        // that page changes.
        selected = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        offset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void initIndicatorCount(int count, int defaultSelection) {
        this.count = count;
        this.selected = defaultSelection;
        this.offset = 0f;
        requestLayout();
        invalidate();
    }

    private float dotWidth(boolean isSelected) {
        // The width is the diameter times the ratio: radius 3 dp and ratio 2 at density 2 give 3 *
        // 2 * 2 * 2 = 24 px.
        return isSelected ? selectedRadius * 2 * selectedRatio * density : radius * 2 * ratio * density;
    }

    private float gap() {
        // The gap always uses the unselected radius: one unselected diameter, which is 12 px for 3
        // dp at density 2.
        return radius * 2 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (int i = 0; i < count; i++) {
            width += dotWidth(i == selected);
        }
        // For example, 3 dots with radius 3 dp and ratio 1 at density 2 measure 3 * 12 + 2 * 12 =
        // 60 px wide and 12 px high.
        if (count > 1) width += gap() * (count - 1);
        // Tall enough for the larger of the two radii.
        float height = Math.max(radius, selectedRadius) * 2 * density;
        setMeasuredDimension(resolveSize((int) Math.ceil(width), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = 0;
        float height = getHeight();
        for (int i = 0; i < count; i++) {
            boolean isSelected = i == selected;
            float w = dotWidth(isSelected);
            float r = (isSelected ? selectedRadius : radius) * density;
            // Each dot is centred vertically, so smaller dots line up with the middle of the
            // larger one.
            float top = height / 2 - r;
            rect.set(x, top, x + w, top + r * 2);
            paint.setColor(isSelected ? selectedColor : color);
            // A corner radius of r gives style 2 round ends; an oval is stretched to fill a wide
            // rect instead.
            if (style == 2) {
                canvas.drawRoundRect(rect, r, r, paint);
            } else {
                canvas.drawOval(rect, paint);
            }
            // The next dot starts after this dot's width plus one gap.
            x += w + gap();
        }
    }
}
