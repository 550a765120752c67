/*
 * A horizontal picker that draws a list of zero-padded number strings around a selected entry,
 * shrinking and fading each item by its distance from the centre. Dragging adds to a horizontal
 * offset, mMoveLen. Once the offset passes half an item spacing, the selection shifts by one:
 * either mCurrentSelected moves, or in cycle mode the list is rotated. On release, a Timer task
 * fires every 10 ms and posts to a main-looper Handler. The Handler steps the offset back toward
 * zero and, once it settles, reports the selected string to the listener. Nothing is drawn until
 * setRange has filled the list and onSizeChanged has run.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ImageResManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择控件
 */
public class HPickerView extends View implements TextReplaceable, Toggleable {

    public static final float MARGIN_ALPHA = 2.0F;

    public static final String TAG = "PickerView";

    /**
     * 回弹时每次移动的距离
     */
    public static final float SPEED = 4f;

    /**
     * Bound to the main looper, so ticks from the Timer thread change mMoveLen and call invalidate
     * only on the UI thread.
     */
    private final Handler updateHandler;
    /**
     * In cycle mode this list is rotated in place so the selected item stays near the middle;
     * otherwise its order never changes.
     */
    private final List<String> mDataList = new ArrayList<>();
    /**
     * 选中的是第几个
     */
    private int mCurrentSelected;

    private Paint mPaint;
    /**
     * 选中后的alpha
     */
    private final float mMaxTextAlpha = 255;

    /**
     * 选中外的item的alpha
     */
    private final float mMinTextAlpha = 120;
    /**
     * Besides the font size, mMinTextSize sets the item spacing (2 × mMinTextSize) and the drag
     * threshold; onSizeChanged replaces it with half of mMaxTextSize unless setTextSize was
     * called.
     */
    private float mMaxTextSize = 80;
    private float mMinTextSize = 40;

    /**
     * These defaults carry no alpha byte; drawing calls setAlpha after setColor, which supplies
     * the alpha.
     */
    private int mSelectTextColorInt = 0x333333;
    private int mUnselectTextColorInt = 0x888888;
    /**
     * Colour resource ids, where -1 means none is set and resolveColors leaves the matching int
     * colour alone.
     */
    private int mSelectTextColor = -1;
    private int mUnselectTextColor = -1;

    private int mViewWidth;
    private int mViewHeight;
    private float mLastDownX;
    private MyTimerTask mTask;
    private onSelectListener mSelectListener;
    /**
     * 是否可循环
     */
    private boolean isCycle;
    private int visibleItemCount = 3;

    private int valueWidth = 2;
    private boolean isSetMinTextSize = false;
    private final Rect textRect;
    /**
     * Positive values shift the content right, toward lower indices.
     */
    private float mMoveLen = 0;
    private boolean isInit = false;
    private int realWidth;
    private int realHeight;
    private Timer timer;

