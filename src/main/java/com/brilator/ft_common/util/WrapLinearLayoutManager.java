/*
 * A LinearLayoutManager that sizes its RecyclerView from the items themselves, measuring every
 * adapter position during onMeasure. Vertical lists take the spec's width and the sum of item
 * heights. Horizontal lists take the summed width, capped at the spec's width, and the tallest
 * item's height, capped at the spec's height. An empty adapter falls back to the normal
 * measurement.
 */
package com.brilator.ft_common.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapLinearLayoutManager extends LinearLayoutManager {
    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        // The item count comes from state, so it reflects the adapter as seen by this layout pass.
        int count = state.getItemCount();
        if (count == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            int childWidth = 0, childHeight = 0;
            int orientation = getOrientation();
            if (VERTICAL == orientation) {
                // Every position is fetched and measured, so cost grows with item count. Each
                // child is measured with no space used up (0, 0).
                for (int i = count - 1; i >= 0; i--) {
                    View child = recycler.getViewForPosition(i);
                    if (null != child) {
                        measureChild(child, 0, 0);
                        childHeight += child.getMeasuredHeight();
                    }
                }
                // The vertical height is the plain sum and is not capped by heightSpec.
                childWidth = View.MeasureSpec.getSize(widthSpec);
            } else {
                int maxHeight = 0;
                for (int i = count - 1; i >= 0; i--) {
                    View child = recycler.getViewForPosition(i);
                    if (null != child) {
                        measureChild(child, 0, 0);
                        childWidth += child.getMeasuredWidth();
                        if (maxHeight < child.getMeasuredHeight()) {
                            maxHeight = child.getMeasuredHeight();
                        }
                    }
                }
                // Example: three items 100 wide in a 250 spec give a sum of 300, which is cut to
                // 250.
                if (childWidth > View.MeasureSpec.getSize(widthSpec)) {
                    childWidth = View.MeasureSpec.getSize(widthSpec);
                }
                childHeight = View.MeasureSpec.getSize(heightSpec);
                // Example: spec height 400 with a tallest item of 120 gives 120. If every item
                // measures 0 tall, the spec height is kept.
                if (maxHeight != 0 && maxHeight < childHeight) {
                    childHeight = maxHeight;
                }
            }
            setMeasuredDimension(childWidth, childHeight);
        }
    }

}
