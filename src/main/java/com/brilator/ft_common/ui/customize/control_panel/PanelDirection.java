/*
 * Four screen directions, plus CENTER and NONE as separate values.
 */
package com.brilator.ft_common.ui.customize.control_panel;

public enum  PanelDirection {
    LEFT,
    UP,
    RIGHT,
    DOWN,
    CENTER,
    NONE
}
