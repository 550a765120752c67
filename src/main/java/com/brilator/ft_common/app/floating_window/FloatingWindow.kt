/*
 * Keeps one debug overlay view, inflated once behind a lazily created singleton, and moves it
 * between decor ViewGroups. Each change is posted to a main-looper Handler, so it runs later on
 * the UI thread in the order the calls were made. addToDecor detaches the view from its last
 * recorded parent, records the new parent weakly, adds the view and may fill two ID labels.
 */
package com.brilator.ft_common.app.floating_window

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brilator.ft_common.R
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.jpush.JPushServiceRef
import java.lang.ref.WeakReference

class FloatingWindow private constructor() {
    private var view: View = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.debug_window_layout, null)
    private var ref: WeakReference<ViewGroup>? = null
    companion object {
        private val obj: FloatingWindow by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FloatingWindow()
        }
        fun get(): FloatingWindow = obj
    }

    private val mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
        }
    }

    fun removeFromDecor(decor: ViewGroup) {
        // This does not clear ref, so a later addToDecor still tries to remove the view from this
        // decor first.
        mainHandler.post { decor.removeView(view) }

    }

    fun addToDecor(decor: ViewGroup) {
        mainHandler.post {
            // A View can have only one parent, so it is taken out of the previous decor before
            // being added; addView would otherwise throw.
            if (null != ref && null != ref!!.get()) {
                ref?.get()?.removeView(view)
            }
            ref = null
            ref = WeakReference(decor)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            decor.addView(view, layoutParams)
            if (GlobalData.get().isAliInit) {
                view.findViewById<TextView>(R.id.regId).text =
                        JPushServiceRef.getInstance().getRegistrationId(MainApplication.getInstance())
                view.findViewById<TextView>(R.id.fcm_regId).text = GlobalData.get().fcmToken
            }
        }
    }
}
