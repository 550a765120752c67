/*
 * Work states paired with raw integer codes, which skip 1 and 4 through 9.
 */
package com.brilator.neakasa.activity.home

enum class WorkState(var rawValue: Int) {
    StandBy(0), Cleaning(2),

    Charging(3), Pausing(10), Faulting(11), Dormant(12),
    BackCharging(13), FullCharge(14), BackChargePause(15), ShutDown(16), RemoteControlling(17);


}
