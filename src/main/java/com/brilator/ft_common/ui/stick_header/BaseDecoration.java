package com.brilator.ft_common.ui.stick_header;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.ui.stick_header.listener.OnGroupClickListener;

/**
 * Base of the grouped-list decorations: items with the same group name form a group; the first
 * line of a group gets room for its group header above it (mGroupHeight), other items a divider
 * (mDivideHeight). The first mHeaderCount adapter items are list headers outside any group.
 * Subclasses draw the headers and note where (stickyHeaderPosArray).
 */
public abstract class BaseDecoration extends RecyclerView.ItemDecoration {

    /** Where a group header was last drawn (its bottom), by group start position. */
    protected static class ClickInfo {
        final int mBottom;

        ClickInfo(int bottom) {
            mBottom = bottom;
        }
    }

    int mGroupBackground = Color.TRANSPARENT;
    int mGroupHeight = 120;
    int mDivideColor = Color.TRANSPARENT;
    int mDivideHeight = 0;
    int mHeaderCount = 0;
    boolean mSticky = true;
    final Paint mDividePaint = new Paint();
    OnGroupClickListener mOnGroupClickListener;
    final SparseArray<ClickInfo> stickyHeaderPosArray = new SparseArray<>();
    private final SparseArray<Integer> firstInGroupCache = new SparseArray<>();
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private int spanCount = 1;

    BaseDecoration() {
        mDividePaint.setColor(mDivideColor);
    }

    abstract String getGroupName(int position);

    void setOnGroupClickListener(OnGroupClickListener listener) {
        mOnGroupClickListener = listener;
    }

    /** The position within the grouped data (list headers excluded), or -1 for a list header. */
    int getRealPosition(int position) {
        return position - mHeaderCount;
    }

    boolean isFirstInGroup(int realPosition) {
        if (realPosition < 0) return false;
        if (realPosition == 0) return true;
        String prev = getGroupName(realPosition - 1);
        String cur = getGroupName(realPosition);
        return cur != null && !cur.equals(prev);
    }

    /** The first item on screen starts a (sticky) header too, even inside a group. */
    boolean isFirstInRecyclerView(int realPosition, int index) {
        return realPosition >= 0 && index == 0;
    }

    /** The start position of the group an item is in (cached). */
    int getFirstInGroupWithCash(int realPosition) {
        Integer cached = firstInGroupCache.get(realPosition);
        if (cached != null) return cached;
        int first = realPosition;
        while (first > 0 && !isFirstInGroup(first)) first--;
        firstInGroupCache.put(realPosition, first);
        return first;
    }

    /** Whether an item is on the last line of its group (grids count spans). */
    boolean isLastLineInGroup(RecyclerView parent, int realPosition) {
        if (realPosition < 0) return false;
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - mHeaderCount;
        if (spanSizeLookup == null) {
            return realPosition + 1 >= itemCount || isFirstInGroup(realPosition + 1);
        }
        int next = realPosition + 1;
        int spans = spanSizeLookup.getSpanIndex(realPosition + mHeaderCount, spanCount)
                + spanSizeLookup.getSpanSize(realPosition + mHeaderCount);
        while (next < itemCount && !isFirstInGroup(next) && spans < spanCount) {
            spans += spanSizeLookup.getSpanSize(next + mHeaderCount);
            next++;
        }
        return next >= itemCount || isFirstInGroup(next);
    }

    void drawDivide(Canvas canvas, RecyclerView parent, View childView, int realPosition, int left, int right) {
        if (mDivideHeight == 0 || realPosition < 0) return;
        float top = childView.getTop() - mDivideHeight;
        canvas.drawRect(left, top, right, childView.getTop(), mDividePaint);
    }

    void resetSpan(RecyclerView recyclerView, GridLayoutManager gridLayoutManager) {
        spanCount = gridLayoutManager.getSpanCount();
        spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
        firstInGroupCache.clear();
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int realPosition = getRealPosition(parent.getChildAdapterPosition(view));
        if (realPosition < 0) return;
        firstInGroupCache.clear();
        boolean firstLine = isFirstInGroup(realPosition) || (spanSizeLookup != null
                && spanSizeLookup.getSpanGroupIndex(realPosition + mHeaderCount, spanCount)
                == spanSizeLookup.getSpanGroupIndex(getFirstInGroupWithCash(realPosition) + mHeaderCount, spanCount));
        outRect.top = firstLine ? mGroupHeight : mDivideHeight;
    }
}
