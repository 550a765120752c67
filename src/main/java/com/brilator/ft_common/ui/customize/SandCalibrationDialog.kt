package com.brilator.ft_common.ui.customize

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import com.brilator.ft_common.R

/**
 * Sand calibration: the slider gives the sand level as a fraction (0 to 1) to the confirm
 * listener, which closes the dialog itself; the close button only closes it.
 */
class SandCalibrationDialog(context: Context) :
    Dialog(context, com.brilator.ft_resources.R.style.NoAnimDialog) {
    private var onConfirm: ((SandCalibrationDialog, Float) -> Unit)? = null

    init {
        setContentView(R.layout.sand_calibration_dialog_layout)
        val seekBar = findViewById<SeekBar>(R.id.seek_bar)
        findViewById<View>(R.id.positive_btn).setOnClickListener {
            onConfirm?.invoke(this, seekBar.progress.toFloat() / seekBar.max)
        }
        findViewById<View>(R.id.close_btn).setOnClickListener { dismiss() }
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    fun setOnConfirmListener(listener: (SandCalibrationDialog, Float) -> Unit) {
        onConfirm = listener
    }
}
