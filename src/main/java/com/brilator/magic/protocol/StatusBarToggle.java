/*
 * Contract for switching the status bar color and reporting its color resource id.
 */
package com.brilator.magic.protocol;

public interface StatusBarToggle {
    /**
     * 切换状态栏颜色
     */
    void toggleStatusBarColor();

    int getStatusBarColorId();
}
