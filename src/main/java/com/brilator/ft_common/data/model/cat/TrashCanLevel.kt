/*
 * Trash can states, each with an Int rawValue from 0 to 2.
 */
package com.brilator.ft_common.data.model.cat

/**
 * 垃圾桶状态
 */
enum class TrashCanLevel(val rawValue: Int) {
    General(0),
    Full(1),
    Absent(2),//不存在，垃圾桶未就绪
}
