/*
 * Turns the refresh spinner off only if it is refreshing, and does nothing without a binding.
 */
package com.brilator.ft_main.fragment

class StopRefreshAction(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.binding?.refreshLayout?.isRefreshing == true) {
            fragment.binding?.refreshLayout?.isRefreshing = false
        }
    }
}
