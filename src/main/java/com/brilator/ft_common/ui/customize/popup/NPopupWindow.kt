package com.brilator.ft_common.ui.customize.popup

import android.view.View
import android.widget.PopupWindow

/**
 * Base of the app's popup menus: a PopupWindow around an inflated content view.
 */
open class NPopupWindow(contentView: View, width: Int, height: Int) :
    PopupWindow(contentView, width, height)
