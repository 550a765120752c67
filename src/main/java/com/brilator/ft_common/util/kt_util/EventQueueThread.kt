package com.brilator.ft_common.util.kt_util

import java.util.concurrent.LinkedBlockingQueue

/**
 * Runs queued tasks one after another on its own thread, in the order given. A task queued as the
 * last one ends the thread once it has run.
 */
class EventQueueThread : Thread("EventQueueThread") {
    private class Task(val block: () -> Unit, val isLastOne: Boolean)

    private val queue = LinkedBlockingQueue<Task>()

    @Volatile
    private var running = true

    fun execTask(block: () -> Unit, isLastOne: Boolean = false) {
        if (running) queue.offer(Task(block, isLastOne))
    }

    fun clearQueue() {
        queue.clear()
    }

    fun shutDown() {
        running = false
        queue.clear()
        interrupt()
    }

    override fun run() {
        try {
            while (running) {
                val task = queue.take()
                task.block()
                if (task.isLastOne) running = false
            }
        } catch (e: InterruptedException) {
            // shut down
        } finally {
            running = false
        }
    }
}
