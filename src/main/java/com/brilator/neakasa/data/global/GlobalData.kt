/*
 * Process-wide singleton of mutable session state: login region, user data, credential objects,
 * pairing info, remote address, the device list and the selected device. Device updates replace
 * list entries by iotId and notify observers of deviceList and currentDevice, using setValue on
 * the main thread and postValue from other threads. clearUserData resets the session group at
 * once, while the other clean methods each reset one smaller group.
 */
package com.brilator.neakasa.data.global

import androidx.lifecycle.MutableLiveData
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.data.model.oss.STS
import com.brilator.neakasa.data.model.oss.version_control.AppFuncBean
import com.brilator.neakasa.data.result.DevicePairModel
import com.brilator.neakasa.data.user.AliUserDto
import com.brilator.neakasa.data.user.UserBean
import java.util.concurrent.atomic.AtomicBoolean

class GlobalData private constructor() {
    companion object {
        const val isFactoryProductVersion:Boolean = false
        /**
         * 是否属于海外环境
         */
        const val isOverSea:Boolean = false

        private val obj by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalData() }
        fun get() = obj
    }

    /**
     * 每个设备是否已检查过固件
     */
    var deviceEverCheckFirmware: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * 广告是否曾被关闭
     */
    var isAdEverClosed:Boolean = false

    var isHaveXLogInfoWrite: AtomicBoolean = AtomicBoolean(false)

    var pairModelList: List<DevicePairModel>? = null
    var currentPairModel: DevicePairModel? = null
    var bluetoothWifi:String? = null
    var isBluetoothConfig = false
    var isUMInit: Boolean = false
    var isAliInit: Boolean = false
    var remoteIp:String? = null
    var remotePort: Int? = null


    var isHaveNewMessage:Boolean = false

    /**
     * 登录区域编码
     */
    var loginAreaCode:String = ""

    /**
     * 登录地区简写
     */
    var loginAbbrName:String = ""

    var user: UserBean? = null

    val aliUser = MutableLiveData<AliUserDto>()
    var isSyncAliInfo = false

    var sts: STS? = null
    var isRequestSts:Boolean = false

    var deviceSTS: STS? = null

    /**
     * Observers receive the list object itself. Code that edits it in place must reassign or post
     * the value before observers are told, as setDeviceItem does.
     */
    var deviceList: PublicMutableLiveData<MutableList<IotDeviceDTO>> = PublicMutableLiveData()
    // 与 deviceList 的引用断开
    fun setDeviceList(iotDeviceList: List<IotDeviceDTO>){
        // If a list already exists, it is cleared and refilled in place, so the value keeps the
        // same list object and this call does not reassign it.
        if (deviceList.value == null){
            deviceList.value = mutableListOf()
        }else{
            deviceList.value?.clear()
        }
        deviceList.value?.addAll(iotDeviceList)
    }
    var currentDevice: PublicMutableLiveData<IotDeviceDTO?> = PublicMutableLiveData()

    /**
     * 更新item
     */
    fun setDeviceItem(iotDevice:IotDeviceDTO?) {
        if (iotDevice == null) return
        if (deviceList.value == null){
            deviceList.value = mutableListOf()
        }
        if (deviceList.value?.isNotEmpty() == true){
            var isHave:Boolean = false

            // ListIterator.set replaces the entry at its own index. Only the first entry with a
            // matching iotId is replaced, and a device that is not in the list is not added.
            deviceList.value!!.listIterator().let {ite->
                while (ite.hasNext()){
                    val dto = ite.next()
                    if (dto.iotId == iotDevice.iotId){
                        isHave = true
                        ite.set(iotDevice)
                        break
                    }
                }
            }
            if (isHave){ // 通知
                // The in-place set alone does not notify observers, so the same list is reassigned
                // to trigger them. This uses setValue, which needs the main thread.
                deviceList.value = deviceList.value
            }
        }
        // 更新设备状态
        if (currentDevice.value != null) {
            if (currentDevice.value?.iotId == iotDevice.iotId) {
                currentDevice.value = iotDevice
            }
        }
    }

    /**
     * 子线程 更新item
     */
    fun setDeviceItemUnderThread(iotDevice:IotDeviceDTO) {

        // A missing list is created and handed to postValue, and the update below edits that same
        // object.
        val list = deviceList.value ?: mutableListOf<IotDeviceDTO>().also { deviceList.postValue(it) }
        var isHave:Boolean = false
        list.listIterator().let {ite->
            while (ite.hasNext()){
                val dto = ite.next()
                if (dto.iotId == iotDevice.iotId){
                    isHave = true
                    ite.set(iotDevice)
                    break
                }
            }
        }
        // Example: with entries for ids a and b, an update for b replaces b and posts the list,
        // while an update for c is appended without any post.
        if (isHave){ // 通知
            deviceList.postValue(deviceList.value)
        }else{
            list.add(iotDevice)
        }

        if (currentDevice.value != null) {
            if (currentDevice.value!!.iotId == iotDevice.iotId) {
                currentDevice.postValue(iotDevice)
            }
        }
    }

    fun cleanPairInfo(){
        currentPairModel = null
        isBluetoothConfig = false
        bluetoothWifi = null
    }

    fun cleanDeviceInfo(){
        currentDevice.value = null
    }

    /**
     * Fields not reset here, such as deviceEverCheckFirmware, isAdEverClosed, the init flags and
     * appFunction, keep their values. The LiveData assignments use setValue, so this must run on
     * the main thread.
     */
    fun clearUserData(){
        user = null
        aliUser.value = null
        isSyncAliInfo = false
        currentDevice.value = null
        deviceList.value = null
        pairModelList = null
        currentPairModel = null
        loginAreaCode = ""
        loginAbbrName = ""
        sts = null
        isRequestSts = false
        deviceSTS = null

        isHaveNewMessage = false
        isBluetoothConfig = false
        bluetoothWifi = null
        remoteIp = null
        remotePort = null
    }

    var isSyncOssDebugSwitchState: Boolean = false // 标识 OSS debug 开关状态是否已同步

    // AppFuncFeature
    var appFunction: List<AppFuncBean>? = null

    fun cleanRemoteInfo(){
        remoteIp = null
        remotePort = null
    }
}
