package com.brilator.ft_common.util

import java.net.InetAddress

/**
 * Whether an address on the local network (e.g. a robot's) answers.
 */
class NetIpUtil private constructor() {
    companion object {
        private val instance by lazy { NetIpUtil() }

        fun get(): NetIpUtil = instance
    }

    /** cb gets the answer on a worker thread; a null or unknown address is unreachable. */
    fun pingNetwork(ip: String?, cb: (Boolean) -> Unit) {
        Thread {
            val reachable = try {
                !ip.isNullOrEmpty() && InetAddress.getByName(ip).isReachable(2000)
            } catch (e: Exception) {
                false
            }
            cb(reachable)
        }.start()
    }
}
