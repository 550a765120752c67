package com.brilator.ft_common.ui.map_view;

/**
 * Callback fired when a room of the split map is tapped: its id and its tag.
 */
public interface OnClickAreaEvent {
    void onAreaClick(int areaId, String name);
}
