/*
 * A spinner header: it puts one ProgressBar in the centre, turns it as the pull grows and spins it
 * without end while refreshing.
 */
package com.brilator.ft_common.ui.customize.pull_to_refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * A header with a spinner that turns with the pull and spins while refreshing.
 */
public class ProgressBarHeaderView extends HeaderView {
    private final ProgressBar progressBar;

    public ProgressBarHeaderView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        // 32 dp in pixels; at density 2.0 the spinner is 64 by 64 px.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onPull(float progress) {
        // A progress of 0.5 turns it 180 degrees; the layout caps progress at 1, which is one full
        // turn.
        progressBar.setRotation(progress * 360f);
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        progressBar.setIndeterminate(refreshing);
    }
}
