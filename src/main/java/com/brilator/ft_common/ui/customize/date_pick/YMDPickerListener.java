/*
 * Callback that receives a picked date as separate year, month and day integers.
 */
package com.brilator.ft_common.ui.customize.date_pick;

/**
 * 选中的年月日
 */
public interface YMDPickerListener {
    void onSelect(int year, int month, int day);
}
