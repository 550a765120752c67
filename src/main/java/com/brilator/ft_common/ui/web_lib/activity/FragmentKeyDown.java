/*
 * Lets a fragment receive a key press and report whether it consumed it.
 */
package com.brilator.ft_common.ui.web_lib.activity;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    /**
     * 是否消费fragment的keyDown事件
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
