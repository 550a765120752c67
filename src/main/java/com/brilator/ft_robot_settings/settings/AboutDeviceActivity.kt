/*
 * Shows details of the current device: serial, MAC, Wi-Fi BSSID, IP, signal strength and firmware
 * version. On creation it inflates the layout, wires the toolbar and copy button, and subscribes
 * to "CurDeviceUpdate" bus events that refresh RSSI and MAC. It then starts two server calls.
 * requestDeviceInfo fills the views from the server's device info, or from the cached curDevice()
 * properties when that fails. requestCurrentWifi invokes a device service and discards the
 * response.
 */
package com.brilator.ft_robot_settings.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceInfo
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_robot_settings.databinding.AboutDeviceBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 *设备信息
 */
class AboutDeviceActivity : BaseActivity() {
    private lateinit var binding:AboutDeviceBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding  = AboutDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(com.brilator.ft_resources.R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(com.brilator.ft_resources.R.string.about_clean_bot)
        // The observer is tied to this activity's lifecycle and reads curDevice() on each event
        // instead of using the payload t.
        ElegantBus.getDefault("CurDeviceUpdate").observe(this,object : ObserverWrapper<Any>(){
            override fun onChanged(t: Any) {
                val device = curDevice()
                if (device != null) {
                    // View changes are posted to the UI thread because the bus callback's thread
                    // is not assumed.
                    runOnUiThread {
                        binding.deviceRssi.text = device.property?.wiFI_RSSI?.value?.toString()?: ""
                        val mac = device.property?.MACAddress?.value
                        // The MAC is overwritten only when non-empty, so an update without a MAC
                        // keeps the value already shown.
                        if(!TextUtils.isEmpty(mac)){
                            binding.deviceMac.text = device.property?.MACAddress?.value?:""
                        }
                    }

                }
            }

        })
        binding.copyBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val cm: ClipboardManager? = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // Copies the serial number as currently displayed, which is empty until one of the
            // loadData overloads has run.
            val mClipData = ClipData.newPlainText("label",binding.deviceSn.text);
            cm?.setPrimaryClip(mClipData);
            this.showSnack(Res.string(com.brilator.ft_resources.R.string.text_copied))
        }

        // Both requests run in lifecycleScope, so they are cancelled when the activity is
        // destroyed.
        requestDeviceInfo()
        requestCurrentWifi()
    }

    private fun requestCurrentWifi() {
        val params = mapOf("Info" to 1)
        // A missing device still sends the request, with an empty iotId.
        val param = mapOf("iotId" to (curDevice()?.iotId?: ""), "identifier" to "RequestWifiInfo", "args" to params)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                AliHttps.post(param, "/thing/service/invoke", "1.0.5")
            }

        }
    }

    /**
     * Fallback that uses only cached curDevice() fields; the firmware version is cleared because
     * this path has no server info.
     */
    private fun loadData(){
        binding.deviceSn.text = curDevice()?.deviceName?: ""
        val property = curDevice()?.property
        binding.deviceWifi.text = property?.WIFI_AP_BSSID?.value?: ""
        binding.deviceIp.text = property?.wifiIp?.value?: ""
        binding.deviceRssi.text = property?.wiFI_RSSI?.value?.toString() ?: ""
        binding.deviceMac.text = property?.MACAddress?.value?: ""
        binding.deviceFirmwareVersion.text = ""
    }
    /**
     * The server supplies name, MAC and firmware, while Wi-Fi, IP and RSSI still come from
     * curDevice().
     */
    private fun loadData(deviceInfo: IotDeviceInfo){
        binding.deviceSn.text = deviceInfo.name?: ""
        binding.deviceMac.text = deviceInfo.mac?: ""
        binding.deviceFirmwareVersion.text = deviceInfo.firmwareVersion?: ""
        val property = curDevice()?.property
        binding.deviceWifi.text = property?.WIFI_AP_BSSID?.value?: ""
        binding.deviceIp.text = property?.wifiIp?.value?: ""
        binding.deviceRssi.text = property?.wiFI_RSSI?.value?.toString() ?: ""
    }
    private fun requestDeviceInfo() {
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                val param = mapOf("iotId" to (curDevice()?.iotId?: ""))
                AliHttps.post(param, "/thing/info/get", "1.0.4")
            }
            // This runs back on the main thread after withContext. A code of 500, or a 200 whose
            // msg does not parse, falls back to the cached loadData().
            if(res.code == 200){
                val info = GsonUtils.objFromJson(res.msg, IotDeviceInfo::class.java)
                if(info != null){
                    loadData(info)
                }else{
                    loadData()
                }

            }else{
                loadData()
            }

        }
    }
}
