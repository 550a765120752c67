package com.brilator.ft_common.data.model.cat

/**
 * rawValue runs 0 to 11 with no gaps; the order follows rawValue.
 */
enum class CatBinWorkState(val rawValue: Int) {
    Dormant(0),            //休眠
    RestorePosition(1),    //复位
    Cleaning(2),           //清洁
    Flatting(3),           //铺平
    PouringSand(4),        //倒砂
    Occupying(5),          //执行状态，表示正在执行某项任务
    Pausing(6),            //暂停
    Faulting(7),           //故障
    ShutDown(8),           //关机
    CatAppear(9),          //猫进场
    WeightFixing(10),      //称重
    FullRestoring(11)      //整体复位
}
