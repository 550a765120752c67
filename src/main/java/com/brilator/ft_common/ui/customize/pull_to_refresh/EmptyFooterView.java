package com.brilator.ft_common.ui.customize.pull_to_refresh;

import android.content.Context;

/**
 * A footer that shows nothing (for lists that never load more).
 */
public class EmptyFooterView extends FooterView {
    public EmptyFooterView(Context context) {
        super(context);
    }
}
