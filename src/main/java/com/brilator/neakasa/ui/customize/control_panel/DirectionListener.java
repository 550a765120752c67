/*
 * Callback receiving each direction or centre press the control panel reports.
 */
package com.brilator.neakasa.ui.customize.control_panel;

public interface DirectionListener {

    void onDirection(PanelDirection direction);

}
