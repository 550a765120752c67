/*
 * Map operations that mapOperate turns into request operation names.
 */
package com.brilator.ft_sweep_robot.vm

enum class OperateEnum {
    CREATE, SAVE, DELETE, SetMap, SetMapInfo
}
