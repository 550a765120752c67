package com.brilator.ft_common.data.model.cat

/**
 * rawValue order runs from least sand (0) to most (3).
 */
enum class CatSandLevel(val rawValue: Int) {
    Insufficient(0), //不足
    Average(1), // 偏少
    Sufficient(2), //充足
    OverWhelm(3) //偏多
}
