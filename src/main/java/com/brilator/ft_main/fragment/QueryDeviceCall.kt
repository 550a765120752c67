/*
 * Forwards a device query, with its force-update flag, to HomeFragment.
 */
package com.brilator.ft_main.fragment

internal fun queryDeviceCall(fragment: HomeFragment, isForceUpdate: Boolean) {
    fragment.queryDevice(isForceUpdate)
}
