/*
 * Hands out one cached thread pool through a single lazily built instance. Each call to
 * createShortPool returns that same pool.
 */
package com.brilator.lib_crypto

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One shared pool for short background jobs.
 */
class ThreadManager private constructor() {
    /**
     * A cached pool starts threads as jobs arrive and reuses idle ones, so it has no fixed size.
     */
    private val shortPool: ExecutorService by lazy { Executors.newCachedThreadPool() }

    fun createShortPool(): ExecutorService = shortPool

    companion object {
        private val shared by lazy { ThreadManager() }

        @JvmStatic
        fun getInstance(): ThreadManager = shared
    }
}
