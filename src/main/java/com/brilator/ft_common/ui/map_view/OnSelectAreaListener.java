/*
 * Callback receiving the AutoAreaValue chosen when an area is selected.
 */
package com.brilator.ft_common.ui.map_view;

import com.brilator.ft_common.data.model.iot_property.AutoAreaValue;

public interface OnSelectAreaListener {
    /**
     * 选择区域响应
     */
    void onAreaSelect(AutoAreaValue area);
}
