package com.brilator.ft_common.ui.map_view;

import com.brilator.ft_common.data.model.iot_property.SweepArea;

/**
 * Callback fired when a clean-area polygon is tapped (selected or released).
 */
public interface OnClickPolygonEvent {
    void onAreaClick(SweepArea sweepArea);
}
