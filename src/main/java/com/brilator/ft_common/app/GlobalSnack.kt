/*
 * Keeps one shared snackbar. Each showSnack dismisses the previous one before showing a new short
 * one on the given view. dismiss hides the current one but keeps the reference, which the next
 * showSnack replaces.
 */
package com.brilator.ft_common.app

import android.view.View

import com.google.android.material.snackbar.Snackbar

import kotlin.LazyThreadSafetyMode

class GlobalSnack private constructor() {

    private var mSnackBar: Snackbar? = null

    fun showSnack(text : String, anchorView: View) {
        mSnackBar?.dismiss()
        mSnackBar = null
        mSnackBar = Snackbar.make(anchorView, text, Snackbar.LENGTH_SHORT)
        mSnackBar?.show()
    }

    fun dismiss() {
        mSnackBar?.dismiss()
    }


    companion object {
        fun get() = instance
        private val instance: GlobalSnack by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { GlobalSnack() }
    }

}
