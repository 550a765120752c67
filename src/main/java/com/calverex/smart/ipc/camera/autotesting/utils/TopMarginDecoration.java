/*
 * Gives a list a top gap by offsetting only the row at adapter position 0, converting dp to pixels
 * with the screen density.
 */
package com.calverex.smart.ipc.camera.autotesting.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a 10 dp gap above the first row of a list.
 */
public class TopMarginDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            // For example, a density of 2.75 gives 27.5, and the int cast truncates this to 27 px.
            outRect.top = (int) (10 * view.getResources().getDisplayMetrics().density);
        }
    }
}
