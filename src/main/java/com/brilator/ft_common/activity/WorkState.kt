package com.brilator.ft_common.activity

/**
 * 工作状态枚举
 */
enum class WorkState(var rawValue: Int) {
    /**
     * Codes are not contiguous: 1 and 4–9 are unused. Pausing has ordinal 3 but rawValue 10, so
     * match on rawValue.
     */
    StandBy(0), //待命，待机

    Cleaning(2), //清扫中

    Charging(3), //充电中

    Pausing(10), //暂停中

    Faulting(11), //故障

    Dormant(12), //休眠

    BackCharging(13), //回充中

    FullCharge(14),//充满

    BackChargePause(15), //回充暂停

    ShutDown(16),//关闭

    RemoteControlling(17), //遥控中

    SelfCleaning(18), //自清洁中

    Drying(19), //拖地烘干中

    DustCollecting(20)//垃圾盒集尘中
}
