package com.brilator.neakasa.ui;

import com.brilator.neakasa.data.model.iot_property.AutoAreaValue;

/**
 * Callback fired with the AutoAreaValue the user picked.
 */
public interface OnSelectAreaListener {
    /**
     * 选择区域响应
     */
    void onAreaSelect(AutoAreaValue area);
}
