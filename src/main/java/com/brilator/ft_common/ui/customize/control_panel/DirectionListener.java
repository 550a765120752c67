package com.brilator.ft_common.ui.customize.control_panel;

/**
 * onDirection is called on the UI thread and also on the repeat-timer thread.
 */
public interface DirectionListener {
    /**
     * 遥控板的方向
     * @param direction 方向的枚举
     */
    void onDirection(PanelDirection direction);
}
