/*
 * Bus observer that accepts any value and discards it.
 */
package com.brilator.ft_main.fragment

import cody.bus.ObserverWrapper

class HomeFragmentNoopObserver : ObserverWrapper<Any>() {
    override fun onChanged(value: Any?) {
        // Ignores every value.
    }
}
