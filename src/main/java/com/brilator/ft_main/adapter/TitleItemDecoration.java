/*
 * Draws section headers for a RecyclerView whose items the callback sorts into groups.
 * getItemOffsets reserves a bar-high gap above each item that starts a group and a 1px gap above
 * the rest. onDraw fills those gaps with a red bar and white group name, or with a dark gray line.
 * onDrawOver then pins the first visible item's group bar at the top and pushes it up as the next
 * group arrives. isFirst decides group starts for all three by comparing adjacent group ids.
 */
package com.brilator.ft_main.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TitleItemDecoration extends RecyclerView.ItemDecoration{
    private TitleDecorationCallback callback;

    //悬挂栏高度
    private final int mTitleHeight;
    //悬挂栏文字字号
    private final int mTitleTextSize;
    private final Paint mTextPaint;
    private final Paint mPaint;
    private final Paint mGrayPaint;
    /**
     * Filled by getTextBounds before each drawText, so draw passes allocate no Rect.
     */
    private final Rect textRect;


    /**
     * Sizes become pixels once and are truncated by the int cast: at density 3, 30dp gives a 90px
     * bar.
     */
    public TitleItemDecoration(Context context, TitleDecorationCallback callback) {
        this.callback=callback;
        //设置悬挂栏高度
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        //设置悬挂栏文字大小
        mTitleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        //设置悬挂标题画笔
        mTextPaint = new Paint();
        mTextPaint.setTextSize(mTitleTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);

        //设置悬挂栏背景画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);

        mGrayPaint = new Paint();
        mGrayPaint.setAntiAlias(true);
        mGrayPaint.setColor(Color.DKGRAY);

        textRect = new Rect();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();//当前item的位置

        //如果列表第一个或者本item与前一个item名字不同,设置相应的高度,这里是在上面预留空间，需要绘制StickyHeaderDecoration
        if (pos != 0 && !isFirst(pos)) {
            outRect.top = 1;
        } else {
            outRect.top = mTitleHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();//当前屏幕上item的个数
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);//每次取一个item
            final int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();//当前item的位置

            if (pos != 0 && !isFirst( pos)) {//如果位置上不悬挂和上个item背景色不同的标题栏
                c.drawRect(left, view.getTop() - 1, right, view.getTop(), mGrayPaint);
            } else {//悬挂标题栏

                // An item top of 200 with a 90px bar gives a bar from 110 to 200.
                float topOffset =  view.getTop() - mTitleHeight;

                //绘制悬停栏背景
                c.drawRect(left, topOffset, right, view.getTop(), mPaint);

                String groupName=callback.getGroupName(pos);
                mTextPaint.getTextBounds(groupName,0,groupName.length(),textRect);
                // Uses the item's own left padding, while onDrawOver also adds the parent's left
                // padding.
                float posX = view.getPaddingLeft();
                //悬停栏文字距离图片低的距离,这里设置居中
                float posY = topOffset+(mTitleHeight-textRect.height())/2+textRect.height();
                c.drawText(callback.getGroupName(pos), posX, posY, mTextPaint);

            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Any layout manager other than a LinearLayoutManager makes this cast throw
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();//当前显示的第一个条目的位置

        // Skips drawing when nothing is visible (-1) or when the first visible item is the
        // adapter's last, which keeps position + 1 in range for isFirst.
        if (position > -1&&position<parent.getAdapter().getItemCount()-1) {//getItemCount 返回适配器中的当前项目数量
            RecyclerView.ViewHolder holder= parent.findViewHolderForAdapterPosition(position);
            View view = holder.itemView;//当前显示的第一个条目
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int top = parent.getPaddingTop();
            int bottom = top + mTitleHeight;

            // When the next item starts a new group and the current item's bottom is above the bar
            // height, the bar ends at that bottom and slides up with it: item height 120, top -50
            // and bar 90 give top -20 and bottom 70.
            if (isFirst(position + 1)) {
                if (view.getBottom() < mTitleHeight) {
                    if (mTitleHeight <= view.getHeight()) {
                        int offset = view.getHeight() - mTitleHeight;
                        top = view.getTop() + offset;
                    }else {
                        int offset = mTitleHeight - view.getHeight();
                        top = view.getTop() - offset;
                    }
                    bottom = view.getBottom();
                }
            }
            //绘制悬停栏背景
            c.drawRect(left, top, right, bottom, mPaint);

            String groupName=callback.getGroupName(position);
            mTextPaint.getTextBounds(groupName,0,groupName.length(),textRect);
            float posX = left + view.getPaddingLeft();
            //悬停栏文字距离图片低的距离,这里设置居中
            float posY = top+(mTitleHeight-textRect.height())/2f+textRect.height();
            c.drawText(groupName, posX, posY, mTextPaint);
        }
    }

    /**
     * 标题是否和上个item不一致
     */
    private boolean isFirst(int pos) {
        // Position 0 always starts a group, which also avoids asking the callback for position -1.
        if(pos==0){
            return true;
        }else{
            long prevGroup = callback.getGroupId(pos - 1);
            long currentGroup = callback.getGroupId(pos);
            return prevGroup != currentGroup;
        }
    }

    /**
     * Only neighbours are compared, so each run of equal adjacent ids gets its own header.
     */
    public interface TitleDecorationCallback{
        //返回当前item的group id
        long getGroupId(int pos);
        //返回当前的group name
        String getGroupName(int pos);
    }
}
