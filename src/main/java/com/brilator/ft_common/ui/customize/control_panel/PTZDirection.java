/*
 * Directions sent to listeners; PTZControlPanel emits only East, South, West, North and NONE.
 */
package com.brilator.ft_common.ui.customize.control_panel;

public enum PTZDirection {
    West,North,East,South,NorthEast,SouthEast,SouthWest,NorthWest,NONE
}
