package com.brilator.ft_common.util

import android.content.Context
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Waits for the internet: after startGetDelay it tries to reach a web host every second, on its
 * own thread, and tells the listener the connect time once it answers (onError for each failed
 * try) until release.
 */
class NetPingManager(context: Context, private val host: String, private val listener: IOnNetPingListener) {

    interface IOnNetPingListener {
        fun onError()
        fun onDelay(log: Long)
    }

    @Volatile
    private var running = false

    fun startGetDelay() {
        if (running) return
        running = true
        Thread {
            while (running) {
                val start = System.currentTimeMillis()
                val ok = try {
                    Socket().use { it.connect(InetSocketAddress(host, 80), 2000) }
                    true
                } catch (e: Exception) {
                    false
                }
                if (!running) break
                if (ok) {
                    listener.onDelay(System.currentTimeMillis() - start)
                } else {
                    listener.onError()
                }
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    break
                }
            }
        }.start()
    }

    fun release() {
        running = false
    }
}
