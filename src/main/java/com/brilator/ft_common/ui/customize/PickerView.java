/*
 * Renders a vertically scrolling wheel of strings with the selected entry centred, large and
 * opaque, and its neighbours shrinking and fading with distance along a parabola. Touch moves
 * accumulate into a pixel offset. Whenever that offset passes half an item spacing, the selection
 * steps by one: either an index moves, or in cycle mode the list rotates so the selected index
 * stays put. On release a Timer ticks every 10 ms and posts to a main-thread Handler, which walks
 * the offset back to zero and then reports the selected string to the listener. Colours are held
 * as resource ids and resolved again on each theme toggle.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ImageResManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Picker View
 */
public class PickerView extends View implements Toggleable {
    public static final String TAG = "PickerView";
    public static final float MARGIN_ALPHA = 2.0F;

    // text
    private final List<String> mDataList = new ArrayList<>();
    /**
     * Alpha range for items: 255 at the centre, falling to 120 where the parabola reaches zero.
     */
    private final float mMaxTextAlpha = 255;
    private final float mMinTextAlpha = 120;
    /**
     * Font size range in pixels; the minimum also sets item spacing, since neighbours rest 2 *
     * mMinTextSize apart.
     */
    private float mMaxTextSize = 80;
    private float mMinTextSize = 40;

    // label
    private float labelTextSize = 12;
    /**
     * Summed glyph width of labelStr, computed while measuring and reused when drawing to shift
     * the numbers left of the label.
     */
    private float labelTextWidth = 0;
    /**
     * Drawing always calls setAlpha after setColor, so only the RGB part of these defaults is
     * used.
     */
    private int labelTextColor = 0x555555;
    private int mSelectTextColor = 0x333333; // 选中颜色
    private int mUnselectTextColor = 0x888888;
    // colour resource ids, -1 when unset; resolved into the colours above for the current theme
    private int labelTextColorId = -1;
    private int mSelectTextColorId = -1;
    private int mUnselectTextColorId = -1;
    private String labelStr = "";

    // view param
    private int visibleItemCount = 3;

    //  move
    private boolean isSetMinTextSize = false;
    /**
     * Vertical offset in pixels of the whole strip from its rest position; positive means dragged
     * downward. doMove keeps it within about half an item spacing, except at the ends of a
     * non-cycling list.
     */
    private float mMoveLen = 0;
    /**
     * Y of the previous touch event, updated on every move so each move adds only its own delta.
     */
    private float mLastDownY;

    // selected
    private int mCurrentSelected; // current selected position
    private onSelectListener mSelectListener;
    private final Handler updateHandler;

    // timer
    private MyTimerTask mTask;
    private Timer timer;
    /**
     * Pixels the offset moves toward zero on each 10 ms tick of the settle animation.
     */
    public final static float SPEED = 4;

    private Paint mPaint;
    private int mViewHeight;
    private int mViewWidth;

    /**
     * In cycle mode the list is rotated instead of clamped, so scrolling wraps around.
     */
    private boolean isCycle; // if cycle
    /**
     * Set once the view has a size; drawing is skipped until then because every position derives
     * from mViewHeight and mViewWidth.
     */
    private boolean isInit = false;

    //计算View的宽高
    private int realWidth;
    /**
     * Scratch outputs of measure(); onMeasure keeps the width from the width pass and the height
     * from the height pass.
     */
    private int realHeight;

