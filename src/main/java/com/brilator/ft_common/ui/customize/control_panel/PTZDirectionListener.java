/*
 * Receives each direction PTZControlPanel reports, including NONE when a touch ends.
 */
package com.brilator.ft_common.ui.customize.control_panel;

public interface PTZDirectionListener {
    void onDirection(PTZDirection direction);
}
