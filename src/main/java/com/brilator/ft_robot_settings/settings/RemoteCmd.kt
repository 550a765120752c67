package com.brilator.ft_robot_settings.settings

/**
 * Codes are not contiguous (3013 is followed by 3025), so use rawValue rather than ordinal.
 */
enum class RemoteCmd(var rawValue: Int) {
    BackCharge(3000), // 回充电
    SpotClean(3001), // 点清
    CleanOrPause(3002), // 清扫/暂停
    ChangeFanSpeed(3003), // 改变风机速度
    ResetWifi(3004), // 重置wifi配网
    Forward(3005), // 手柄前进
    Backward(3006), // 手柄后退
    TurnLeft(3007), // 手柄左转
    TurnRight(3008), // 手柄右转
    CheckWifiState(3009), // 检查wifi
    FindRobot(3010), // 查找机器
    StopFindRobot(3011), // 停止寻位
    FactoryReset(3012), // 恢复出厂设置
    SetSpeed(3013), // 速度设置
    OpenCleanKits(3025), // 打扫工具开启
    CloseCleanKits(3026), // 打扫工具关闭
    ExitRemote(4000), // 退出遥控模式
}
