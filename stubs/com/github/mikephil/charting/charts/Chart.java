// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.Chart): the chart view, its data, selection and marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    /**
     * The animator's phases are fixed at 1 here, so nothing animates, and this stub has no
     * animateX or animateY.
     */
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected IMarker mMarker;
    protected OnChartValueSelectedListener mSelectionListener;
    protected DataRenderer mRenderer;
    protected Highlight[] mIndicesToHighlight = new Highlight[0];
    protected boolean mTouchEnabled = true;
    protected float mExtraBottomOffset;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = new Highlight[0];
        notifyDataSetChanged();
    }

    public abstract void notifyDataSetChanged();

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setRenderer(DataRenderer renderer) {
        if (renderer != null) {
            mRenderer = renderer;
        }
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** In dp. */
    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** Selects the value at x of the data set (the listener is told), or clears the selection for NaN. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = entryForX(x, dataSetIndex);
        if (e == null) {
            mIndicesToHighlight = new Highlight[0];
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            Highlight h = new Highlight(e.getX(), e.getY(), dataSetIndex);
            mIndicesToHighlight = new Highlight[]{h};
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    /** The entry of the set whose x is nearest to x, not farther than half a step; null for none. */
    protected Entry entryForX(float x, int dataSetIndex) {
        if (mData == null || Float.isNaN(x)) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
        if (set == null || !set.isHighlightEnabled()) {
            return null;
        }
        Entry best = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (!Float.isNaN(e.getY()) && Math.abs(e.getX() - x) <= 0.5f
                    && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = e;
            }
        }
        return best;
    }
}
