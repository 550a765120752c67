/*
 * Four pad directions plus CENTER for a tap in the inner circle.
 */
package com.brilator.neakasa.ui.customize.control_panel;

public enum PanelDirection {

    LEFT, UP, RIGHT, DOWN, CENTER

}
