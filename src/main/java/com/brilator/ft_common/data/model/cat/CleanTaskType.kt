package com.brilator.ft_common.data.model.cat

/**
 * rawValue starts at 1; no constant maps to 0.
 */
enum class CleanTaskType(val rawValue: Int) {
    CatBinClean(1), //猫砂盆清理
    TrashCanClean(2), // 垃圾桶清理
    TrashCanWash(3), // 垃圾桶清洗
    BuyCatLitter(4) //购买猫砂
}
