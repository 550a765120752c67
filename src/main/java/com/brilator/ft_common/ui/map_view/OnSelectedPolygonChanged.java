/*
 * Callback receiving the SweepArea whenever the selected polygon changes.
 */
package com.brilator.ft_common.ui.map_view;

import com.brilator.ft_common.data.model.iot_property.SweepArea;

public interface OnSelectedPolygonChanged {
    /**
     * 选择多边形监听
     */
    void onSelectedChanged(SweepArea sweepArea);
}
