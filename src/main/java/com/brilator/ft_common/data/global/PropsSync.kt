/*
 * Merges a freshly fetched device list into the shared GlobalData.get().deviceList, matching
 * entries by iotId. An empty local list is replaced by a new list holding the incoming entries;
 * otherwise local devices missing from the input are dropped, matches are updated field by field
 * through updateIotDevice and ParserRouter.syncIotProperty, and the remaining new devices are
 * inserted at the front. Matched local entries keep their object identity, so holders of those
 * references see the updates.
 */
package com.brilator.ft_common.data.global

import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.ParserRouter

object PropsSync {

    fun syncDeviceList(iotDeviceList: List<IotDeviceDTO>, isForceRefreshList: Boolean) {
        try {
            // An empty input is ignored unless forced, so a plain empty response cannot wipe the
            // local list, while a forced empty one removes every local device.
            if (!isForceRefreshList && iotDeviceList.isEmpty()) {
                return
            }
            val localDeviceList =  GlobalData.get().deviceList
            if (localDeviceList.isNullOrEmpty()) {
                //无设备时，最新的设备列表作为设备列表数据
                val deviceList: MutableList<IotDeviceDTO> = mutableListOf()
                if (iotDeviceList.isNotEmpty()) {
                    deviceList.addAll(iotDeviceList)
                }
                GlobalData.get().deviceList = deviceList
            } else {
                val newMap = LinkedHashMap<String, IotDeviceDTO>()
                // Duplicate iotIds in the input keep the last object but the first one's position,
                // since LinkedHashMap keeps insertion order on reassignment.
                for (iot in iotDeviceList) newMap[iot.iotId] = iot

                //遍历当前列表，移除不存在的，更新存在的
                val iterator = localDeviceList.listIterator()
                while (iterator.hasNext()) {
                    val oldIotDevice = iterator.next()
                    val newIotDevice = newMap[oldIotDevice.iotId]
                    if (newIotDevice == null) {
                        //不存在的删除
                        iterator.remove()
                    } else {
                        //更新设备属性
                        updateIotDevice(oldIotDevice, newIotDevice)
                        // Removing matched ids leaves only devices not yet present locally in
                        // newMap.
                        newMap.remove(oldIotDevice.iotId)
                    }
                }
                if (!newMap.isNullOrEmpty()) {
                    for (entry in newMap.entries) {
                        // Each entry goes to index 0, so new devices end up ahead of old ones in
                        // reverse input order; new A then B gives B, A, then the old list.
                        localDeviceList.add(0, entry.value)
                    }
                }
            }
        } catch (e: NullPointerException) {
            // Only NullPointerException is caught, and any changes made to the list before it stay
            // in place.
            e.printStackTrace()
        }
    }

    /**
     * Overwrites the existing object's fields from the new one and hands property values to
     * ParserRouter; iotId is not copied because it is the match key.
     */
    private fun updateIotDevice(old: IotDeviceDTO, dto: IotDeviceDTO) {
        old.owned = dto.owned
        old.status = dto.status
        old.nickName = dto.nickName
        old.productKey = dto.productKey
        old.deviceName = dto.deviceName
        old.productName = dto.productName
        old.productModel = dto.productModel
        ParserRouter.syncIotProperty(old, dto)
    }

}
