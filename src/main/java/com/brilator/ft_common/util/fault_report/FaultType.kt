package com.brilator.ft_common.util.fault_report

/**
 * raw is the "type" value sent in every report, so changing it changes what is reported.
 */
enum class FaultType (val raw: String) {

    SelfApiHttp("selfApiHttp"), // 自己后台 HTTP 请求异常
    AliApiHttp("aliApiHttp"), //  阿里API 请求异常
    AliApiBus("aliApiBus"), // 阿里API 调用异常
    OssApi("ossApi"), // OSS 操作阿里云异常
    SdkInit("sdkInit"), // 第三方SDK初始化异常
    Crash("crash"), // APP Crash
    AliPairing("aliPairing"), // 阿里云配网
    Normal("normal"); // 普通报错

    fun rawData() = raw
}
