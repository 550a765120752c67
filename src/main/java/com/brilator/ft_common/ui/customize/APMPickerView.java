/*
 * A custom View that draws a vertical, drag-scrollable column of text items, filled at
 * construction with two string resources (morning and afternoon), and treats the item at the
 * vertical centre as selected. Drags add up in mMoveLen, and once the offset passes half an item
 * spacing the selected index moves (or, in cycle mode, the list rotates under a fixed index). On
 * release a Timer task posts a message every 10 ms to a main-looper Handler, which steps mMoveLen
 * toward zero by SPEED and then reports the selection to the listener. Each item's size and alpha
 * shrink along a parabola of its distance from the centre. Nothing is drawn until onSizeChanged
 * has stored the view size, and colours are resource ids resolved through ImageResManager again on
 * each toggle().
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

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.TextResManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：上下午选择器
 *
 */
public class APMPickerView extends View implements TextReplaceable, Toggleable {

    public static final String TAG = "PickerView";

    /**
     * Pixels removed from mMoveLen by each handler message during the settle animation; with the
     * 10 ms timer period that is roughly 400 px per second.
     */
    public static final float SPEED = 4; //滚动速度

    /**
     * Adjacent item centres are MARGIN_ALPHA * mMinTextSize apart, and a drag has to pass half of
     * that spacing before the selection shifts by one.
     */
    public static final float MARGIN_ALPHA = 2.0f;//text之间间距和minTextSize之比

    private Paint mPaint;

    private float mMaxTextAlpha = 255f;
    /**
     * Alpha of items at or beyond a quarter of the view height from the centre; the drawn alpha is
     * 135 * scale + this value, so it reaches 255 at the centre where scale is 1.
     */
    private float mMinTextAlpha = 120f;

    /**
     * Overwritten in init() with 16sp in pixels unless setTextSize is called later.
     */
    private float mMaxTextSize = 80f;
    /**
     * Replaced in onSizeChanged by half of mMaxTextSize unless setTextSize has set
     * isSetMinTextSize.
     */
    private float mMinTextSize = 40f;
    private float labelTextSize = 12;
    /**
     * Summed glyph width of the label, computed in measure() and used by both draw methods to
     * shift the item column left of the label.
     */
    private float labelTextWidth = 0;

    /**
     * Fallback colours used until resolveColors finds a resource colour; drawing calls setAlpha
     * after setColor, so the missing alpha byte in these literals does not make the text
     * invisible.
     */
    private int labelTextColorInt = 0x555555;
    private int mSelectTextColorInt = 0x333333;
    private int mUnselectTextColorInt = 0x888888;

    /**
     * Colour resource ids, where -1 means none was given and the matching *Int fallback stays in
     * use.
     */
    private int labelTextColor = -1;
    private int mSelectTextColor = -1;
    private int mUnselectTextColor = -1;


    /**
     * String resource id of the optional label, with -1 meaning no label is measured or drawn.
     */
    private int labelStrRes = -1;


    /**
     * Only used to estimate the wanted height in measure(); drawing paints every item in the list
     * regardless.
     */
    private int visibleItemCount = 2;
    private boolean isCycle;
    private boolean isSetMinTextSize = false;


    /**
     * In cycle mode this list is rotated while scrolling, so the text at a given index changes
     * while mCurrentSelected stays put.
     */
    private List<String> mDataList = new ArrayList<>();

    /**
     * Vertical pixel offset of the content from its rest position; positive moves the items down.
     */
    private float mMoveLen = 0;

    /**
     * Non-null only while a settle animation is running; performSelect runs only while it is still
     * set.
     */
    private MyTimerTask mTask;

    private boolean isInit = false;

    private onSelectListener mSelectListener;

    private Timer timer;
    private int mCurrentSelected;
    private int mViewHeight, mViewWidth;

    private int realWidth;
    private int realHeight;

    /**
     * Updated on every move, so each ACTION_MOVE adds only the distance since the previous event.
     */
    private float mLastDownY;

    /**
     * Runs on the main looper, so invalidate() and the listener callback happen on the UI thread
     * even though the Timer fires on its own thread. Example: mMoveLen 10 becomes 6, then 2, then,
     * being under SPEED, it is set to 0 and the selection is reported.
     */
    private final Handler updateHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (Math.abs(mMoveLen) < SPEED) {
                mMoveLen = 0;
                if (mTask != null) {
                    mTask.cancel();
                    mTask = null;
                    // Reports the selection once per settle, because the task is cleared here and
                    // later messages skip this branch.
                    performSelect();
                }
            } else
                // 这里mMoveLen / Math.abs(mMoveLen)是为了保有mMoveLen的正负号，以实现上下滚动
                mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;

