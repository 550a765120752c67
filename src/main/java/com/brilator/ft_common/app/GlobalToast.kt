/*
 * Shows toasts through a lazily created singleton, trying BToast first and falling back to a plain
 * Toast when BToast throws. The fallback, showThreadToast, handles a thread without a Looper by
 * preparing one and sending one message to a Handler that builds and shows the Toast. It then
 * blocks in Looper.loop until that Looper is quit. On Android R and later the quit waits for the
 * toast's hidden callback, while earlier versions quit right after show. A thread that already
 * owns a Looper posts the toast to the main thread and returns at once.
 */
package com.brilator.ft_common.app

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.widget.Toast
import com.brilator.ft_common.ui.BToast

/**
 *  全局的Toast
 */
class GlobalToast private constructor() {
    companion object {
        /**
         * Synchronized lazy init yields one instance even when several threads ask for it first.
         */
        private val instance: GlobalToast by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { GlobalToast() }
        fun get(): GlobalToast = instance
    }

    /**
     *  使用 BToast 的方法来显示 Toast
     */
    fun showToast(text: String?, duration: Int) {
        try {
            // Null text is shown as an empty string; any exception from BToast falls back to
            // showThreadToast with the same gravity.
            BToast.showToast(text ?: "", duration, Gravity.CENTER)
        } catch (e: Exception) {
            showThreadToast(text, duration, Gravity.CENTER)
        }
    }

    /**
     *  使用 BToast 的方法来显示 Toast
     */
    fun showToast(text: String?, duration: Int, gravity: Int) {
        try {
            BToast.showToast(text ?: "", duration, gravity)
        } catch (e: Exception) {
            showThreadToast(text, duration, gravity)
        }
    }

    /**
     *  子线程中显示 Toast
     */
    fun showThreadToast(text: String?, duration: Int, gravity: Int) {
        var handler: Handler? = null
        // 只有当前线程还没有 Looper 时才创建用于显示 Toast 的 Handler
        if (Looper.myLooper() == null) {
            Looper.prepare()
            handler = object : Handler(Looper.myLooper()!!) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // If this looper thread is already interrupted, nothing is shown.
                    if (looper.thread.isInterrupted) {
                        return
                    }
                    //第一个参数是需要使用的环境 此处使用的是application 第二个参数是吐司显示的文本
                    val makeText = Toast.makeText(
                        MainApplication.getInstance(),
                        text ?: "",
                        duration
                    )
                    makeText.setGravity(gravity, 0, 0)
                    var needQuit = true
                    // From R on, Toast.Callback reports when the toast is hidden, so quitting
                    // waits until then; before R the looper quits right after show.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        needQuit = false
                        val callback = object : Toast.Callback() {
                            override fun onToastHidden() {
                                super.onToastHidden()
                                // Clearing pending messages, quitting safely and interrupting the
                                // thread lets Looper.loop below return, so the calling thread is
                                // released.
                                makeText.removeCallback(this)
                                handler?.removeCallbacksAndMessages(null)
                                handler?.looper?.quitSafely()
                                handler?.looper?.thread?.interrupt()
                            }
                        }
                        makeText.addCallback(callback)
                    }
                    makeText.show()
                    if (needQuit) {
                        handler?.removeCallbacksAndMessages(null)
                        handler?.looper?.quitSafely()
                        handler?.looper?.thread?.interrupt()
                    }
                }
            }
        } else {
            // The thread already has a Looper (running or already quit), so the toast is shown
            // on the main thread instead.
            Handler(Looper.getMainLooper()).post {
                val toast = Toast.makeText(MainApplication.getInstance(), text ?: "", duration)
                toast.setGravity(gravity, 0, 0)
                toast.show()
            }
            return
        }
        // The message is queued before loop starts, so handleMessage runs once as soon as the
        // thread enters the loop.
        if (Looper.myLooper()?.thread?.isInterrupted == false) {
            handler?.sendEmptyMessage(0)
        }
        // Blocks this thread until quitSafely() runs. Only reached when the Looper was prepared
        // above.
        Looper.loop()
    }
}
