/*
 * Keeps at most one short Snackbar visible across the app through a lazily created singleton,
 * dismissing any current bar before showing a new one anchored to the given view.
 */
package com.brilator.neakasa.app

import android.view.View
import com.google.android.material.snackbar.Snackbar

class GlobalSnack private constructor() {
    companion object {
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalSnack() }
        fun get() = instance
    }

    private var mSnackBar: Snackbar? = null

    fun showSnack(text: String, anchorView: View) {
        mSnackBar?.dismiss()
        mSnackBar = null
        var snackBar = mSnackBar
        if (snackBar == null) {
            mSnackBar = Snackbar.make(anchorView, text, Snackbar.LENGTH_SHORT)
                .addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        // The identity check stops the dismissal of an older bar, which can arrive
                        // after a newer bar was stored, from clearing the newer reference.
                        if (mSnackBar === transientBottomBar) {
                            mSnackBar = null
                        }
                    }
                })
        }
        mSnackBar?.show()
    }


    fun dismiss() {
        mSnackBar?.dismiss()
        mSnackBar = null
    }

}
