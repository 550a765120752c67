package com.brilator.ft_common.ui.customize.date_selector;

/**
 * Callback that receives the selected hour and minute.
 */
public interface TimePickerConfirm {
    /**
     * 选择时间
     *
     * @param hour
     * 时
     *
     * @param minute
     * 分
     */
    void onSelect(int hour, int minute);
}
