/*
 * Shows the SD card state of the device returned by curFeedBotDevice() and lets the user format
 * the card. onCreate binds the layout, gets the device and its PTZ handle from the devId extra,
 * and registers listeners. Every refresh path leads into readProperty, which reads dps 109, 110
 * and 117 from curFeedBotDevice() rather than from the listener arguments. Formatting is a
 * confirmed publish of sd_format. Its success sets isFormatExecute, and dp 117 drives the error
 * alert only while that flag is true. onDestroy unregisters the listeners.
 */
package com.brilator.ft_feed_machine.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.databinding.SdcardManageActivityBinding
import com.brilator.ft_feed_machine.vm.SettingsVm
import com.brilator.ft_resources.R
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ
import com.calverex.smart.android.camera.sdk.callback.IThingIPCPTZListener
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IDeviceListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice
import java.util.Locale

class SdCardManage : BaseActivity() {

    private lateinit var  binding : SdcardManageActivityBinding

    private var device: IThingDevice? = null

    private var thingIPCPTZ: IThingIPCPTZ? = null

    private var vm: SettingsVm? = null

    /**
     * Starts false, becomes true only when a format publish succeeds, and is cleared when the
     * format button is tapped again or the publish fails; readProperty consults dp 117 only while
     * it is true.
     */
    var isFormatExecute = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SdcardManageActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        vm = ViewModelProvider(this).get(SettingsVm::class.java)

        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // Taps that isDoubleClick flags are dropped.
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            if (!isFinishing) finishAfterTransition()
        }

        // With no devId extra, device and thingIPCPTZ stay null, so no listeners are registered
        // and the format publish does nothing, though the initial readProperty below still runs.
        val devId = intent.getStringExtra("devId")

        if (!TextUtils.isEmpty(devId)) {
            device = ThingHomeSdk.newDeviceInstance(devId)
            device?.registerDeviceListener(deviceListener)
            // devId!! cannot throw here because the isEmpty check above already rejects null.
            thingIPCPTZ = ThingIPCSdk.getPTZInstance(devId!!)
            thingIPCPTZ?.addPTZListener(ptzDeviceListener)
        }

        // Fills the screen once from the cached dps; later refreshes come only from the two
        // listeners.
        curFeedBotDevice()?.let { readProperty(it.dps) }

        setListener()
    }

    /**
     * Writes straight to the views, so it must run on the UI thread after binding has been
     * assigned.
     */
    private fun readProperty(dps: Map<String, Any>) {
        // Dp 109 is split as total|used|free in KB; a missing or non-String value becomes empty
        // and takes the else branch, showing 0KB in all three fields.
        val sdStorageStatus = dps["109"] as? String ?: ""
        if(!TextUtils.isEmpty(sdStorageStatus) && sdStorageStatus.contains("|")){
            val values = sdStorageStatus.split("|")
            // A value containing "|" that does not split into exactly three parts leaves all three
            // labels unchanged.
            if (values.size == 3) { // ordinal 0: 总容量 1: 已使用 2: 可用容量
                // toLong() throws NumberFormatException on any non-numeric part, and nothing here
                // catches it.
                val totalMemory = values[0].toLong()
                binding.capacityValue.text = calcMemory(totalMemory)

                val usedMemory = values[1].toLong()
                binding.usedValue.text = calcMemory(usedMemory)

                val freeMemory = values[2].toLong()
                binding.freeValue.text = calcMemory(freeMemory)
            }
        }else{
            binding.capacityValue.text = "0KB"
            binding.usedValue.text = "0KB"
            binding.freeValue.text = "0KB"
        }


        // as? Int gives null for a value boxed as another numeric type such as Long or Double, so
        // such a value becomes 0 and shows the unknown status.
        val sdStatus = dps["110"] as? Int ?: 0

        when (sdStatus) {
            1 -> { // 已就绪
                binding.status.text = Res.string(R.string.sdcard_exist)
            }
            2 -> { // 状态异常
                binding.status.text = Res.string(R.string.sdcard_abnormal)
            }
            3 -> { // 存储不足
                binding.status.text = Res.string(R.string.memory_not_enough)
            }
            4 -> { // 格式化中
                binding.status.text = Res.string(R.string.sdcard_formatting)
            }
            5 -> { // 未插入
                binding.status.text = Res.string(R.string.sdcard_absent)
            }
            else-> { // 未知状态处理
                binding.status.text = Res.string(R.string.unknown_status)
            }
        }

        // Until a format succeeds on this screen, the alert stays hidden whatever dp 117 holds.
        if (isFormatExecute) {
            // A missing dp 117 reads as 0 and hides the alert, the same as a success.
            val formatCode = dps["117"] as? Int ?: 0

            when (formatCode) {
                0 -> { // 格式化成功
                     binding.alertBox.visibility = View.GONE
                }
                -2001 -> {
                    binding.errorAlertText.text = Res.string(R.string.sdcard_format_abnoraml)
                    binding.alertBox.visibility = View.VISIBLE
                }
                -2002 -> {
                    binding.errorAlertText.text = Res.string(R.string.no_sdcard)
                    binding.alertBox.visibility = View.VISIBLE
                }
                -2003 -> {
                    binding.errorAlertText.text = Res.string(R.string.sdcard_error)
                    binding.alertBox.visibility = View.VISIBLE
                }
                else-> { // 可能是其他无效或未处理的格式化错误码
                     binding.alertBox.visibility = View.GONE
                }
            }
        } else {
            binding.alertBox.visibility = View.GONE
        }
    }

    // size 以 KB 为单位
    private fun calcMemory(size: Long): String {
        // Examples: 500 -> "500KB"; 1500 -> 1MB with a 476 KB remainder, rounded up to "2MB";
        // 2097152 -> 2097152 / 1048576 = "2.00GB". Locale.US keeps the decimal separator a dot.
        val oneKB = 1024L
        // 小于 1024，以 KB 为单位显示
        if (size < oneKB) {
            return "${size}KB"
        }

        // 小于 1048576，以 MB 为单位显示，向上取整
        if (size < 1048576) {
            val valueInMB = size / oneKB
            val remainderKB = size % oneKB
            return "${valueInMB + if (remainderKB > 0) 1 else 0}MB"
        }

        // Size is at least 1048576 KB here, so 1048576 prints "1.00GB"; the arithmetic is done in
        // Float.
        val valueInGB = size * 1.0f / 1048576
        // 大于 1024GB，以 TB 为单位显示
        if (valueInGB > 1024.0f) {
            // TB is used only when the size is strictly above 1024 GB: 1073741824 KB prints
            // "1024.00GB", while 2147483648 KB prints "2.00TB".
            return "%.2fTB".format(Locale.US, valueInGB * 1.0f / 1024)
        }

        return "%.2fGB".format(Locale.US, valueInGB)
    }

    /**
     * Must run after binding is assigned; it wires the format button to a confirmation dialog.
     */
    fun setListener() {
        binding.formatSdcard.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            binding.alertBox.setVisibility(View.GONE)

            // Cleared before the dialog, so a cancelled or failed attempt never shows a format
            // code left from an earlier run.
            isFormatExecute = false
            ComDialog.Builder(this)
                .setMessage(R.string.format_sdcard_confirm)
                .setPositiveButton(R.string.confirm) {
                    // Does nothing when thingIPCPTZ is null; the callback only records the outcome
                    // and shows a toast, and the alert changes on the next dp refresh.
                    thingIPCPTZ?.publishDps("sd_format", true, object : IResultCallback {
                        override fun onSuccess() {
                            isFormatExecute = true
                            showToast(Res.string(R.string.exec_success))
                        }

                        override fun onError(code: String, error: String) {
                            isFormatExecute = false
                            showToast(Res.string(R.string.exec_failed))
                        }
                    })
                }
                .setNegativeButton(R.string.cancel, null)
                .setTouchOutsideDismiss()
                .create()
                .show()
        }
    }


    /**
     * Ignores which dpCode changed and re-reads every dp, so any PTZ dp update refreshes the
     * status and, after a format, the alert.
     */
    private val ptzDeviceListener: IThingIPCPTZListener = object : IThingIPCPTZListener {
        override fun onPTZDeviceDpUpdate(dpCode: String) {
            curFeedBotDevice()?.let { readProperty(it.dps) }
        }
    }

    /**
     * Only onDevInfoUpdate refreshes the screen; the other callbacks take no action.
     */
    private val deviceListener: IDeviceListener = object : IDeviceListener {
        override fun onDpUpdate(devId: String, dpStr: MutableMap<String, Any>?) {
            if (dpStr != null) {
                for ((key, value) in dpStr) {
                }
            }
        }

        override fun onRemoved(devId: String) {
        }

        override fun onStatusChanged(devId: String, online: Boolean) {
        }

        override fun onNetworkStatusChanged(devId: String, status: Boolean) {
        }

        override fun onDevInfoUpdate(devId: String) {
            curFeedBotDevice()?.let { readProperty(it.dps) }
        }
    }

    override fun onDestroy() {
        // The PTZ listener is removed inside the device block, which works because onCreate
        // assigns device and thingIPCPTZ together, only when devId is non-empty.
        device?.let {
            device?.unRegisterDevListener()
            device?.onDestroy()
            thingIPCPTZ?.removePTZListener(ptzDeviceListener)
            thingIPCPTZ= null
        }
        super.onDestroy()
    }

}
