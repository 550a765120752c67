/*
 * Suspending wrapper around the shared widget-actions query, so it must be called from a
 * coroutine.
 */
package com.brilator.ft_main.fragment

import com.brilator.ft_common.app.queryWidgetActions

class QueryWidgetActionsTask {
    suspend fun run() {
        queryWidgetActions()
    }
}
