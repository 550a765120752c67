/*
 * Turns the refresh spinner on only if it is not already refreshing, and does nothing without a
 * binding.
 */
package com.brilator.ft_main.fragment

class StartRefreshAction(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.binding?.refreshLayout?.isRefreshing != true) {
            fragment.binding?.refreshLayout?.isRefreshing = true
        }
    }
}
