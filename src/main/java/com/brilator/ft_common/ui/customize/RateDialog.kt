/*
 * Builder keeps two optional callbacks. create inflates the layout, widens the window to the full
 * screen width and wires both buttons to the callbacks.
 */
package com.brilator.ft_common.ui.customize

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.brilator.ft_common.R
import com.brilator.ft_common.util.DensityUtil

/**
 * Asks the user to rate the app. Either button closes the dialog, then runs its listener.
 */
class RateDialog private constructor(context: Context) :
    Dialog(context, com.brilator.ft_resources.R.style.NoAnimDialog) {

    class Builder(private val context: Context) {
        private var positive: ((Dialog) -> Unit)? = null
        private var negative: ((Dialog) -> Unit)? = null

        fun setPositiveButton(listener: (Dialog) -> Unit) = apply { positive = listener }

        fun setNegativeButton(listener: (Dialog) -> Unit) = apply { negative = listener }

        fun create() = RateDialog(context).apply {
            setContentView(R.layout.rate_dialog_layout)
            // setLayout comes after setContentView. The width is the screen width in pixels from
            // DensityUtil.
            window?.setLayout(DensityUtil.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT)
            // The listener runs after dismiss and receives the already dismissed dialog. With no
            // listener set, a tap only closes it.
            findViewById<View>(R.id.positive_btn).setOnClickListener { dismiss(); positive?.invoke(this) }
            findViewById<View>(R.id.negative_btn).setOnClickListener { dismiss(); negative?.invoke(this) }
        }
    }
}
