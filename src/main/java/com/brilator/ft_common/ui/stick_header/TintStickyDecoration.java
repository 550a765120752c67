/*
 * Draws group headers over a RecyclerView as a decoration. For each visible child that starts a
 * group, or that isFirstInRecyclerView accepts, it paints a filled, optionally rounded band with
 * the group name; every other child gets a divider. The group name comes from the GroupListener
 * and is looked up by the first position of the group. In sticky mode the header's bottom edge is
 * held at mGroupHeight, so the header stays pinned, and the last row of its group pushes it up. An
 * instance is set up only through Builder, whose setters change one decoration before build()
 * returns it.
 */
package com.brilator.ft_common.ui.stick_header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.ui.stick_header.listener.GroupListener;
import com.brilator.ft_common.ui.stick_header.listener.OnGroupClickListener;
import com.brilator.ft_common.util.kt_util.ThemeHelper;

public class TintStickyDecoration extends BaseDecoration {

    private final TextPaint mTextPaint;
    /**
     * Fill paint for the header band. Its color is reassigned on every drawDecoration call, so the
     * color set in the constructor does not last past the first draw.
     */
    private final Paint mGroutPaint;
    private final int mGroupTextColor = Color.WHITE;
    /**
     * Inset of the header text box from both sides, in pixels.
     */
    private int mSideMargin = 10;
    private final RectF rectF;
    /**
     * Header text size in pixels. It is reapplied to mTextPaint before each header's text is
     * measured.
     */
    private int mTextSize = 50;

    /**
     * Corner radii of the header band. When both are 0, a plain rectangle is drawn instead of a
     * path.
     */
    private int topRadius = 0;
    private int bottomRadius = 0;
    /**
     * Reset and refilled for each rounded header.
     */
    private final Path path = new Path();
    private final GroupListener mGroupListener;
    /**
     * Both colors use Color.WHITE as the unset value. A white bgColor draws a transparent band,
     * and a white textColor draws white text. Any other value is passed to
     * ThemeHelper.getColorById.
     */
    private int bgColor = android.graphics.Color.WHITE;
    private int textColor = android.graphics.Color.WHITE;
    private Context context;

