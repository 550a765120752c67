// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.BarLineChartBase): a chart with x and y axes, drag and visible range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDragXEnabled = true;
    private boolean mDragYEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNoDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragXEnabled || mDragYEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragXEnabled = enabled;
        mDragYEnabled = enabled;
    }

    public boolean isDragYEnabled() {
        return mDragYEnabled;
    }

    public void setDragYEnabled(boolean enabled) {
        mDragYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mData.calcMinMax();
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        // Both x ends are always padded by 0.5 here, for line and bar charts alike; the library
        // pads only a bar chart with fit bars, by half the bar width.
        mXAxis.mAxisMinimum = mData.getXMin() - 0.5f;
        mXAxis.mAxisMaximum = mData.getXMax() + 0.5f;
        invalidate();
    }

    private float deltaX() {
        return Math.max(mXAxis.mAxisMaximum - mXAxis.mAxisMinimum, 1e-3f);
    }

    /** Zooms x so that max values fill the width (min is the least that can be shown). */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // minXRange is ignored, and the x scale is written straight into the touch matrix; the
        // library turns both arguments into limits on how far the user may zoom.
        float[] v = new float[9];
        mViewPortHandler.getMatrixTouch().getValues(v);
        v[Matrix.MSCALE_X] = Math.max(1f, deltaX() / Math.max(maxXRange, 1e-3f));
        mViewPortHandler.getMatrixTouch().setValues(v);
        mViewPortHandler.limitTransAndScale();
        invalidate();
    }

    /** Zooms y so that the range max - min fills the height. */
    public void setVisibleYRange(float minYRange, float maxYRange, YAxis.AxisDependency axis) {
        YAxis y = axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
        // The difference maxYRange - minYRange is taken as the visible range; the library reads
        // the two arguments as the smallest and largest visible range sizes and sets zoom limits
        // from them.
        float range = maxYRange - minYRange;
        float[] v = new float[9];
        mViewPortHandler.getMatrixTouch().getValues(v);
        v[Matrix.MSCALE_Y] = range <= 0f ? 1f : Math.max(1f, (y.mAxisMaximum - y.mAxisMinimum) / range);
        mViewPortHandler.getMatrixTouch().setValues(v);
        mViewPortHandler.limitTransAndScale();
        invalidate();
    }

    /** Moves the view so that x is at its left side, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        prepare();
        float[] pts = {xValue - 0.5f, 0f};
        mLeftAxisTransformer.pointValuesToPixel(pts);
        mViewPortHandler.getMatrixTouch().postTranslate(mViewPortHandler.getContentRect().left - pts[0], 0f);
        mViewPortHandler.limitTransAndScale();
        invalidate();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** Lays out the content area (room for the labels) and the value to pixel matrices. */
    private void prepare() {
        float d = density();
        mAxisPaint.setTextSize(mAxisLeft.getTextSize() * d);
        mAxisPaint.setTypeface(mAxisLeft.getTypeface());
        float left = 10f * d;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()
                && mAxisLeft.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            float widest = 0f;
            for (float value : yLabelValues()) {
                widest = Math.max(widest, mAxisPaint.measureText(mAxisLeft.getFormattedLabel(value)));
            }
            left = widest + 10f * d;
        }
        float top = 10f * d;
        float bottom = 10f * d + mExtraBottomOffset * d;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += mXAxis.getTextSize() * d + 5f * d;
            } else {
                top += mXAxis.getTextSize() * d + 5f * d;
            }
        }
        mViewPortHandler.setContent(left, top, getWidth() - 10f * d, getHeight() - bottom);
        float yRange = mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum;
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, deltaX(), yRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, deltaX(),
                mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum, mAxisRight.mAxisMinimum);
        mViewPortHandler.limitTransAndScale();
    }

    private float[] yLabelValues() {
        // Labels are always spaced evenly from minimum to maximum, as if forced, and granularity
        // is ignored; the library picks rounded intervals unless the count is forced.
        int count = mAxisLeft.getLabelCount();
        float min = mAxisLeft.mAxisMinimum;
        float max = mAxisLeft.mAxisMaximum;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + (max - min) * i / (count - 1);
        }
        if (!mAxisLeft.isDrawTopYLabelEntryEnabled() && count > 0) {
            float[] less = new float[count - 1];
            System.arraycopy(values, 0, less, 0, count - 1);
            return less;
        }
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mNoDataPaint.setColor(Color.rgb(247, 189, 51));
            mNoDataPaint.setTextAlign(Paint.Align.CENTER);
            mNoDataPaint.setTextSize(12f * density());
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mNoDataPaint);
            return;
        }
        prepare();
        float d = density();
        if (mDrawGridBackground) {
            mAxisPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mViewPortHandler.getContentRect(), mAxisPaint);
        }
        MPPointF from = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.getContentRect().left, 0f);
        MPPointF to = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.getContentRect().right, 0f);
        // Only left axis labels and grid lines are drawn; the right axis, axis lines, zero line,
        // limit lines, legend and description, which the library draws when enabled, never appear.
        if (mAxisLeft.isEnabled()) {
            mAxisPaint.setTextAlign(Paint.Align.RIGHT);
            mAxisPaint.setColor(mAxisLeft.getTextColor());
            for (float value : yLabelValues()) {
                float[] pts = {0f, value};
                mLeftAxisTransformer.pointValuesToPixel(pts);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
                    grid.setColor(mAxisLeft.getGridColor());
                    grid.setStrokeWidth(mAxisLeft.getGridLineWidth() * d);
                    canvas.drawLine(mViewPortHandler.getContentRect().left, pts[1], mViewPortHandler.getContentRect().right, pts[1], grid);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    canvas.drawText(mAxisLeft.getFormattedLabel(value), mViewPortHandler.getContentRect().left - 5f * d,
                            pts[1] + mAxisPaint.getTextSize() / 3f, mAxisPaint);
                }
            }
        }
        mXAxisRenderer.renderGridLines(canvas, from.x, to.x);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);
        mXAxisRenderer.renderAxisLabels(canvas, from.x, to.x, d);
        if (mMarker != null) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = entryForX(h.getX(), h.getDataSetIndex());
                if (e != null) {
                    mMarker.refreshContent(e, h);
                    mMarker.draw(canvas, h.getDrawX(), h.getDrawY());
                }
            }
        }
    }

    /** A drag moves the view along x; a tap selects the value under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        // Only a horizontal drag and a tap are handled, whatever the scale, pinch and drag y flags
        // say; pinch, double-tap zoom, fling and vertical drag do nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastX = mDownX;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging && mDragXEnabled) {
                    mViewPortHandler.getMatrixTouch().postTranslate(event.getX() - mLastX, 0f);
                    mViewPortHandler.limitTransAndScale();
                    invalidate();
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    prepare();
                    // A tap always selects in data set 0 and reselects a value that is already
                    // selected; the library deselects it on a second tap.
                    highlightValue(mLeftAxisTransformer.getValuesByTouchPoint(event.getX(), event.getY()).x, 0);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
