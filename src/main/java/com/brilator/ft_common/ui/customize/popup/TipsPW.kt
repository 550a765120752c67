package com.brilator.ft_common.ui.customize.popup

import android.view.View

/**
 * A tip shown over the screen; a tap on it closes it and calls onClick. type says which record's
 * tip it is showing (0 a toilet record, 1 a clean record).
 */
class TipsPW(
    contentView: View,
    width: Int,
    height: Int,
    onClick: () -> Unit
) : NPopupWindow(contentView, width, height) {
    var type = 0
        private set

    init {
        contentView.setOnClickListener {
            dismiss()
            onClick()
        }
    }

    fun setType(type: Int) {
        this.type = type
    }
}