    public HPickerView(Context context) {
        super(context);
        textRect = new Rect();
        // Each tick snaps the offset to 0 once it is within SPEED, or else moves it SPEED toward
        // zero keeping its sign: 10 becomes 6, then 2, then 0. Clearing mTask makes the select
        // callback fire once per snap-back.
        updateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (Math.abs(mMoveLen) < SPEED) {
                    mMoveLen = 0;
                    if (mTask != null) {
                        mTask.cancel();
                        mTask = null;
                        performSelect();
                    }
                } else {
                    mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
                }
                invalidate();
            }
        };
        init();
    }

    public HPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textRect = new Rect();
        // Same snap-back step as the single-argument constructor.
        updateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (Math.abs(mMoveLen) < SPEED) {
                    mMoveLen = 0;
                    if (mTask != null) {
                        mTask.cancel();
                        mTask = null;
                        performSelect();
                    }
                } else {
                    mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
                }
                invalidate();
            }
        };
        init();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private void performSelect() {
        if (mSelectListener != null) mSelectListener.onSelect(mDataList.get(mCurrentSelected));
    }

    /**
     * 设置范围
     */
    public void setRange(int min, int max) {
        setRange(min, max, 2, false);
    }

    /**
     * 设置范围
     */
    public void setRange(int min, int max, boolean isCycle) {
        setRange(min, max, 2, isCycle);
    }

    /**
     * 设置范围
     */
    public void setRange(int min, int max, int valueWidth) {
        setRange(min, max, valueWidth, false);
    }

    /**
     * 设置范围 包括最大最小值
     */
    public void setRange(int min, int max, int valueWidth, boolean isCycle) {
        this.isCycle = isCycle;
        this.valueWidth = valueWidth;
        // For example, min 1, max 12 and width 2 give "01".."12"; the selection starts at index 6
        // ("07"). If min > max the list stays empty and onDraw draws nothing.
        mDataList.clear();
        for (int i = min; i <= max; i++) {
            String items = String.format("%0" + valueWidth + "d", i);
            mDataList.add(items);
        }
        mCurrentSelected = mDataList.size() / 2;
        invalidate();
    }

    /**
     * 设置可见数目
     */
    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Layout is requested because the measured width depends on the visible count.
        requestLayout();
    }

    /**
     * 设置是否循环
     */
    public void setCycle(boolean cycle) {
        isCycle = cycle;
        invalidate();
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(int selectColor, int unSelectedColor) {
        mSelectTextColor = selectColor;
        mUnselectTextColor = unSelectedColor;
        resolveColors();
        invalidate();
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(int selectTextSize, int unselectedSize) {
        mMaxTextSize = selectTextSize;
        mMinTextSize = unselectedSize;
        // Keeps onSizeChanged from overwriting the small size chosen here.
        isSetMinTextSize = true;
        requestLayout();
    }


    /**
     * 设置默认选择的position
     */
    public void setSelected(int position) {
        if (position >= 0 && position < mDataList.size()) {
            mCurrentSelected = position;
            if (isCycle) {
                // In cycle mode the list is rotated until the chosen item sits at index size/2.
                // With 12 items and position 9, change is -3: three head-to-tail rotations move
                // the same string from index 9 to 6.
                int change = mDataList.size() / 2 - mCurrentSelected;
                if (change < 0) {
                    for (int i = 0; i < -change; i++) {
                        moveHeadToTail();
                        mCurrentSelected--;
                    }
                } else if (change > 0) {
                    for (int i = 0; i < change; i++) {
                        moveTailToHead();
                        mCurrentSelected++;
                    }
                }
            }
            invalidate();
        }
    }

    /**
     * 设置默认选择的text
     */
    public void setSelected(String mSelectItem) {
        // Only the first equal entry is used; if nothing matches, the selection stays as it was.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).equals(mSelectItem)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * 获取选中的值
     */
    public String getSelected() {
        if (mCurrentSelected < mDataList.size() && mCurrentSelected >= 0) {
            return mDataList.get(mCurrentSelected);
        }
        // With no valid selection, returns zero padded to valueWidth, e.g. "00".
        return String.format("%0" + valueWidth + "d", 0);
    }

    /**
     * 头-->尾
     */
    private void moveHeadToTail() {
        // Without cycling, the selection advances one step, clamped at the last index. With
        // cycling, the list rotates left, so the item that was right of the current index now sits
        // at it.
        if (!isCycle) {
            ++mCurrentSelected;
            if (mCurrentSelected >= mDataList.size())
                mCurrentSelected = mDataList.size() - 1;
        } else {
            String head = mDataList.get(0);
            mDataList.remove(0);
            mDataList.add(head);
        }
    }

    /**
     * 尾-->头
     */
    private void moveTailToHead() {
        // Mirror of moveHeadToTail: the selection moves back, clamped at 0, or the list rotates
        // right.
        if (!isCycle) {
            --mCurrentSelected;
            if (mCurrentSelected < 0) mCurrentSelected = 0;
        } else {
            String tail = mDataList.get(mDataList.size() - 1);
            mDataList.remove(mDataList.size() - 1);
            mDataList.add(0, tail);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取宽高值
        measure(widthMeasureSpec);
        int width = realWidth;
        // Each measure call writes both realWidth and realHeight, so the width is kept from the
        // width spec before the height spec is measured.
        measure(heightMeasureSpec);
        setMeasuredDimension(width, realHeight);
    }

    /**
     * Measures a zero string at the large size to estimate one item. With 3 visible items, a small
     * size of 40 and text width W, the width is 80 + W + 4W = 80 + 5W; the height is twice the
     * text height. In exact mode, both fields take the spec size.
     */
    private void measure(int measureSpec) {
        mPaint.setTextSize(mMaxTextSize);
        mPaint.setTypeface(Typeface.DEFAULT);
        String testString = String.format("%0" + valueWidth + "d", 0);
        mPaint.getTextBounds(testString, 0, testString.length(), textRect);
        float textWidth = (float) Math.ceil(textRect.width());
        float textHeight = (float) Math.ceil(textRect.height());
        int w = (int) ((visibleItemCount - 1) * mMinTextSize
                + textWidth
                + textWidth * 2f / 2f * (visibleItemCount + 1));
        int h = (int) (textHeight * 2);
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // 宽高值特殊处理
        switch (specModel) {
            case MeasureSpec.EXACTLY:
                // match_parent , accurate
                realWidth = specSize;
                realHeight = specSize;
                break;

            case MeasureSpec.AT_MOST:
                // 最大值模式(warp_content)，指定为 minSize
                realWidth = Math.min(w, specSize);
                realHeight = Math.min(h, specSize);
                break;

            case MeasureSpec.UNSPECIFIED:
                // 默认为 minSize
                realWidth = w;
                realHeight = h;
            default:
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. a large size of 80 gives a small size of 40; isInit then enables drawing.
        if (!isSetMinTextSize) {
            mMinTextSize = mMaxTextSize / 2f;
        }
        mViewWidth = w;
        mViewHeight = h;
        isInit = true;
    }

    private void init() {
        timer = new Timer();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentSelected < mDataList.size() && mCurrentSelected >= 0 && isInit) {
            drawData(canvas);
        }
    }

    private void drawData(Canvas canvas) {
        // A quarter of the view width is the parabola's zero, where items reach the small size and
        // alpha. With width 400 and offset 50, scale = 1 − 0.25 = 0.75: size 40 + 40·0.75 = 70,
        // alpha 120 + 135·0.75 ≈ 221.
        float mMaxTextSizeHalf = mViewWidth / 4.0f;
        //先绘制选中的text再往左往右绘制其余的text
        float scale = parabola(mMaxTextSizeHalf, mMoveLen);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setTypeface(Typeface.SANS_SERIF);
        mPaint.setColor(mSelectTextColorInt);
        // Set after setColor, which overwrites the alpha.
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));

        float x = (float) (mViewWidth / 2.0 + mMoveLen);
        float y = (float) (mViewHeight / 2.0);
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        // The baseline is moved up by the midpoint of top and bottom font metrics, so the glyphs
        // centre on y.
        float baseline = (float) (y - (fm.bottom / 2.0 + fm.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected), x, baseline, mPaint);
        // Items before the selection are drawn to the left; those after it are drawn to the right.
        for (int i = 1; (mCurrentSelected - i) >= 0; i++) {
            drawOtherText(canvas, i, -1);
        }
        for (int i = 1; (mCurrentSelected + i) < mDataList.size(); i++) {
            drawOtherText(canvas, i, 1);
        }
    }

    /**
     * @param canvas   canvas
     * @param position 距离mCurrentSelected的差值
     * @param type     1表示向右绘制，-1表示向左绘制
     */
    private void drawOtherText(Canvas canvas, int position, int type) {
        // Neighbour p sits 2·min·p from the centre, adjusted by the offset in the drawing
        // direction. With min 40, p 1, type -1 and offset 10, distance = 80 − 10 = 70, so x =
        // centre − 70.
        float d = 2f * mMinTextSize * position;
        float distance = d + type * mMoveLen;
        float mMaxTextSizeHalf = mViewWidth / 4.0f;
        float scale = parabola(mMaxTextSizeHalf, distance);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setColor(mUnselectTextColorInt);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));

        float y = (float) (mViewHeight / 2.0);
        float x = (float) (mViewWidth / 2.0 + type * distance);
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fm.bottom / 2.0 + fm.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected + type * position), x, baseline, mPaint);
    }

    /**
     * 抛物线
     *
     * @param zero 零点坐标
     * @param x    偏移量
     * @return scale
     */
    private float parabola(float zero, float x) {
        // Scale falls from 1 at x = 0 to 0 at ±zero, and is clamped to 0 beyond that.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doUp(event);
                break;
            default:
                break;
        }
        // All events are consumed, so later MOVE and UP events of the gesture reach this view.
        return true;
    }

    private void doDown(MotionEvent event) {
        // A new touch stops any snap-back; the current offset is kept, so dragging resumes from
        // where the item stands.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mLastDownX = event.getX();
    }

    private void doMove(MotionEvent event) {
        // Adds only the movement since the previous event, because mLastDownX is updated after
        // each move.
        mMoveLen += (event.getX() - mLastDownX);
        if (isCycle) {
            // Past half a spacing, the selection shifts by one and a full spacing is removed, so
            // the text stays put on screen: with min 40, an offset of 45 becomes −35.
            if (mMoveLen > mMinTextSize * 2f / 2f) {
                moveTailToHead();
                mMoveLen = mMoveLen - 2f * mMinTextSize;
            } else if (mMoveLen < -2 * mMinTextSize / 2f) {
                moveHeadToTail();
                mMoveLen = mMoveLen + 2f * mMinTextSize;
            }

        } else {
            if (mMoveLen > mMinTextSize * 2f / 2f) {
                // At the first item, moveTailToHead is clamped and does not move the selection.
                boolean atFirst = mCurrentSelected <= 0;
                moveTailToHead();
                // At the first item, the offset is not reset but capped at half the
                // width plus the large text size.
                if (atFirst) {
                    if (mMoveLen > (mViewWidth / 2f) + mMaxTextSize)
                        mMoveLen = (mViewWidth / 2f) + mMaxTextSize;
                } else mMoveLen = mMoveLen - 2f * mMinTextSize;

            } else if (mMoveLen < -2 * mMinTextSize / 2f) {
                boolean atLast = mCurrentSelected >= mDataList.size() - 1;
                moveHeadToTail();
                if (atLast) {
                    if (mMoveLen < -((mViewWidth / 2f) + mMaxTextSize))
                        mMoveLen = -((mViewWidth / 2f) + mMaxTextSize);
                } else mMoveLen = mMoveLen + 2f * mMinTextSize;
            }
        }
        mLastDownX = event.getX();
        invalidate();
    }

    private void doUp(MotionEvent event) {
        // No offset means no snap-back and no select callback.
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            return;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        // Any running task is replaced; the new one starts at once and repeats every 10 ms.
        mTask = new MyTimerTask(updateHandler);
        timer.schedule(mTask, 0, 10);
    }

    /**
     * Runs on the Timer thread and only posts a message, leaving all state changes to
     * updateHandler.
     */
    private static class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    /**
     * 回调接口
     */
    public interface onSelectListener {
        void onSelect(String selected);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes a new Timer after a detach has cancelled the previous one, since a cancelled Timer
        // cannot take more tasks.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void replace() {
        invalidate();
    }

    @Override
    public void toggle() {
        // Color resources are resolved again and the view redrawn.
        resolveColors();
        invalidate();
    }

    private void resolveColors() {
        // Ids are looked up through ImageResManager; a result of -1 keeps the previous colour.
        if (mSelectTextColor != -1) {
            int color = ImageResManager.get().getResWrapper().getColor(mSelectTextColor);
            if (color != -1) {
                mSelectTextColorInt = color;
            }
        }
        if (mUnselectTextColor != -1) {
            int color = ImageResManager.get().getResWrapper().getColor(mUnselectTextColor);
            if (color != -1) {
                mUnselectTextColorInt = color;
            }
        }
    }
}
