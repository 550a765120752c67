/*
 * Draws a solid line in the theme's primary text colour between RecyclerView children, and
 * reserves matching space after each item. The constructors fix the colour, thickness and
 * orientation. getItemOffsets adds the gap on the bottom in VERTICAL mode or on the right in
 * HORIZONTAL mode, and onDraw fills that gap through drawVerticalLine or drawHorizontalLine. The
 * divider drawable is fully transparent, so the visible line comes from mPaint.
 */
package com.brilator.ft_common.adapter.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;

public class LineDecoration extends RecyclerView.ItemDecoration {
    public static final int[] ATRRS = new int[]{
            android.R.attr.listDivider
    };

    private final Drawable mDivider;
    private final Paint mPaint;
    private int mOrientation;
    /**
     * Thickness in pixels; every constructor path overwrites the initial 2.
     */
    private int mDividerHeight = 2;

    public LineDecoration(Context context, int orientation) {
        // The default thickness is 1dp converted to pixels for the device density.
        this(context, orientation, (int) DensityUtil.dip2px(context, 1));
    }

    public LineDecoration(Context context, int orientation, int dividerHeight) {
        int textPrimaryColor = ThemeHelper.INSTANCE.getTextPrimaryColor();
        mDivider = new ColorDrawable(textPrimaryColor);
        // Alpha 0 makes this drawable draw nothing visible; the line seen on screen is the mPaint
        // rectangle drawn over the same bounds.
        mDivider.setAlpha(0);
        Rect bounds = mDivider.getBounds();
        Log.i("aliRes", "width:" + bounds.width() + ",height:" + bounds.height());

        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textPrimaryColor);
        mPaint.setStyle(Paint.Style.FILL);
        setOrientation(orientation);
    }

    /**
     * Only LinearLayout.VERTICAL or HORIZONTAL are accepted and anything else throws, so onDraw
     * and getItemOffsets only ever branch on these two values.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayout.VERTICAL && orientation != LinearLayout.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        } else {
            this.mOrientation = orientation;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == LinearLayout.VERTICAL) {
            drawVerticalLine(c, parent);
        } else {
            drawHorizontalLine(c, parent);
        }
    }

    /**
     * Used in HORIZONTAL mode: draws a strip mDividerHeight wide just right of each child's right
     * margin, spanning the parent's padded height.
     */
    public void drawHorizontalLine(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Stops before the last attached child, so with 5 children on screen only the first 4
            // get a line; this is the last visible child, not necessarily the adapter's last item.
            if (i == childCount - 1) {//最后一个不绘制线
                return;
            }
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int left = childView.getRight() + params.rightMargin;
            int right = left + mDividerHeight;

            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);

                Log.i("aliRes", "draw horizontal width:" + (right - left) + ",height:" + (bottom - top));
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Used in VERTICAL mode: draws a full padded-width strip under each child, e.g. child bottom
     * 300, bottomMargin 8 and thickness 3 give top 308 and bottom 311.
     */
    public void drawVerticalLine(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Same early stop as in drawHorizontalLine: no line is drawn below the last attached
            // child.
            if (i == childCount - 1) {//最后一个不绘制线
                return;
            }
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int top = childView.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;

            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);

                Log.i("aliRes", "draw vertical width:" + (right - left) + ",height:" + (bottom - top));
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Space is reserved after every item, the last one included, even though onDraw draws no line
     * there; the drawn rectangles start just past the child's margin, inside this gap.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

}