            invalidate();

        }

    };

    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * Expects mCurrentSelected to be a valid index, which the clamping in the move methods keeps
     * true for a non-empty list.
     */
    private void performSelect() {
        if (mSelectListener != null)
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public APMPickerView(Context context) {
        super(context);
        init();
    }

    public APMPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Also turns cycle mode off and selects index 1 (size 2 / 2), the afternoon string.
     */
    public void setRange() {
        isCycle = false;
        mDataList.clear();

        String morning = Res.string(R.string.morning);
        String afternoon = Res.string(R.string.afternoon);

        mDataList.add(morning);
        mDataList.add(afternoon);
        mCurrentSelected = mDataList.size() / 2;
        invalidate();
    }


    /**
     * Only the measured height depends on this count, hence requestLayout instead of a redraw.
     */
    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
        invalidate();
    }

    /**
     * The arguments are colour resource ids; an id whose lookup returns -1 leaves the previous
     * colour in place.
     */
    public void setTextColor(int selectTextColor, int unselectedTextColor) {
        this.mSelectTextColor = selectTextColor;
        this.mUnselectTextColor = unselectedTextColor;
        resolveColors();
        invalidate();
    }

    /**
     * 给Text设置Size。
     *
     * @param selectTextSize   被选择的text Size
     * @param unselectedTextSize 其他的Text Size
     */
    public void setTextSize(int selectTextSize, int unselectedTextSize) {
        // Marking the minimum as explicit stops onSizeChanged from replacing it with half the
        // maximum.
        this.mMaxTextSize = selectTextSize;
        this.mMinTextSize = unselectedTextSize;
        isSetMinTextSize = true;
        requestLayout();
    }


    /**
     * str is a string resource id resolved via TextResManager in both measure() and drawData();
     * labelTextSize goes to Paint as pixels.
     */
    public void setLabel(int str, int labelTextSize, int labelColor) {
        this.labelTextColor = labelColor;
        this.labelTextSize = labelTextSize;
        this.labelStrRes = str;

        resolveColors();

        requestLayout();
    }


    /**
     * 设置选中位置
     *
     * @param selected
     */
    public void setSelected(int selected) {
        // An out-of-range index is ignored with no change and no redraw.
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            if (isCycle) {
                // In cycle mode the list is rotated until the chosen item sits at size / 2.
                // Example with two items and selected 0: change is 1, one moveTailToHead puts that
                // item at index 1, and mCurrentSelected becomes 1.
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
     * Selects the first item equal to the text; if none matches, the selection is unchanged.
     */
    public void setSelected(String mSelectItem) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).equals(mSelectItem)) {
                setSelected(i);
                break;
            }
        }
    }


    public String getSelected() {
        if (mCurrentSelected < mDataList.size() && mCurrentSelected >= 0) {
            return mDataList.get(mCurrentSelected);
        } else {
            // Returns an empty string instead of throwing when the index is outside the list.
            return "";
        }
    }

    public int getSelectedIndex() {
        return mCurrentSelected;
    }

    /**
     * 往下滚动
     */
    private void moveHeadToTail() {
        // Without cycling the index steps forward and is clamped at the last item; with cycling
        // the list rotates and the index stays, so the next item slides under the selection.
        if (!isCycle) {
            mCurrentSelected++;
            mCurrentSelected = mCurrentSelected >= mDataList.size() ? mDataList.size() - 1 : mCurrentSelected;
        } else {
            String head = mDataList.get(0);
            mDataList.remove(0);
            mDataList.add(head);
        }
    }

    /**
     * 往上滚动
     */
    private void moveTailToHead() {
        // Mirror of moveHeadToTail: the index steps back, clamped at 0, or the last item is
        // rotated to the front.
        if (!isCycle) {
            mCurrentSelected--;
            mCurrentSelected = mCurrentSelected < 0 ? 0 : mCurrentSelected;
        } else {
            String tail = mDataList.get(mDataList.size() - 1);
            mDataList.remove(mDataList.size() - 1);
            mDataList.add(0, tail);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper writes both realWidth and realHeight on each call, so the width is saved
        // before the height pass overwrites it.
        measure(widthMeasureSpec);
        int measuredWidth = realWidth;
        measure(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, realHeight);
    }

    private void measure(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int sizeExpect = MeasureSpec.getSize(measureSpec);

        mPaint.setTextSize(mMaxTextSize);
        mPaint.setTypeface(Typeface.DEFAULT);
        String morning = Res.string(R.string.morning);
        String afternoon = Res.string(R.string.afternoon);
        // Widest of the two strings at the selected size; it also serves as the item height in the
        // height estimate.
        int baseWidth = (int) Math.max(Math.ceil(mPaint.measureText(morning)), Math.ceil(mPaint.measureText(afternoon)));

        //dialog即包裹布局的尺寸要根据label调整
        final int widthExpect;

        if (labelStrRes == -1) {
            widthExpect = baseWidth;
        } else {
            String labelString = TextResManager.get().getRes().getString(labelStrRes);

            mPaint.setTextSize(labelTextSize);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);

            // Sums per-character widths at the label's bold size to get labelTextWidth.
            int length = labelString.length();
            float[] widths = new float[length];
            mPaint.getTextWidths(labelString, widths);

            labelTextWidth = 0;
            for (int i = 0; i < length; i++) {
                labelTextWidth += widths[i];
            }

            // Leaves an 8 px gap between the widest item and the label.
            widthExpect = (int) (baseWidth + 8 + labelTextWidth);
        }

        // Example: baseWidth 100, mMinTextSize 40, visibleItemCount 2 gives 100 + 40 * 1 + (100 *
        // 2 / 2) * 3 = 440.
        int heightExpect = (int) (baseWidth + mMinTextSize * (visibleItemCount - 1) +
                (baseWidth * MARGIN_ALPHA / 2) * (visibleItemCount + 1));

        switch (mode) {
            case MeasureSpec.EXACTLY:
                // Both sizes are set here, but each pass keeps only the one for the dimension it
                // measures.
                realHeight = realWidth = sizeExpect;
                break;
            case MeasureSpec.AT_MOST:
                realWidth = Math.min(widthExpect, sizeExpect);
                realHeight = Math.min(heightExpect, sizeExpect);
                break;
            // Any unknown mode is handled like UNSPECIFIED.
            default:
            case MeasureSpec.UNSPECIFIED:
                realWidth = widthExpect;
                realHeight = heightExpect;
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isSetMinTextSize) {
            mMinTextSize = mMaxTextSize / 2f;
        }
        this.mViewWidth = w;
        this.mViewHeight = h;

        // Unblocks onDraw, which needs mViewWidth and mViewHeight.
        isInit = true;
    }

    private void init() {
        timer = new Timer();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mMaxTextSize = DensityUtil.sp2px(getContext(), 16);
        // Fills the list at construction, so the picker has items before any caller configures it.
        setRange();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentSelected < mDataList.size() && mCurrentSelected >= 0 && isInit)
            drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        // Scale is 1 at the centre and 0 at a quarter of the view height away. Example: height 400
        // gives a = 100; mMoveLen 50 gives scale 0.75, size min + 0.75 * (max - min) and alpha
        // 221.
        float scale = parabola(mViewHeight / 4.0f, mMoveLen);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setTypeface(Typeface.SANS_SERIF);
        mPaint.setColor(mSelectTextColorInt);
        mPaint.setAlpha((int) (135 * scale + mMinTextAlpha));

        // Centres the items in the width left over after the label and 10 px.
        float x = (float) ((labelStrRes == -1 ? mViewWidth : (mViewWidth - 10 - labelTextWidth)) / 2.0);
        float y = (float) (mViewHeight / 2.0 + mMoveLen);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Subtracting the average of the font's top and bottom centres the glyphs vertically on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(mDataList.get(mCurrentSelected), x, baseline, mPaint);

        if (labelStrRes != -1) {
            String label = TextResManager.get().getRes().getString(labelStrRes);

            mPaint.setTextSize(mMaxTextSize);
            // The label x is the width of "0000" at the selected size plus 5 px plus half the
            // label width, since the paint is centre-aligned.
            String timeStr = String.format("%04d", 0);
            float baseTimeStrWidth = (float) Math.ceil(mPaint.measureText(timeStr));
            float xLabel = baseTimeStrWidth + 5 + labelTextWidth / 2;

            mPaint.setColor(labelTextColorInt);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setTextSize(labelTextSize);
            mPaint.setAlpha(255);

            Paint.FontMetricsInt fmiLabel = mPaint.getFontMetricsInt();
            // The label stays at the vertical centre and does not follow mMoveLen.
            float yLabel = (float) (mViewHeight / 2.0f - (fmiLabel.bottom / 2.0 + fmiLabel.top / 2.0));
            canvas.drawText(label, xLabel, yLabel, mPaint);
        }

        // 绘制上方data
        for (int i = 1; (mCurrentSelected - i) >= 0; i++)
            drawOtherText(canvas, i, -1);
        // 绘制下方data
        for (int i = 1; (mCurrentSelected + i) < mDataList.size(); i++)
            drawOtherText(canvas, i, 1);

    }

    /**
     * @param canvas
     * @param position 距离mCurrentSelected的差值
     * @param type     1表示向下绘制，-1表示向上绘制
     */
    private void drawOtherText(Canvas canvas, int position, int type) {
        // Distance of the item from the centre. Example: mMinTextSize 40, position 1, type 1,
        // mMoveLen -20 gives 80 - 20 = 60.
        float d = MARGIN_ALPHA * mMinTextSize * position + type * mMoveLen;
        float scale = parabola(mViewHeight / 4.0f, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setColor(mUnselectTextColorInt);
        mPaint.setAlpha((int) (135 * scale + mMinTextAlpha));

        float x = (float) ((labelStrRes == -1 ? mViewWidth : (mViewWidth - 10 - labelTextWidth)) / 2.0);
        float y = (float) (mViewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // type * position is the signed offset from the selected index, above when negative and
        // below when positive.
        canvas.drawText(mDataList.get(mCurrentSelected + type * position), x, baseline, mPaint);
    }

    /**
     * @param a x轴坐标
     * @param x 根据xy轴坐标构造抛物线
     * @return 坐标(x, y)在xy轴坐标构造的抛物线上的y值
     */
    private float parabola(float a, float x) {
        // Squared, so the sign of x does not matter; clamped at 0 once |x| exceeds a.
        float y = (float) (1 - Math.pow(x / a, 2));
        return y < 0 ? 0 : y;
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
                doUp(event);
                break;
        }

        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    private void doDown(MotionEvent event) {
        // A new touch stops a running settle so the finger continues from the current offset.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mLastDownY = event.getY();
    }

    private void doMove(MotionEvent event) {
        mMoveLen += (event.getY() - mLastDownY);

        if (isCycle) {
            if (mMoveLen > MARGIN_ALPHA * mMinTextSize / 2) {

                moveTailToHead();
                // Example with spacing 80: mMoveLen 45 passes 40, the list rotates and the offset
                // becomes -35, so the content appears not to jump.
                mMoveLen = mMoveLen - MARGIN_ALPHA * mMinTextSize;
            } else if (mMoveLen < -MARGIN_ALPHA * mMinTextSize / 2) {
                moveHeadToTail();
                mMoveLen = mMoveLen + MARGIN_ALPHA * mMinTextSize;
            }
        } else {
            if (mMoveLen > MARGIN_ALPHA * mMinTextSize / 2) {

                // At the first item the index cannot move, so the offset is kept instead and only
                // capped at half the height plus the max text size; the settle on release pulls it
                // back.
                boolean atHead = mCurrentSelected <= 0;
                moveTailToHead();
                if (atHead) {
                    if (mMoveLen > mViewHeight / 2.0f + mMaxTextSize) {
                        mMoveLen = mViewHeight / 2.0f + mMaxTextSize;
                    }
                } else {
                    mMoveLen = mMoveLen - MARGIN_ALPHA * mMinTextSize;
                }
            } else if (mMoveLen < -MARGIN_ALPHA * mMinTextSize / 2) {
                // Same overscroll cap at the last item, in the upward direction.
                boolean atTail = mCurrentSelected >= mDataList.size() - 1;
                moveHeadToTail();
                if (atTail) {
                    if (mMoveLen < -(mViewHeight / 2.0f + mMaxTextSize)) {
                        mMoveLen = -(mViewHeight / 2.0f + mMaxTextSize);
                    }
                } else {
                    mMoveLen = mMoveLen + MARGIN_ALPHA * mMinTextSize;
                }
            }
        }
        mLastDownY = event.getY();
        invalidate();
    }

    private void doUp(MotionEvent event) {
        // 抬起手后mCurrentSelected的位置由当前位置move到中间选中位置
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            return;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mTask = new MyTimerTask(updateHandler);
        // onDetachedFromWindow cancels and clears the timer, and a cancelled Timer cannot schedule
        // again, so a fresh one is made.
        if (timer == null) {
            timer = new Timer();
        }
        // Starts at once and repeats every 10 ms until the handler cancels the task.
        timer.schedule(mTask, 0, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Stops the timer thread when the view leaves the window.
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void replace() {
        // Redrawing is enough because drawData reads the label text from the resource manager on
        // every draw.
        invalidate();
    }


    /**
     * Static, so it holds only the handler and no reference to the view; run() executes on the
     * Timer thread and hands work to the main thread.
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
        // Colour ids are resolved again, so the new resource set's colours apply on the next draw.
        resolveColors();
        invalidate();
    }

    /**
     * 关于颜色的处理
     */
    private void resolveColors() {
        if (labelTextColor != -1) {
            // A lookup result of -1 is treated as not found and keeps the current colour.
            int color = ImageResManager.get().getResWrapper().getColor(labelTextColor);
            if (color != -1) {
                labelTextColorInt = color;
            }
        }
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
