/*
 * Null-safe list copiers used by the clone and copy methods of the countdown, pedestrian and
 * furniture models.
 */
package com.brilator.ft_common.data.model.d1pro

/**
 * 复制一个数组
 * @param target List<CountDownDto>?
 * @return List<CountDownDto>?
 */
fun copyCountDownDto(target: List<CountDownDto>?): List<CountDownDto>? {
    return if (target != null && target.isNotEmpty()) {
        val array = ArrayList<CountDownDto>()
        target.forEach {
            array.add(it.clone())
        }
        return array
    } else null
}

/**
 * 复制
 * @param target List<PedestrianDetectionDto>?
 * @return List<PedestrianDetectionDto>?
 */
fun copyPedestrian(target: List<PedestrianDetectionDto>?): List<PedestrianDetectionDto>? {
    return if (target != null && target.isNotEmpty()) {
        val array = ArrayList<PedestrianDetectionDto>()
        target.forEach {
            array.add(it.clone())
        }
        return array
    } else null
}

/**
 * 复制
 * @param target List<FurnitureDto>?
 * @return List<FurnitureDto>?
 */
fun copyFurnitureDto(target: List<FurnitureDto>?): List<FurnitureDto>? {
    return if (target != null && target.isNotEmpty()) {
        val array = ArrayList<FurnitureDto>()
        target.forEach {
            array.add(it.clone())
        }
        return array
    } else null
}
