/*
 * Routes device property data to SweepRobotParser or CatBinParser, choosing the parser from the
 * product key through isSweepMachine and isCatMachine. Each entry point parses the JSON into the
 * model for that machine type and syncs the result into an IotDeviceDTO. Product keys matching
 * neither type are ignored. Downstream topic messages first look up their target device in
 * GlobalData's device list by productKey and iotId.
 */
package com.brilator.ft_common.data.model.property_parse

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isCatMachine
import com.brilator.ft_common.data.global.isSweepMachine
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatProperty
import com.brilator.ft_common.data.model.iot_property.IotProperty
import com.brilator.ft_common.data.model.topic.CatPropertyTopic
import com.brilator.ft_common.data.model.topic.IotPropertyTopic
import com.brilator.ft_common.util.GsonUtils

object ParserRouter {
    /**
     * 解析下游数据
     * @param msg  数据内容
     */
    fun parseTopicDownstream(msg:String) {
        // Parsed as IotPropertyTopic first only to read productKey; the cat branch parses the same
        // message again as CatPropertyTopic.
        val iotJson=GsonUtils.objFromJson(msg, IotPropertyTopic::class.java)
        // A missing key becomes "", which is then passed to both machine checks.
        val productKey=iotJson?.productKey?:""
        //再次根据类型，判断是哪一个机器发来的信息
        if (isSweepMachine(productKey)){
            //是扫地机器人
            if (iotJson?.items != null && GlobalData.get()?.deviceList?.isNotEmpty() == true){
                var syncDevice: IotDeviceDTO?=null
                // Takes the first device matching both productKey and iotId; if none matches,
                // syncDevice stays null and nothing is updated.
                for (device in GlobalData.get()?.deviceList.orEmpty()) {
                    if (device.productKey == iotJson.productKey&&device.iotId==iotJson.iotId){
                        syncDevice= device
                        break
                    }
                }
                //那就更新数据
                syncDevice?.run {
                    SweepRobotParser.syncSweepDevice(iotJson.items,this)
                }
            }
        }else if (isCatMachine(productKey)){
            //是懒猫
            val catJson=GsonUtils.objFromJson(msg, CatPropertyTopic::class.java)
            // The cat path checks the same conditions as the sweep path, but uses fields parsed
            // from CatPropertyTopic.
            if (catJson?.items != null && GlobalData.get()?.deviceList?.isNotEmpty() == true){
                var syncDevice: IotDeviceDTO?=null
                for (device in GlobalData.get()?.deviceList.orEmpty()) {
                    // Matching again requires both productKey and iotId to be equal.
                    if (device.productKey == catJson.productKey&&device.iotId==catJson.iotId){
                        syncDevice= device
                        break
                    }
                }
                //那就更新数据
                syncDevice?.run {
                    CatBinParser.syncCatDevice(catJson.items,this)
                }
            }
        }
    }


    /**
     * 同步IOT状态数据
     */
    fun syncIotProperty(oldDevice: IotDeviceDTO,newDevice: IotDeviceDTO) {
        //判断是扫地机器人还是猫砂
        if (isSweepMachine(oldDevice.productKey ?: "")){
            // The type is chosen from oldDevice's key; newDevice only supplies the property
            // values, and oldDevice is the target handed to the parser.
            SweepRobotParser.syncSweepDevice(newDevice.property,oldDevice)
        }else if (isCatMachine(oldDevice.productKey ?: "")){
            // Cat devices sync from catProperty rather than property.
            CatBinParser.syncCatDevice(newDevice.catProperty,oldDevice)
        }
    }

    /**
     * 解析面板设备的属性请求结果
     */
    fun parsePanelDevicePropertyStr(propertyStr:String,iotDeviceDTO:IotDeviceDTO) {
        //再次根据类型，判断是哪一个机器发来的信息
        val isSweepMachine= isSweepMachine(iotDeviceDTO.productKey)
        if (isSweepMachine){
            //是扫地机器人
            val sweepIotResult=GsonUtils.objFromJson(propertyStr, DeviceCtrl.DeviceRequestResult::class.java)
            sweepIotResult?.data?.run {
                SweepRobotParser.syncSweepDevice(this,iotDeviceDTO)
            }
        }else if (isCatMachine(iotDeviceDTO.productKey)){
            //是猫砂盆
            val catIotResult=GsonUtils.objFromJson(propertyStr, DeviceCtrl.CatBinRequestResult::class.java)
            catIotResult?.data?.run {
                CatBinParser.syncCatDevice(this,iotDeviceDTO)
            }
        }
    }


    /**
     * 解析设备的属性数据
     */
    fun parsePropertyStr(propertyStr:String,iotDeviceDTO:IotDeviceDTO) {
        //再次根据类型，判断是哪一个机器发来的信息
        if (isSweepMachine(iotDeviceDTO.productKey)){
            //是扫地机器人
            val sweepIotProperty=GsonUtils.objFromJson(propertyStr, IotProperty::class.java)
            // Here the string is the bare property object rather than a wrapped result; if parsing
            // yields null, nothing is synced.
            sweepIotProperty?.run {
                SweepRobotParser.syncSweepDevice(this,iotDeviceDTO)
            }
        }else if (isCatMachine(iotDeviceDTO.productKey)){
            //是猫砂盆
            val catProperty=GsonUtils.objFromJson(propertyStr, CatProperty::class.java)
            // Same handling for the CatProperty model on the cat branch.
            catProperty?.run {
                CatBinParser.syncCatDevice(this,iotDeviceDTO)
            }
        }
    }
    
}
