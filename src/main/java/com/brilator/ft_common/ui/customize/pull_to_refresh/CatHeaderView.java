package com.brilator.ft_common.ui.customize.pull_to_refresh;

import android.content.Context;

/**
 * The litter box screen's pull header: the spinner header.
 */
public class CatHeaderView extends ProgressBarHeaderView {
    public CatHeaderView(Context context) {
        super(context);
    }
}
