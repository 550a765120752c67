package com.brilator.ft_common.ui.customize.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view shown under a PullToRefreshAndLoadLayout's content while more items load.
 */
public class FooterView extends FrameLayout {
    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLoading(boolean loading) {
    }
}
