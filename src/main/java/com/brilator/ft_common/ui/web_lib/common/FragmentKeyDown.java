/*
 * Callback contract letting a fragment receive key-down events from its host.
 */
package com.brilator.ft_common.ui.web_lib.common;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    /**
     * 按键监听
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
