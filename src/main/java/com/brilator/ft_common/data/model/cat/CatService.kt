/*
 * Pairs each cat service constant with its string service name, read through serviceName.
 */
package com.brilator.ft_common.data.model.cat

enum class CatService(val serviceName: String) {
    SandCalibration("sandAdj"),  //猫砂校准
    CleanNow("cleanNow"),        //立即清理（铲屎）
    SandShrinking("sandLeveling"),        //猫砂整平（补砂后平整）
    ForceInitPos("forceInitPos") //整体复位
}