    public PickerView(Context context) {
        super(context);

        // Handles each timer tick on the main thread. Offsets under SPEED snap to zero, and the
        // task is cancelled and nulled before performSelect, so ticks already queued only redraw
        // and the listener fires once. Larger offsets step toward zero by SPEED and keep their
        // sign, e.g. 10 becomes 6, then 2, then 0 with a selection callback.
        this.updateHandler = new Handler(Looper.getMainLooper()) {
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
                    // continue
                    mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
                }

                invalidate();
            }
        };

        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Same settle logic as in the single-argument constructor; a change to one must be
        // mirrored in the other.
        this.updateHandler = new Handler(Looper.getMainLooper()) {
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
                    // continue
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

    /**
     * Reports the string at the current index, which after a drag settles is the item drawn at the
     * centre.
     */
    private void performSelect() {
        if (mSelectListener != null)
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
    }

    public void setRange(int min, int max) {
        setRange(min, max, 2, false);
    }

    public void setRange(int min, int max, boolean isCycle) {
        setRange(min, max, 2, isCycle);
    }

    /**
     * Fill the list with zero-padded numbers from min to max
     *
     * @param min  min number
     * @param max  max number
     * @param size minimum digit count
     */
    public void setRange(int min, int max, int size) {
        setRange(min, max, size, false);
    }

    /**
     * Rebuilds the list as zero-padded decimals and selects the middle entry. For example, min 0,
     * max 59 and size 2 give "00" to "59" with index 30 ("30") selected. If min exceeds max the
     * list stays empty and nothing is drawn.
     */
    public void setRange(int min, int max, int size, boolean isCycle) {
        this.isCycle = isCycle;
        mDataList.clear();

        for (int i = min; i <= max; i++) {
            String tmp;
            tmp = String.format("%0" + size + "d", i);
            mDataList.add(tmp);
        }

        // init position
        mCurrentSelected = mDataList.size() / 2;
        invalidate();
    }

    /**
     * VisibleItemCount
     */
    public void setVisibleItemCount(int count) {
        // Only affects the measured height, so a layout pass is requested rather than just a
        // redraw.
        visibleItemCount = count;
        requestLayout(); // update
    }

    /**
     * set if range is cycle
     */
    public void setCycle(boolean isCycle) {
        // Changes only the wrapping rule; the list is not rotated here, so the selected index
        // stays where it is.
        this.isCycle = isCycle;
        invalidate();
    }

    /**
     * Both arguments are colour resource ids, not colour values; they are resolved through the
     * resource manager now and again on each toggle.
     */
    public void setTextColor(int high, int hint) {
        mSelectTextColorId = high;
        mUnselectTextColorId = hint;
        resolveColors();
        invalidate();
    }

    /**
     * Marks the minimum as explicit so onSizeChanged will not replace it with half the maximum.
     */
    public void setTextSize(int maxSize, int minSize) {
        mMaxTextSize = maxSize;
        mMinTextSize = minSize;
        isSetMinTextSize = true;
        requestLayout();
    }

    /**
     * The colour is a resource id; the label width is recomputed in the measure pass that
     * requestLayout triggers.
     */
    public void setLabel(String headerStr, int size, int color) {
        labelTextColorId = color;
        resolveColors();
        labelTextSize = size;
        labelStr = headerStr;
        requestLayout();
    }

    /**
     * select target
     */
    public void setSelected(int selected) {
        // Out-of-range indexes are ignored and leave the selection unchanged.
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
        } else {
            return;
        }

        // In cycle mode the list is rotated until the chosen item sits at index size/2, leaving
        // items on both sides to wrap into. For example, with 60 items and index 50, change is
        // -20, so 20 head-to-tail rotations move it to index 30; each rotation shifts items down
        // one place, hence the matching decrement.
        if (isCycle) {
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

    public void setSelected(String mySelected) {
        // Selects the first entry equal to the given text; with no match the selection is
        // unchanged.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).equals(mySelected)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * get selected item
     */
    public String getSelected() {
        // Falls back to "00" when the index is out of range, for example while the list is empty.
        if (mCurrentSelected < mDataList.size() && mCurrentSelected >= 0) {
            return mDataList.get(mCurrentSelected);
        } else {
            return "00";
        }
    }

    /**
     * Steps to the next item. Without cycling the index advances and is clamped to the last entry.
     * With cycling the first entry moves to the end, so the index stays and the following item
     * slides into it.
     */
    private void moveHeadToTail() {
        if (!isCycle) {
            mCurrentSelected++;
            if (mCurrentSelected >= mDataList.size()) {
                mCurrentSelected = mDataList.size() - 1;
            }
        } else {
            String head = mDataList.get(0);
            mDataList.remove(0);
            mDataList.add(head);
        }
    }

    /**
     * Steps to the previous item, clamped at zero without cycling; with cycling the last entry
     * moves to the front so the preceding item slides into the current index.
     */
    private void moveTailToHead() {
        if (!isCycle) {
            mCurrentSelected--;
            if (mCurrentSelected < 0) {
                mCurrentSelected = 0;
            }
        } else {
            String tail = mDataList.get(mDataList.size() - 1);
            mDataList.remove(mDataList.size() - 1);
            mDataList.add(0, tail);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure call computes both dimensions for one spec; only the dimension matching
        // that spec is kept.
        measure(widthMeasureSpec);
        int measuredWidth = realWidth;
        measure(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, realHeight);
    }

    /**
     * measure
     */
    private void measure(int measureSpec) {
        //计算内容宽高
        mPaint.setTextSize(mMaxTextSize);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The width of "00" at the maximum bold size serves as the width of one entry cell and as
        // a padding unit in the height formula.
        float max_text_width_decimal = (float) Math.ceil(mPaint.measureText("00"));

        int measureWidth;
        if (labelStr.equalsIgnoreCase("")) {
            measureWidth = (int) (max_text_width_decimal);
        } else {
            mPaint.setTextSize(labelTextSize);
            int strlen = labelStr.length();
            float[] widths = new float[strlen];
            // getTextWidths fills one advance per character; their sum is the label width at the
            // label size.
            mPaint.getTextWidths(labelStr, widths);
            labelTextWidth = 0;
            for (int j = 0; j < strlen; j++) {
                labelTextWidth += widths[j];
            }
            // A 10 pixel gap separates the numbers from the label; drawing uses the same gap.
            measureWidth = (int) (max_text_width_decimal + 10 + labelTextWidth);
        }
        // view height
        int measureHeight = (int) (max_text_width_decimal + (visibleItemCount - 1) * mMinTextSize +
                2 * max_text_width_decimal / 2 * (visibleItemCount + 1));

        // measureHeight is one cell, plus (count - 1) * mMinTextSize, plus one cell per count + 1,
        // since 2 * w / 2 is w. For example, a 50 px cell, 3 items and a minimum of 40 give 50 +
        // 80 + 200 = 330.
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY: //match_parent，当精确值
                // An exact spec sets both realWidth and realHeight to its size; onMeasure keeps
                // only the one for the current pass.
                realWidth = realHeight = MeasureSpec.getSize(measureSpec);
                break;
            case MeasureSpec.AT_MOST: { //wrap_content
                int size = MeasureSpec.getSize(measureSpec);
                realWidth = Math.min(measureWidth, size);
                realHeight = Math.min(measureHeight, size);
                break;
            }
            case MeasureSpec.UNSPECIFIED:
                realWidth = measureWidth;
                realHeight = measureHeight;
                break;
        }
    }

    /**
     * size
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Unless setTextSize fixed it, the minimum is tied to half the maximum, which makes the
        // item spacing equal to mMaxTextSize.
        if (!isSetMinTextSize) {
            mMinTextSize = mMaxTextSize / 2;
        }

        this.mViewWidth = w;
        this.mViewHeight = h;
        isInit = true;
    }

    private void init() {
        // The Timer drives the settle animation; it is cancelled on detach and recreated on
        // attach.
        timer = new Timer();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // Centre alignment means every x passed to drawText is the horizontal centre of the text.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing when the index is out of range, including for an empty list, or before the
        // first size change.
        if ((mCurrentSelected < mDataList.size()) && (mCurrentSelected >= 0) && isInit) {
            drawData(canvas);
        }
    }

    private void drawData(@NonNull Canvas canvas) {
        // draw the center text
        float scale = parabola(mViewHeight / 4.0f, mMoveLen);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setColor(mSelectTextColor);
        mPaint.setAlpha((int) (mMinTextAlpha + (mMaxTextAlpha - mMinTextAlpha) * scale));

        // x centres the numbers in the width left over after the label and its 10 pixel gap.
        float x = (float) ((labelStr.equalsIgnoreCase("") ? mViewWidth : mViewWidth - 10 - labelTextWidth) / 2.0);
        float y = (float) (mViewHeight / 2.0 + mMoveLen);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom puts the text's vertical centre on
        // y rather than its baseline.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected), x, baseline, mPaint);

        if (!labelStr.equalsIgnoreCase("")) {
            mPaint.setTextSize(mMaxTextSize);
            float label_x_offset = (float) Math.ceil(mPaint.measureText("00"));
            // The paint is centre aligned, so half the label width is added to place the label's
            // left edge just after the "00" cell and the gap.
            float labelX = label_x_offset + 10 + labelTextWidth / 2;
            float labelY = (float) (mViewHeight / 2.0);
            Paint.FontMetricsInt fmi_labelY = mPaint.getFontMetricsInt();
            // Vertical centring uses the maximum-size metrics, so the label lines up with the
            // centre item at rest and does not move during a drag.
            labelY = (float) (labelY - (fmi_labelY.bottom / 2.0 + fmi_labelY.top / 2.0));
            mPaint.setTextSize(labelTextSize);
            mPaint.setColor(labelTextColor);
            mPaint.setAlpha(255);
            canvas.drawText(labelStr, labelX, labelY, mPaint);
        }

        // draw the top text
        for (int i = 1; (mCurrentSelected - i) >= 0; i++) {
            drawOtherText(canvas, i, -1);
        }
        // draw the bottom text
        for (int i = 1; (mCurrentSelected + i) < mDataList.size(); i++) {
            drawOtherText(canvas, i, 1);
        }

    }

    /**
     * draw other text
     *
     * @param item      distance from the selected item
     * @param direction higher -1，lower 1
     */
    private void drawOtherText(@NonNull Canvas canvas, int item, int direction) {
        // Items rest 2 * mMinTextSize apart, and the drag offset is folded into d so that every
        // item moves with the finger. For example, with min 40, item 1, offset 0 and height 400, d
        // is 80, scale is 1 - (80/100)^2 = 0.36, size is 54.4 and y is 200 ± 80.
        float d = (float) (mMinTextSize * 2 * item + mMoveLen * direction);
        float scale = parabola(mViewHeight / 4.0f, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setColor(mUnselectTextColor);
        mPaint.setAlpha((int) (mMinTextAlpha + (mMaxTextAlpha - mMinTextAlpha) * scale));

        float x = (float) ((labelStr.equalsIgnoreCase("") ? mViewWidth : mViewWidth - 10 - labelTextWidth) / 2.0);
        float y = (float) (mViewHeight / 2.0 + direction * d);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected + direction * item), x, baseline, mPaint);
    }

    /**
     * parabola
     *
     * @param zero  x0
     * @param x     x
     */
    private float parabola(float zero, float x) {
        // Returns 1 - (x / zero)^2 clamped at zero, so the result is 1 at x = 0 and 0 at |x| >=
        // zero, and it is the same for either sign of x.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Every event is consumed, so the view keeps receiving the rest of each gesture; a cancel
        // is handled like a release.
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
        }
        return true;
    }

    /**
     * On Touch down
     */
    private void doDown(@NonNull MotionEvent event) {
        // A new touch stops a running settle animation so the finger takes over from the current
        // offset.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mLastDownY = event.getY();
    }

    /**
     * on touch move
     */
    private void doMove(@NonNull MotionEvent event) {
        // Only one step is taken per move event. The threshold mMinTextSize * 2 / 2 is half the
        // item spacing, and subtracting a full spacing keeps the drawn positions continuous. For
        // example, with min 40 and offset 45, the previous item is selected and the offset becomes
        // -35.
        mMoveLen += (event.getY() - mLastDownY);

        if (isCycle) {
            if (mMoveLen > mMinTextSize * 2 / 2) { // tail to head
                moveTailToHead();
                mMoveLen -= mMinTextSize * 2;
            } else if (mMoveLen < -mMinTextSize * 2 / 2) { // head to tail
                moveHeadToTail();
                mMoveLen += mMinTextSize * 2;
            }
        } else {
            // Without cycling there is no previous item at index 0, so the offset keeps growing up
            // to a cap of half the view height plus mMaxTextSize; release then animates it back.
            if (mMoveLen > mMinTextSize * 2 / 2) { // tail to head
                if (mCurrentSelected <= 0) {
                    if (mMoveLen > mViewHeight / 2.0f + mMaxTextSize) {
                        mMoveLen = mViewHeight / 2.0f + mMaxTextSize;
                    }
                } else {
                    moveTailToHead();
                    mMoveLen -= mMinTextSize * 2;
                }
            } else if (mMoveLen < -mMinTextSize * 2 / 2) { // head to tail
                // Mirror of the top edge: at the last item the upward offset is capped at the same
                // distance.
                if (mCurrentSelected >= mDataList.size() - 1) {
                    if (mMoveLen < -(mViewHeight / 2.0f + mMaxTextSize)) {
                        mMoveLen = -(mViewHeight / 2.0f + mMaxTextSize);
                    }
                } else {
                    moveHeadToTail();
                    mMoveLen += mMinTextSize * 2;
                }
            }
        }

        mLastDownY = event.getY();
        invalidate();
    }

    /**
     * on touch up
     */
    private void doUp(@NonNull MotionEvent event) {
        // A release with no offset neither animates nor notifies the listener.
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            return;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        // Ticks every 10 ms starting immediately; the handler ends the task once the offset
        // reaches zero.
        mTask = new MyTimerTask(updateHandler);
        timer.schedule(mTask, 0, 10);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule new tasks, so the one cancelled on detach is replaced
        // when the view is attached again.
        if (timer == null) {
            timer = new Timer();
        }
    }

    /**
     * detached window
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops ticks after detach; the field is nulled so the next attach creates a
        // fresh Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer thread and only posts a message, so offset changes and redraws happen on
     * the main looper.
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

    @Override
    public void toggle() {
        // Resolves the colour resource ids again so a theme switch takes effect on the next draw.
        resolveColors();
        invalidate();
    }

    private void resolveColors() {
        // Ids left at -1 keep the literal default colours.
        if (labelTextColorId != -1) {
            labelTextColor = ImageResManager.get().getResWrapper().getColor(labelTextColorId);
        }
        if (mSelectTextColorId != -1) {
            mSelectTextColor = ImageResManager.get().getResWrapper().getColor(mSelectTextColorId);
        }
        if (mUnselectTextColorId != -1) {
            mUnselectTextColor = ImageResManager.get().getResWrapper().getColor(mUnselectTextColorId);
        }
    }

    /**
     * onSelect Listener
     */
    public interface onSelectListener {
        /**
         * Receives the selected string once a drag has settled.
         */
        void onSelect(String text);
    }

}
