package com.brilator.ft_common.data.model.cat

/**
 * rawValue starts at 0, unlike AlarmCycleUnit and CleanTaskType.
 */
enum class AutoCleanType(val rawValue: Int) {
    BareHanded(0), // 徒手铲
    Smart(1),  //智能铲
    Cycle(2) //定时铲
}
