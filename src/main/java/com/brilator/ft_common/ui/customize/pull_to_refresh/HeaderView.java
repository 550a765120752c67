package com.brilator.ft_common.ui.customize.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view shown above a PullToRefreshAndLoadLayout's content while it is pulled down and while it
 * refreshes. Subclasses show the progress of the pull (0 to 1) and the refreshing state.
 */
public class HeaderView extends FrameLayout {
    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the pull has come, 1 being far enough to refresh. */
    public void onPull(float progress) {
    }

    public void onRefreshing(boolean refreshing) {
    }
}
