package com.brilator.ft_common.ui.map_view;

/**
 * Callback fired when the area being drawn has been moved or resized.
 */
public interface OnTmpAreaMoved {
    void onMoved();
}