    private TintStickyDecoration(GroupListener groupListener) {
        mGroupListener = groupListener;
        mGroutPaint = new Paint();
        rectF = new RectF();
        mGroutPaint.setColor(mGroupBackground);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Runs after the children are drawn, so headers and dividers are painted over item content.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int position;
        int count = state.getItemCount();
        int childCount = parent.getChildCount();
        int mLeft = parent.getPaddingLeft();
        int mRight = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            position = parent.getChildAdapterPosition(view);
            int realPosition = getRealPosition(position);

            // A header is drawn when the item starts its group, or when isFirstInRecyclerView
            // accepts it for child index i. Every other child gets a divider instead.
            if (isFirstInGroup(realPosition) || isFirstInRecyclerView(realPosition,i)) { //组的第一个生成吸顶Layout
                int top;
                if (!mSticky) {//关闭吸顶，跟随上一条一起划走
                    top = view.getTop();
                } else {
                    // The header's bottom edge never goes above mGroupHeight, so the band stays
                    // fully visible at the top. For example, mGroupHeight 100 and a child top of
                    // -80 give top 100.
                    top = Math.max(mGroupHeight, view.getTop() + parent.getPaddingTop());//加上PaddingTop
                }
                int offset = top;
                if (mSticky) {
                    // The last adapter item is skipped, so its header is never pushed.
                    if (position + 1 < count) {
                        int bottom = view.getBottom();
                        //根据前item的底部到top(默认的top是mGroupHeight)的距离，来设置decoration的位置。
                        if (isLastLineInGroup(parent, realPosition) && bottom < top) {
                            offset = bottom;
                        }
                    }
                }
                drawDecoration(c, realPosition, mLeft, mRight, offset);
                if (mOnGroupClickListener != null) {
                    // Header offsets are recorded by group position only when a click listener is
                    // set.
                    stickyHeaderPosArray.put(realPosition,
                            new ClickInfo(offset));
                }
            } else {//绘制分割线
                drawDivide(c, parent, view, realPosition, mLeft, mRight);
            }
        }
    }

    /**
     * Paints a band spanning left to right, mGroupHeight tall, with offset as its bottom edge. It
     * then draws the group's name centred vertically inside the band. The name is read for the
     * group's first position, taken from getFirstInGroupWithCash.
     */
    private void drawDecoration(Canvas canvas, int pos, int left, int right, int offset) {

        String groupName = getGroupName(getFirstInGroupWithCash(pos));

        if (bgColor!=android.graphics.Color.WHITE){
            mGroutPaint.setColor(ThemeHelper.INSTANCE.getColorById(bgColor));
        }else {
            mGroutPaint.setColor(Color.TRANSPARENT);
        }
        rectF.set(left, offset - mGroupHeight, right, offset);
        if (topRadius == 0&&bottomRadius==0) {
            canvas.drawRect(rectF, mGroutPaint);
        }else{

            // Each corner is a quadratic curve whose control point is the rectangle corner, and a
            // radius of 0 leaves that corner square. For example, topRadius 20 on a band starting
            // at y 0 begins at (left, 20), curves to (left+20, 0) and runs on to (right-20, 0).
            path.reset();
            path.moveTo(rectF.left, rectF.top+topRadius);
            if (topRadius>0){
                path.quadTo(rectF.left,rectF.top, rectF.left+topRadius,rectF.top);
            }
            path.lineTo(rectF.right-topRadius,rectF.top);

            if (topRadius>0){
                path.quadTo(rectF.right,rectF.top, rectF.right,rectF.top+topRadius);
            }
            path.lineTo(rectF.right,rectF.bottom-bottomRadius);

            if (bottomRadius>0){
                path.quadTo(rectF.right,rectF.bottom, rectF.right-bottomRadius,rectF.bottom);
            }
            path.lineTo(rectF.left+bottomRadius,rectF.bottom);

            if (bottomRadius>0){
                path.quadTo(rectF.left,rectF.bottom, rectF.left,rectF.bottom-bottomRadius);
            }
            path.close();
            canvas.drawPath(path, mGroutPaint);
        }
        // A null name, as when no GroupListener was given, leaves only the background.
        if (groupName == null) {
            return;
        }
        // The size is set again before the font metrics are read, so the metrics match the drawn
        // text.
        mTextPaint.setTextSize(mTextSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        //矩形的绘制范围
        int mItemHeight = (mGroupHeight - mTextSize) / 2;
        // The text box is inset by mSideMargin on both sides and by (mGroupHeight - mTextSize) / 2
        // above and below. Height 100 and size 50 give 25, so the box runs from offset-75 to
        // offset-25. rectF.width() is read before rectF is reassigned, so the right edge comes
        // from the band's width.
        rectF.set(mSideMargin, offset - mGroupHeight + mItemHeight, rectF.width() - mSideMargin, offset - mItemHeight);
        // The baseline is the box midpoint moved by half of -(top + bottom), which centres the
        // text vertically.
        int baseLine = (int) ((rectF.bottom + rectF.top - fm.bottom - fm.top) / 2);
        if (textColor != android.graphics.Color.WHITE) {
            mTextPaint.setColor(ThemeHelper.INSTANCE.getColorById(textColor));
        } else {
            mTextPaint.setColor(Color.WHITE);
        }
        // A name as wide as the box or wider is cut with an ellipsis at the end so that it fits
        // the box width.
        if (mTextPaint.measureText(groupName) >= rectF.width()) {
            groupName = TextUtils.ellipsize(groupName, mTextPaint, rectF.width(), TextUtils.TruncateAt.END).toString();
        }
        canvas.drawText(groupName, left + mSideMargin, baseLine, mTextPaint);
    }

    /**
     * Returns null when no GroupListener is set.
     */
    @Override
    String getGroupName(int position) {
        return (mGroupListener != null) ? mGroupListener.getGroupName(position) : null;
    }

    /**
     * Holds the decoration from the moment it is created, and each setter writes straight into it.
     * Calling build() more than once therefore returns the same instance.
     */
    public static class Builder {
        private final TintStickyDecoration mDecoration;

        private Builder(GroupListener groupListener) {
            mDecoration = new TintStickyDecoration(groupListener);
        }

        /**
         * The only way in, since the Builder and decoration constructors are both private.
         */
        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupBackground(int groupBackground) {
            this.mDecoration.bgColor = groupBackground;
            return this;
        }

        public Builder setGroupTopRadius(int groupTopRadius) {
            this.mDecoration.topRadius = groupTopRadius;
            return this;
        }

        public Builder setGroupBottomRadius(int groupBottomRadius) {
            this.mDecoration.bottomRadius = groupBottomRadius;
            return this;
        }

        public Builder setContext(Context context){
            this.mDecoration.context = context;
            return this;
        }

        /**
         * Updates the stored size and the paint together. drawDecoration also reapplies mTextSize
         * before drawing.
         */
        public Builder setGroupTextSize(int groupTextSize) {
            this.mDecoration.mTextSize = groupTextSize;
            this.mDecoration.mTextPaint.setTextSize(this.mDecoration.mTextSize);
            return this;
        }

        public Builder setGroupHeight(int groutHeight) {
            this.mDecoration.mGroupHeight = groutHeight;
            return this;
        }

        public Builder setGroupTextColor(int groupTextColor) {
            this.mDecoration.textColor = groupTextColor;
            return this;
        }


        /**
         * 设置分组文字离左边的距离
         */
        public Builder setTextSideMargin(int sideMargin) {
            this.mDecoration.mSideMargin = sideMargin;
            return this;
        }


        public Builder setDivideHeight(int divideHeight) {
            this.mDecoration.mDivideHeight = divideHeight;
            return this;
        }


        /**
         * Sets both the stored color and the divider paint.
         */
        public Builder setDivideColor(int divideColor) {
            this.mDecoration.mDivideColor = divideColor;
            this.mDecoration.mDividePaint.setColor(divideColor);
            return this;
        }


        public Builder setOnClickListener(OnGroupClickListener mListener) {
            this.mDecoration.setOnGroupClickListener(mListener);
            return this;
        }

        public Builder resetSpan(RecyclerView mRecyclerView, GridLayoutManager gridLayoutManager) {
            this.mDecoration.resetSpan(mRecyclerView, gridLayoutManager);
            return this;
        }

        /**
         * 设置header的个数
         */
        public Builder setHeaderCount(int headerCount) {
            // A negative count is ignored, and the previous value is kept.
            if (headerCount >= 0) {
                this.mDecoration.mHeaderCount = headerCount;
            }
            return this;
        }


        public Builder setSticky(boolean sticky) {
            this.mDecoration.mSticky = sticky;
            return this;
        }

        public TintStickyDecoration build() {
            return mDecoration;
        }
    }
}
