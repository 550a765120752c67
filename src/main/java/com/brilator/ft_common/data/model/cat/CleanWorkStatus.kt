/*
 * Active and inactive states carry the integer codes 1 and 2.
 */
package com.brilator.ft_common.data.model.cat

enum class CleanWorkStatus(val rawValue: Int) {
    StateActive(1), //生效
    StateInactive(2) //失效
}
