package com.brilator.ft_common.ui.stick_header.listener;

/**
 * Callback for taps on a drawn group header.
 */
public interface OnGroupClickListener {

    /**
     * @param position position
     * @param id       resId
     */
    void onClick(int position, int id);
}
