/*
 * Adds a View for each adapter position to the group-name callback.
 */
package com.brilator.ft_common.ui.stick_header.listener;

import android.view.View;

public interface PowerGroupListener extends GroupListener {
    View getGroupView(int position);
}
