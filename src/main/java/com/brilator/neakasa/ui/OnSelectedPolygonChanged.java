package com.brilator.neakasa.ui;

import com.brilator.neakasa.data.model.iot_property.SweepArea;

/**
 * Callback fired with the SweepArea polygon that became selected.
 */
public interface OnSelectedPolygonChanged {
    /**
     * 选择多边形监听
     */
    void onSelectedChanged(SweepArea sweepArea);
}
