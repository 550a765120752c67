/*
 * Drives a Bluetooth LE Wi-Fi provisioning screen in four steps tracked by stepAdapter: find and
 * connect to a device, write the Wi-Fi SSID, password and a random value to it, wait until the
 * phone is back online, then poll a server for a token derived from that random value and the
 * password and bind the device with it. startScan leads to connect, whose success calls
 * startPairing. Device replies arrive through the notify callback into decodeStr, which sets
 * isReadyCheckToken so that the VerifyTokenTask on a java.util.Timer lets checkToken query and
 * then call bindDeviceByToken. Outcomes are shown by showErrorFragment, showDeviceNotFoundFragment
 * or showSuccessFragment, each of which releases the ping helper and cancels the timer. The retry
 * button's tag decides how far back a retry goes, and each step appends a line to GlobalData's
 * pairStepError log, which FaultReporter commits when binding fails or the user leaves a failed
 * flow.
 */
package com.brilator.ft_pair_machine.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import cody.bus.ElegantBus

import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.google.gson.JsonSyntaxException
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.TP
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curPairDevice
import com.brilator.ft_common.data.global.isCatBinModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.ui.customize.ConfigNetErrorDialog
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.NetPingManager
import com.brilator.ft_common.util.TextViewLinesUtil
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.animator_lib.ScaleInRightAnimator
import com.brilator.ft_common.util.ble.AttConstant
import com.brilator.ft_common.util.ble.BleRequest
import com.brilator.ft_common.util.ble.BluetoothTool
import com.brilator.ft_common.util.ble.RealDataBean
import com.brilator.ft_common.util.ble.StringUtil
import com.brilator.ft_common.util.ble.bean.BleResult
import com.brilator.ft_common.util.ble.bean.WifiInfo
import com.brilator.ft_common.util.ble.bean.WifiInfoCat
import com.brilator.ft_common.util.fastble.BleManager
import com.brilator.ft_common.util.fastble.callback.BleGattCallback
import com.brilator.ft_common.util.fastble.callback.BleNotifyCallback
import com.brilator.ft_common.util.fastble.callback.BleScanCallback
import com.brilator.ft_common.util.fastble.comm.ObserverManager
import com.brilator.ft_common.util.fastble.data.BleDevice
import com.brilator.ft_common.util.fastble.data.BleScanState
import com.brilator.ft_common.util.fastble.exception.BleException
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_pair_machine.adapter.PairingStepAdapter
import com.brilator.ft_pair_machine.databinding.PairDeviceActivityBinding
import com.brilator.ft_pair_machine.fragment.SelectPairDevicesFragment
import com.brilator.ft_pair_machine.util.AESKt
import com.brilator.ft_pair_machine.vm.PairingDeviceVm
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV

import java.util.Timer
import java.util.TimerTask
import java.util.regex.PatternSyntaxException

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Handles a series of provisioning attempts. The SSID and password come from intent extras and the
 * product key from GlobalData's current pair model, all read once in onCreate.
 */
class BlePairingActivity : BaseActivity() {

    /**
     * Infinite rotation of searchUnderLayer while work is in progress; rotateOutLayer replaces it
     * and stopRotateOutLayer cancels it and drops the reference.
     */
    private var animator: ObjectAnimator? = null
    internal lateinit var binding: PairDeviceActivityBinding
    /**
     * Read from the WIFI_SSID_FIELD and WIFI_PASS_FIELD extras, defaulting to empty strings; both
     * go into the config_wifi payload, and the password also feeds the token hash.
     */
    internal lateinit var wifiSSID: String
    internal lateinit var wifiPass: String
    private lateinit var vm: PairingDeviceVm

    /**
     * Tracks the current step index: 0 connect, 1 write, 2 phone network, 3 token binding.
     * showErrorFragment switches on this index to pick the retry controls.
     */
    internal var stepAdapter: PairingStepAdapter? = null
    /**
     * Set only in onConnectSuccess and cleared on disconnect, on connect failure and at the start
     * of each scan. startPairing skips the notify subscription when it is null.
     */
    private var connectedDevice: BleDevice? = null
    private var isPairing = false // 标记是否在配网流程中，开始配网，结束时为false
    /**
     * Created lazily by startTokenCheckLoop and nulled by cancelLoopTask, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    var timer: Timer? = null
    var timerTask: VerifyTokenTask? = null
    /**
     * Once true, back and toolbar navigation go straight to the main page instead of asking
     * whether to abandon pairing.
     */
    private var isPairingSuccess = false

    private lateinit var productKey: String
    /**
     * random is generated in each startPairing call, and tokenStr is the hash of random plus the
     * hex password. The device receives random, and the server is later queried with tokenStr, so
     * both must come from the same call.
     */
    private lateinit var random: String
    private lateinit var tokenStr: String
    /**
     * Counts scan attempts in the current run. startScan resets the view only when the count is 0
     * and gives up after the third empty scan; the plain retry sets it back to 0.
     */
    private var retryCount = 0
    //开始配网时记录的时间常量
    private var startPairingTime = SystemClock.elapsedRealtime()
    //超时时长
    private var timeoutDuration = 90000L
    //是否重新开始配对
    private var isRePairingStart = false
    /**
     * Collects notify chunks until one ends with CRLF; it is emptied only at that point.
     */
    private val buffer = StringBuffer()
    //选择设备界面，展示搜索到的设备
    private var deviceSelectFragment: SelectPairDevicesFragment? = null
    //是否可以开始查询token
    private var isReadyCheckToken = false
    /**
     * Set by cancelLoopTask and on timeout, and cleared right after scheduling in
     * startTokenCheckLoop. A timer run that sees true returns without querying.
     */
    private var isTokenLoopCancelOrExpired = false
    /**
     * Prevents binding twice when two token queries both come back with code 200.
     */
    private var isTokenQuerySuccess = false
    /**
     * Firmware version taken from the device's reply; it is later passed to bindDeviceAndUser for
     * cat-bin models.
     */
    private var deviceVer = ""

    /**
     * Devices from the current scan, unique by MAC. The list is cleared when a scan starts and is
     * also what the manual selection dialog shows.
     */
    private val bleList = mutableListOf<BleDevice>()
    /**
     * Filled after a successful bind. The nickname save and the cat-bin newbie screen both read
     * these two values.
     */
    private var deviceNameAfterConfigNet = ""
    private var iotIdAfterConfigNet = ""

    /**
     * The one ping helper that detects when the phone is online again. Every terminal path
     * releases it and sets it to null so startPairing can create a new one.
     */
    private var netPingManager: NetPingManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PairDeviceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[PairingDeviceVm::class.java]
        binding.toolbar.setTitleRes(R.string.pairing)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (isPairingSuccess) {
                goToMainPage()
            } else {
                finishAlert()
            }
        }
        binding.stepBar.setStep(2)

        productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        wifiSSID = intent.getStringExtra("WIFI_SSID_FIELD") ?: ""
        wifiPass = intent.getStringExtra("WIFI_PASS_FIELD") ?: ""
        // Step rows slide in from the right over 200 ms with an overshoot. Change animations are
        // off, so updating a row's state does not cross-fade it.
        val animator = ScaleInRightAnimator()
        animator.addDuration = 200L
        animator.removeDuration = 200L
        animator.supportsChangeAnimations = false
        animator.interpolator = OvershootInterpolator()
        binding.stepList.setItemAnimator(animator)
        binding.stepList.layoutManager = LinearLayoutManager(this)
        stepAdapter = PairingStepAdapter()
        binding.stepList.adapter = stepAdapter
        setClickAction()
        // Scanning starts at once; the timeout loop is armed inside it through resetViewAndStep.
        startScan()
    }

    private fun setClickAction() {
        binding.connectManual.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // Opens the manual picker over the devices found so far.
            handler?.runOnUi { showSelectDeviceFragment() }
        }
        binding.retryBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            //判断一下是否处于其他可重新配对的视图状态
            if (isRePairingStart) return@setOnClickListener
            // Stays true until an error, not-found or success screen clears it, so further taps
            // during a retry are ignored.
            isRePairingStart = true
            isPairingSuccess = false

            // The old token loop is stopped first so its timeout cannot fire showErrorFragment in
            // the middle of the retry.
            cancelLoopTask()
            binding.toolbar.setTitleRes(R.string.pairing)
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
            BleManager.getInstance().disconnectAllDevice()
            // Tag 2 is set by showDeviceNotFoundFragment, and tag 3 by showErrorFragment for a
            // phone network failure at step 2. A missing tag or tag 1 (set by resetViewAndStep)
            // rescans from the start.
            if (((it.tag ?: 1)) == 2) {
                GlobalData.get().pairStepError.append("蓝牙配网结束，点击重新开始配网流程").append('\n')
                FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
                //第二步失败，点击重新配网流程，去到重置网络的引导界面
                startActivity(Intent(this, ResetNetworkGuideActivity::class.java))
                if (!isFinishing) {
                    finishAfterTransition()
                }
            } else if (((it.tag ?: 1)) == 3) {
                // Retries from the phone network step. The device already has the Wi-Fi data, so
                // only the ping and the token loop restart, and isReadyCheckToken keeps its
                // earlier value.
                stepAdapter?.setCurrentStepReload()

                binding.connectInstruction.setTextColorRes(R.color.primary)
                binding.connectInstruction.setTextRes(R.string.please_wait_phone_connect_net)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)

                binding.retryBox.visibility = View.GONE
                binding.starOverBox.visibility = View.GONE

                // The new start time gives the restarted loop a fresh 90 s window; cancelLoopTask
                // above nulled the old task, so the new task picks this value up.
                startPairingTime = SystemClock.elapsedRealtime()
                isTokenQuerySuccess = false
                startTokenCheckLoop()

                disableCSMenu()
                //界面设置去连接网络状态
                binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
                rotateOutLayer()

                GlobalData.get().pairStepError.append("蓝牙配网第三步重试，重连手机网络开始...").append('\n')
                // A new ping helper moves the adapter to step 3 once the phone is online.
                checkNetwork()
            } else {
                // With retryCount at 0, startScan runs resetViewAndStep, which also rearms the
                // token loop.
                retryCount = 0
                isPairing = false
                isPairing = false
                // All devices were just disconnected above, so the old link cannot be reused and
                // a full rescan is needed.
                connectedDevice = null
                // Waits 500 ms after disconnectAllDevice before scanning again.
                handler?.runOnUiDelay({ startScan() }, 500)
            }
        }
        binding.reAdd.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            GlobalData.get().pairStepError.append("蓝牙配网结束，点击重新添加").append('\n')
            FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
            startActivity(Intent(this, ResetNetworkGuideActivity::class.java))
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        binding.backToList.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            GlobalData.get().pairStepError.append("蓝牙配网结束，点击返回待配网设备列表").append('\n')
            FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
            goToMainPage()
        }
        binding.lookReason.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // -1 means no step is active, and then no reason dialog is shown.
            val currentErrStep = (stepAdapter?.currentStep ?: -1)
            if (currentErrStep != -1) {
                // 有错误步骤时才显示提示信息
                val title = stepAdapter?.getCurrentFailReason() ?: -1
                ToastDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(R.string.error_reason_list)
                    .setPositiveButton(R.string.knew_it, null)
                    .create()
                    .show()
            }
        }
        binding.saveBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // 保存输入的昵称
            val nickName = binding.nicknameEt.text?.toString() ?: ""
            modifyNickName(nickName)
        }
    }

    private fun modifyNickName(nickName: String) {
        var newNickName = nickName
        // Empty input uses the device name from the bind result as the nickname and logs that no
        // name was set.
        if (TextUtils.isEmpty(newNickName)) {
            newNickName = deviceNameAfterConfigNet
            EventTracking.log(EventType.ConfigNet,
                mapOf("step5" to "dont_set_device_name"))
        }
        // Stores the text exactly as typed under the device-name key; checkToken clears this key
        // when a later pairing of the same device succeeds.
        MMKV.defaultMMKV().encode(deviceNameAfterConfigNet, nickName)
        // No server update is sent without an iotId, which stays empty when the bind response
        // could not be parsed or lacked the key.
        if (TextUtils.isEmpty(iotIdAfterConfigNet).not()) {
            modifyIotDeviceNickname(deviceNameAfterConfigNet, iotIdAfterConfigNet, newNickName)
        }
        // Leaves the screen without waiting for the nickname request to finish.
        goToMainPage()
    }

    private fun modifyIotDeviceNickname(deviceName: String, iotId: String, newName: String) {
        lifecycleScope.launch {
            val request = IoTRequestBuilder()
                .setPath("/uc/setDeviceNickName")
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(mapOf<String, Any>("iotId" to iotId, "nickName" to newName))
                .build()
            // The send is callback based. A failure is only logged, and a success response is
            // ignored.
            IoTAPIClientFactory().client.send(request, object : IoTCallback {
                override fun onFailure(request: IoTRequest?, e: Exception?) {
                    Log.i("Network", "modify nickname failed: ${e?.message}")
                }

                override fun onResponse(request: IoTRequest?, response: IoTResponse?) {
                }
            })
        }
    }

    private fun checkNetwork() {
        // Replaces netPingManager with a helper that pings a public host. Its first delay report
        // means the phone is online; the adapter then moves to step 3 and the helper is released.
        netPingManager = NetPingManager(
            this,
            "www.baidu.com",
            object : NetPingManager.IOnNetPingListener {
                override fun onError() {
                    Log.i("Network", "not network connect")
                }

                override fun onDelay(log: Long) {
                    if (handler != null) {
                        runOnUiThread {
                            GlobalData.get().pairStepError.append("蓝牙配网第三步，重连手机网络成功").append('\n')
                            GlobalData.get().pairStepError.append("蓝牙配网第四步，开始设备token绑定...").append('\n')
                            stepAdapter?.setCurrentStepDone()
                            stepAdapter?.startStep(3)
                            binding.connectInstruction.setTextRes(R.string.please_put_phone_near_router)
                            setTextAlignment()
                            // Cat-bin models show the device-to-router picture and other models
                            // the phone-to-router one.
                            if (isCatBinModel(curPairDevice()?.productKey)) {
                                binding.searchTopLayer.setImageResource(R.drawable.device_msp_to_router)
                            } else {
                                binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
                            }
                            netPingManager?.let { it.release(); netPingManager = null }
                        }
                    }
                }
            }
        )
        netPingManager?.startGetDelay()
    }

    private fun handleResCode(res: String?) {
        if (!res.isNullOrEmpty()) {
            // The result text is a series of key:value pairs split on semicolons. For example,
            // "code:201;rssi:-70" sets is5G from the code part and rssiIsLow because -70 < -60;
            // is5G wins, so dialog type 1 is shown.
            val part = res.split(Regex(";"))
            if (part.isNotEmpty()) {
                // At most one dialog is shown, checked in the order 5 GHz, wrong password, weak
                // signal. If none of the flags is set, nothing is shown here and the token loop
                // runs on until it times out.
                var is5G = false
                var isWrongPass = false
                var rssiIsLow = false
                part.forEach {
                    if (it.isNotEmpty()) {
                        val partPart = it.split(":")
                        // Pieces that do not contain exactly one colon are skipped.
                        if (partPart.isNotEmpty() && partPart.size == 2) {
                            val left = partPart[0]
                            val right = partPart[1]
                            if (left == "code") {
                                // Codes are separated by commas, and anything that is not a number
                                // becomes 0. Within one code part the wrong-password codes 2, 205
                                // and 15 are checked before 201, so "code:2,201" sets only
                                // isWrongPass.
                                val rightParts = right.split(",").map { it.toIntOrNull() ?: 0 }
                                if (rightParts.contains(2) || rightParts.contains(205) || rightParts.contains(15)) {
                                    isWrongPass = true
                                } else if (rightParts.contains(201)) {
                                    is5G = true
                                }
                            } else if (left == "rssi") {
                                // 检查 rssi 是否低于 -60
                                val rssiValue = right.toIntOrNull() ?: 0
                                // An rssi that cannot be parsed becomes 0, so it never counts as
                                // weak.
                                if (rssiValue < -60) {
                                    rssiIsLow = true
                                }
                            }
                        }
                    }
                }
                // 根据不同的错误类型显示不同的提示
                if (is5G) {
                    showConfigErrorDialog(1) // 5G网络
                } else if (isWrongPass) {
                    showConfigErrorDialog(2) // 密码不正确
                } else if (rssiIsLow) {
                    showConfigErrorDialog(3) // 弱信号
                }
            }
        }
    }

    private fun showConfigErrorDialog(errorType: Int) {
        // 设置不同的错误原因
        val errReason = when(errorType) {
            1 -> R.string.wifi_is_5g_frequency
            2 -> R.string.pass_err_or_not_compatible
            3 -> R.string.wifi_signal_weak
            else -> 0
        }

        // 设置解决方案
        val solutionDesc = when(errorType) {
            1 -> R.string.wifi_5g_solution
            2 -> R.string.pass_err_solution
            3 -> R.string.wifi_signal_weak_solution
            else -> 0
        }

        // Error types other than 1 to 3 pass 0 as both reason and solution.
        ConfigNetErrorDialog.Builder(this)
            .setTitle(R.string.device_connect_wifi_failed)
            .setErrReason(errReason)
            .setSolutionDesc(solutionDesc)
            .setPositiveButton(R.string.retry) { d ->
                isRePairingStart = true
                isPairingSuccess = false

                // Retrying from this dialog leaves the screen: the token loop and BLE links are
                // stopped, the log is committed, and the user is sent to
                // ResetNetworkGuideActivity.
                cancelLoopTask()
                BleManager.getInstance().disconnectAllDevice()

                GlobalData.get().pairStepError.append("蓝牙配网结束，点击错误弹窗重试流程").append('\n')
                FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())

                //第二步失败，点击重新配网流程，去到重置网络的引导界面
                startActivity(Intent(this, ResetNetworkGuideActivity::class.java))
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
            .create()
            .show()
    }

    private fun decodeStr(str: String?) {
        // Expects a JSON envelope whose data field is AES-encrypted. A missing field or a failed
        // decryption drops the message without any further action.
        val source = GsonUtils.objFromJson(str, BleRequest::class.java)
        if (source?.data != null) {
            val decodeString = AESKt.aesDecrypt(source.data)
            if (decodeString != null) {
                // Whitespace is removed and the quotes around embedded objects are stripped, so a
                // reply shaped like {"result":"{...}"} parses as a nested object.
                val resultStr = decodeString
                    .replace(Regex("\\s"), "")
                    .replace("\"{", "{")
                    .replace("}\"", "}")
                val data = GsonUtils.objFromJson(resultStr, BleResult::class.java)
                deviceVer = data?.getFW() ?: ""
                GlobalData.get().pairStepError.append("蓝牙配网第二步，机器回传: $resultStr").append('\n')
                // Only upload_wifi_state replies drive the flow; other commands only update
                // deviceVer and the log.
                if (data != null && (data.getCmd() == "upload_wifi_state")) {
                    // Codes 101 and 102 mark a successful write, while 201 and 200 are logged as a
                    // Wi-Fi timeout and an IP failure. All four set isReadyCheckToken so polling
                    // starts, and the two failure codes also go to handleResCode. Any other code
                    // leaves the poll waiting until it times out.
                    if (data.getCode() == 102 || data.getCode() == 101) {
                        // 蓝牙写入WiFi信息成功
                        isReadyCheckToken = true
                        GlobalData.get().pairStepError.append("蓝牙配网第二步，写入数据成功").append('\n')
                    } else if (data.getCode() == 201) {
                        isReadyCheckToken = true
                        GlobalData.get().pairStepError.append("蓝牙配网第二步，连接WiFi超时").append('\n')
                        // code = 201, 解析data.result
                        handleResCode(data.getResult())
                    } else if (data.getCode() == 200) {
                        isReadyCheckToken = true
                        // IP失败了，解析data.result
                        handleResCode(data.getResult())
                        GlobalData.get().pairStepError.append("蓝牙配网第二步，获取WiFi IP失败").append('\n')
                    }
                }
            }
        }
    }

    fun startPairing() {
        binding.toolbar.setTitleRes(R.string.pairing)
        // Without a connected device no notify subscription is made, but the write and UI steps
        // below still run.
        connectedDevice?.let {
            //1. subscribe ble callback
            BleManager.getInstance().notify(
                it,
                AttConstant.mServiceUUID.toString(),
                AttConstant.mCharacteristicUUID_R.toString(),
                false,
                object : BleNotifyCallback() {
                    override fun onNotifyFailure(exception: BleException?) {
                        GlobalData.get().pairStepError.append("蓝牙配网第一步，注册蓝牙回调调道失败: ${exception?.description}").append('\n')
                        showErrorFragment()
                    }

                    override fun onNotifySuccess() {
                        GlobalData.get().pairStepError.append("蓝牙配网第一步，注册蓝牙回调调道成功").append('\n')
                    }

                    // Chunks are appended to buffer. A chunk ending in CRLF completes a frame,
                    // which is cut after its last '}' and decoded, so "{...}" followed by CRLF
                    // loses the two trailing characters. Any other non-empty chunk is also decoded
                    // on its own while it stays in buffer.
                    override fun onCharacteristicChanged(data: ByteArray?) {
                        data ?: return
                        val newStr = String(data)
                        buffer.append(newStr)
                        //新的一帧来了
                        if (newStr.endsWith("\r\n")) {
                            var totalData = buffer.toString()
                            var idx = totalData.lastIndexOf("}")
                            // With no '}' at all, idx is -1 and the frame is cut to an empty
                            // string.
                            if (idx < totalData.length - 1) {
                                totalData = totalData.substring(0, idx + 1)
                            }
                            decodeStr(totalData)
                            buffer.setLength(0)
                        } else if (!TextUtils.isEmpty(newStr)) {
                            //没有新的一帧，不是空字符串，那么这一帧就是数据
                            decodeStr(newStr)
                        }
                    }
                })
        }
        //2. send ble random & wifi info
        random = AttConstant.createRandom()

        // Secret values are masked in the log.
        GlobalData.get().pairStepError.append("蓝牙配网第二步，Random:******").append('\n')
        // tokenStr is what checkToken and bindDeviceByToken later send to the server; only random
        // and the plain password go to the device.
        val pHex: String = StringUtil.toHex(wifiPass)

        GlobalData.get().pairStepError.append("蓝牙配网第二步，PHex:******").append('\n')
        val string = random + pHex
        tokenStr = StringUtil.shaEncrypt(string)
        GlobalData.get().pairStepError.append("蓝牙配网第二步，Token:******").append('\n')

        // The short region id from the IoT SDK is sent to the device and logged as a data center
        // name.
        val regionId = IoTSmart.getShortRegionId().toInt()
        val info =
            if (isCatBinModel(productKey)) {
                // Cat-bin payloads also carry a flag that is 0 in production and 1 otherwise.
                val isTest = if (JHApi.get().isProdEnv()) 0 else 1
                RealDataBean("config_wifi", WifiInfoCat(wifiSSID, wifiPass, random, regionId, isTest))
            } else {
                RealDataBean("config_wifi", WifiInfo(wifiSSID, wifiPass, random, regionId))
            }
        val genFromRegionId = DataCenterTool.getRegionName(regionId)
        GlobalData.get().pairStepError.append("绑定的数据中心:$genFromRegionId").append('\n')

        GlobalData.get().pairStepError.append("蓝牙配网第二步，开始写入数据...").append('\n')

        stepAdapter?.startStep(1)
        // The GATT write runs on the shared thread pool. A NullPointerException from it is printed
        // and otherwise ignored.
        TP.get().pool().execute {
            try {
                BluetoothTool.sendData(
                    BleManager.getInstance().getBluetoothGatt(connectedDevice),
                    GsonUtils.objToJson(info)
                )
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        //3. change UI for phone connect network
        stepAdapter?.setCurrentStepDone()
        stepAdapter?.startStep(2)

        GlobalData.get().pairStepError.append("蓝牙配网第三步，开始重连手机网络...").append('\n')
        binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)
        binding.connectInstruction.setTextRes(R.string.please_wait_phone_connect_net)
        setTextAlignment()
        //开始net ping
        if (netPingManager == null) {
            netPingManager = NetPingManager(this, "www.baidu.com",
                object : NetPingManager.IOnNetPingListener {
                    override fun onError() {
                        Log.i("Network", "not network connect")
                    }
                    override fun onDelay(log: Long) {
                        // 连上网络后处理
                        handler?.runOnUi {
                            GlobalData.get().pairStepError.append("蓝牙配网第三步，重连手机网络成功").append('\n')
                            GlobalData.get().pairStepError.append("蓝牙配网第四步，开始设备token绑定...").append('\n')
                            stepAdapter?.setCurrentStepDone()
                            stepAdapter?.startStep(3)
                            binding.connectInstruction.setTextRes(R.string.please_put_phone_near_router)
                            setTextAlignment()
                            if (isCatBinModel(curPairDevice()?.productKey)) {
                                binding.searchTopLayer.setImageResource(R.drawable.device_msp_to_router)
                            } else {
                                binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
                            }
                            netPingManager?.let { it.release(); netPingManager = null }
                        }
                    }
                })
            netPingManager?.startGetDelay()
        }
    }

    /**
     * Fields Gson reads from a successful token query. deviceName and productKey are passed on to
     * bindDeviceByToken.
     */
    data class TokenResponse(
        val deviceName: String,
        val productKey: String,
        val iotId: String)

    fun checkToken(stateTime: Long, duration: Long) {
        /**
         * Runs on the Timer thread every 5 s, with stateTime and duration taken from the
         * VerifyTokenTask that was armed.
         */
        val currentTime = SystemClock.elapsedRealtime()
        //轮询已取消或过期时不再查询
        if (isTokenLoopCancelOrExpired) {
            return
        }
        /**
         * Example: a loop armed at 1 000 ms with a duration of 90 000 ms times out on its first
         * run after 91 000 ms. This check comes before the readiness check, so a device that never
         * reports still ends in showErrorFragment.
         */
        if (currentTime > stateTime + duration) {
            // 超时
            GlobalData.get().pairStepError.append("查询Token超时").append('\n')
            isTokenLoopCancelOrExpired = true
            showErrorFragment()
            return
        }
        if (!isReadyCheckToken) {
            //配网流程没到写入信息成功，不查询token
            return
        }
        if (isTokenQuerySuccess) {
            // 已查询成功，不再重复查询
            return
        }
        /**
         * The callback repeats the success check because another timer run may have succeeded in
         * the meantime.
         */
        vm.checkToken(tokenStr) { code, msg ->
            if (code == 200) {
                // A body that cannot be parsed ends this attempt; the next timer run tries again.
                val token = GsonUtils.objFromJson(msg, TokenResponse::class.java) ?: return@checkToken
                if (isTokenQuerySuccess) {
                    // 已经查询成功，避免重复绑定
                    return@checkToken
                }
                isTokenQuerySuccess = true
                GlobalData.get().pairStepError.append("查询Token成功").append('\n')
                // Clears any nickname that modifyNickName stored for this device name.
                MMKV.defaultMMKV().removeValueForKey(token.deviceName)
                bindDeviceByToken(token.productKey, token.deviceName, tokenStr)
            } else {
                GlobalData.get().pairStepError.append("查询Token失败").append('\n')
            }
        }
    }

    /**
     * step 4 start loop for token check
     * */
    private fun startTokenCheckLoop() {
        //参数时间等重置，初始化timer
        if (timer == null) timer = Timer()
        // An existing task keeps its original start time. A fresh window needs cancelLoopTask
        // first, so that a new task is built here.
        if (timerTask == null) {
            timerTask = VerifyTokenTask(startPairingTime, timeoutDuration)
        }
        isTokenQuerySuccess = false
        GlobalData.get().pairStepError.append("开始Token轮询...").append('\n')
        // The first check runs after 1 s, then every 5 s.
        timer?.schedule(timerTask!!, 1000, 5000)
        // Cleared after scheduling; the first run is 1 s away, so it already sees false.
        isTokenLoopCancelOrExpired = false
    }

    private fun cancelLoopTask() {
        // Can be called when nothing is running; it logs only when a task existed.
        timerTask?.cancel()
        timer?.cancel()
        if (null != timerTask) {
            GlobalData.get().pairStepError.append("停止Token轮询...").append('\n')
        }
        timerTask = null
        timer = null
        // Marks the loop as dead, so a run that has already started returns before querying.
        isTokenLoopCancelOrExpired = true
    }

    private fun bindDeviceByToken(pk: String, dn: String, token: String) {
        GlobalData.get().pairStepError
            .append("开始绑定token, sn:$dn, pk:$pk, token:$token").append('\n')
        vm.bindDeviceByToken(pk, dn, token) { code, msg ->
            if (code == 200) {
                //设备和token，服务器绑定成功
                deviceNameAfterConfigNet = dn
                // iotId is read with optString, so a missing key gives an empty string, and the
                // nickname update is skipped later.
                try {
                    val jsonObj = JSONObject(msg)
                    iotIdAfterConfigNet = jsonObj.optString("iotId")
                    GlobalData.get().pairStepError
                        .append("蓝牙配网第四步，绑定token成功:$iotIdAfterConfigNet").append('\n')
                    // Cat-bin models also register the device with the user, delete cleaning
                    // tasks, and set the open id and region through the view model.
                    if (isCatBinModel(pk)) {
                        vm.bindDeviceAndUser(deviceNameAfterConfigNet, iotIdAfterConfigNet, pk, deviceVer, 0)
                        vm.deleteCleanTask(deviceNameAfterConfigNet)
                        vm.setAliOpenId(iotIdAfterConfigNet)
                        vm.setRegionInfo(iotIdAfterConfigNet)
                    }
                } catch (e: IllegalStateException) {
                } catch (e: PatternSyntaxException) {
                } catch (e: JsonSyntaxException) {
                } catch (e: JSONException) {
                } finally {
                    // The success UI is shown even when the response body fails to parse, because
                    // the server already returned 200.
                    showSuccessFragment()
                }
            } else {
                GlobalData.get().pairStepError
                    .append("蓝牙配网第四步，绑定token失败:$code, reason: $msg").append('\n')
                // Passes the code to the shared Ali error handler before the error screen is
                // shown.
                AliError.interceptAliError(code)
                handler?.runOnUi { showErrorFragment() }
            }
        }
    }

    internal fun showErrorFragment() {
        handler?.runOnUi {
            hideSelectDeviceFragment()
            //界面设置错误提示
            stopRotateOutLayer()
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_red)
            binding.connectInstruction.setTextColorRes(R.color.red)
            setTextAlignment()
            // The step is read before it is marked as failed; its value decides which retry
            // controls appear.
            val step = stepAdapter?.currentStep ?: 0
            stepAdapter?.setCurrentStepError()
            when (step) {
                // Connection failure: retry rescans, and models that are not cat-bin can also pick
                // a device by hand.
                0 -> {
                    EventTracking.log(EventType.ConfigNet,
                        mapOf("step4" to "connect_device_failed_retry"))
                    GlobalData.get().pairStepError.append("蓝牙配网第一步，连接失败").append('\n')
                    binding.starOverBox.visibility = View.GONE
                    binding.retryBox.visibility = View.VISIBLE
                    if (isCatBinModel(curPairDevice()?.productKey)) {
                        binding.connectManual.visibility = View.GONE
                    } else {
                        binding.connectManual.visibility = View.VISIBLE
                    }
                }
                // Steps 1 and 2 offer retry. Only step 2 sets tag 3, so that retry resumes at the
                // phone network step, while step 1 keeps the previous tag.
                1, 2 -> {
                    if (step == 2) {
                        GlobalData.get().pairStepError.append("蓝牙配网第三步，重连手机网络超时").append('\n')
                        EventTracking.log(EventType.ConfigNet,
                            mapOf("step4" to "connect_to_network_failed"))
                        //本来就在连接手机网络时才显示这条
                        binding.connectInstruction.text =
                            Res.string(R.string.phone_connect_net_fail)
                        setTextAlignment()
                        binding.retryBtn.tag = 3
                    }
                    binding.starOverBox.visibility = View.GONE
                    binding.retryBox.visibility = View.VISIBLE
                    binding.connectManual.visibility = View.GONE
                }
                // Token binding failure: there is no retry, only start over, plus a dialog with
                // the step's reason, and the log is committed.
                3 -> {
                    GlobalData.get().pairStepError.append("蓝牙配网第四步，设备绑定token失败").append('\n')
                    EventTracking.log(EventType.ConfigNet,
                        mapOf("step4" to "device_bind_token_failed"))
                    binding.starOverBox.visibility = View.VISIBLE
                    if (stepAdapter?.currentStep ?: -1 != -1) {
                        ToastDialog.Builder(this)
                            .setTitle(stepAdapter?.getCurrentFailReason() ?: -1)
                            .setMessage(R.string.error_reason_list)
                            .setPositiveButton(R.string.knew_it, null)
                            .create()
                            .show()
                    }
                    binding.retryBox.visibility = View.GONE
                    GlobalData.get().pairStepError.append("蓝牙配网结束").append('\n')
                    FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
                }
                else -> {}
            }
            binding.toolbar.setTitleRes(R.string.pairing_failed)
        }
        //结束其他流程相关
        isRePairingStart = false
        // These resets run right away on the calling thread, which is the Timer thread for a
        // timeout, while the UI part above is posted through handler.
        isPairing = false
        netPingManager?.let { it.release(); netPingManager = null }
        cancelLoopTask()
    }

    //step 1, 搜索多次找不到设备
    private fun showDeviceNotFoundFragment() {
        //结束其他流程相关
        netPingManager?.let { it.release(); netPingManager = null }
        // Same teardown as showErrorFragment, done before the UI work is posted.
        isRePairingStart = false
        isPairing = false
        cancelLoopTask()

        GlobalData.get().pairStepError.append("蓝牙配网搜索不到设备...").append('\n')
        handler?.runOnUi {
            hideSelectDeviceFragment()
            enableCSMenu()

            binding.toolbar.setTitleRes(R.string.pairing_failed)
            stepAdapter?.setCurrentStepError()
            stopRotateOutLayer()
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_red)

            binding.connectInstruction.setTextRes(R.string.config_network_interrupt)
            binding.connectInstruction.setTextColorRes(R.color.red)
            setTextAlignment()

            binding.retryBox.visibility = View.VISIBLE
            binding.connectManual.visibility = View.GONE
            // Tag 2 makes the next retry tap commit the log and go to ResetNetworkGuideActivity
            // instead of rescanning.
            binding.retryBtn.setTextRes(R.string.restart_pairing_process)
            binding.retryBtn.tag = 2
            binding.starOverBox.visibility = View.GONE
        }
    }

    private fun showSuccessFragment() {
        // Posts an empty event on the DeviceListChange bus channel.
        ElegantBus.getDefault("DeviceListChange").post("")
        // With the navigation icon removed, only the back key remains, and it now goes to the main
        // page.
        binding.toolbar.navigationIcon = null
        isRePairingStart = false
        isPairingSuccess = true
        handler?.runOnUi {
            binding.stepBar.visibility = View.GONE
            stopRotateOutLayer()
            stepAdapter?.setCurrentStepDone()
            binding.toolbar.setTitleRes(R.string.pairing_success)
            if (isCatBinModel(productKey)) {
                val base = MMKV.defaultMMKV()
                // The first cat-bin pairing stored in MMKV opens the newbie screen with the new
                // device's ids and finishes this screen; later pairings return to MainActivity.
                val key = "FirstCatBinPairing"
                if (!base.decodeBool(key, false)) {
                    base.encode(key, true)
                    ARouter.getInstance().build("/cat/catNewbie")
                        .withString("NewCatBinIotId", iotIdAfterConfigNet)
                        .withString("NewCatDeviceName", deviceNameAfterConfigNet)
                        .withInt("NewCatBinOwnerShip", 1)
                        .navigation(this)
                    finish()
                } else {
                    // 回到主页
                    AppManager.getAppManager().clearTopOfActivity("MainActivity")
                }
            } else {// handle for normal pf
                // Other models show the success page with the nickname field and save button after
                // 500 ms.
                handler?.runOnUiDelay({
                    BlePairingShowSuccessAction(this)()
                    binding.nicknameEt.visibility = View.VISIBLE
                    binding.saveBtn.visibility = View.VISIBLE
                }, 500)
            }
        }
        netPingManager?.let { it.release(); netPingManager = null }
        isPairing = false
        cancelLoopTask()
    }

    override fun onDestroy() {
        // Releases the ping helper, stops the timer and drops BLE links, so no token check or ping
        // continues after the screen is destroyed.
        netPingManager?.let { it.release(); netPingManager = null }
        cancelLoopTask()
        BleManager.getInstance().disconnectAllDevice()
        super.onDestroy()
    }

    override fun onBackKeyPressed() {
        if (isPairingSuccess) {
            goToMainPage()
        } else {
            finishAlert()
        }
    }

    fun addDevice(bleDevice: BleDevice) {
        // Skips a device whose MAC is already listed. The first device in the list is the one
        // connected automatically.
        if (bleList.filter { it.mac == bleDevice.mac }.isEmpty()) {
            bleList.add(bleDevice)
        }
    }

    private fun resetViewAndStep() {
        isPairingSuccess = false
        stepAdapter?.resetStep()
        stepAdapter?.startStep(0)
        // Starts the 90 s window at the beginning of the scan, so scanning, connecting and writing
        // all count against it.
        startPairingTime = SystemClock.elapsedRealtime()
        startTokenCheckLoop()
        binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
        rotateOutLayer()
        if (isCatBinModel(curPairDevice()?.productKey)) {
            binding.searchTopLayer.setImageResource(R.drawable.phone_to_device_msp)
        } else {
            binding.searchTopLayer.setImageResource(R.drawable.phone_to_device)
        }
        binding.connectInstruction.setTextRes(R.string.please_put_phone_near_device)
        binding.connectInstruction.setTextColorRes(R.color.primary)
        setTextAlignment()
        binding.retryBox.visibility = View.GONE
        binding.retryBtn.setTextRes(R.string.retry)
        // Tag 1 selects the plain rescan branch of the retry button.
        binding.retryBtn.tag = 1
        binding.starOverBox.visibility = View.GONE
    }

    internal fun startScan() {
        connectedDevice = null
        BleManager.getInstance().disconnectAllDevice()
        // Cancels a running scan before starting another.
        if (BleManager.getInstance().scanSate != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan()
        }
        //每次开启流程，第一次切换UI
        if (0 == retryCount) {
            resetViewAndStep()
        }
        //点击重试后可能调这个方法，让这里重新判断不需要查询token了
        isReadyCheckToken = false
        // Incremented before the scan, so onScanFinished sees 1, 2 and then 3.
        retryCount++
        handler?.runOnUi {
            binding.toolbar.setTitleRes(R.string.pairing)
        }
        //扫描可能抛出运行时异常
        try {
            BleManager.getInstance().scan(object : BleScanCallback() {
                override fun onScanStarted(success: Boolean) {
                    bleList.clear()
                    GlobalData.get().pairStepError.append("蓝牙配网，开始扫描设备...").append('\n')
                }

                override fun onLeScan(bleDevice: BleDevice?) {
                    super.onLeScan(bleDevice)
                    bleDevice?.let { addDevice(it) }
                }

                // Example: empty scans with retryCount 1 and 2 rescan after 500 ms, and at 3 the
                // not-found screen appears. A non-empty list connects to its first device.
                override fun onScanFinished(scanResultList: List<BleDevice>?) {
                    if (bleList.isEmpty()) {
                        GlobalData.get().pairStepError.append("蓝牙配网，第${retryCount}次未扫描到设备").append('\n')
                        if (retryCount >= 3) {
                            showDeviceNotFoundFragment()
                        } else {
                            handler?.runOnUiDelay({ startScan() }, 500)
                        }
                    } else {
                        GlobalData.get().pairStepError.append("蓝牙配网，扫描到设备").append('\n')
                        connect(bleList.first())
                    }
                }
            })
        } catch (e: RuntimeException) {
            // A scan exception is only logged; no retry or error screen follows.
            XLogger.get()
                .write("BLE PAIRING", "BleManager Scan gatt null :" + e.localizedMessage)
        }
    }

    private fun connect(bleDevice: BleDevice) {
        // isPairing allows one connection attempt at a time. It is cleared by the error, not-found
        // and success paths and by the plain retry.
        if (isPairing) return
        isPairing = true

        GlobalData.get().pairStepError
            .append("蓝牙配网第一步开始，设备蓝牙名称:${bleDevice.name}").append('\n')
        BleManager.getInstance().connect(bleDevice, object : BleGattCallback() {
            override fun onStartConnect() {
            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                connectedDevice = null
                GlobalData.get().pairStepError.append("蓝牙配网第一步，连接蓝牙设备失败").append('\n')
                // Waits 500 ms before showing the step 0 error screen.
                handler?.runOnUiDelay({ showErrorFragment() }, 500)
            }

            override fun onConnectSuccess(
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                GlobalData.get().pairStepError.append("蓝牙配网第一步，蓝牙连接成功").append('\n')
                connectedDevice = bleDevice
                stepAdapter?.setCurrentStepDone()
                // Pauses 1 s before subscribing and writing.
                handler?.runOnUiDelay({ startPairing() }, 1000)
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                if (!isActiveDisConnected) {
                    ObserverManager.getInstance().notifyObserver(device)
                }
                // Clearing it makes a later startPairing skip the notify subscription.
                connectedDevice = null
            }
        })
    }

    private fun showSelectDeviceFragment() {
        if (deviceSelectFragment == null) {
            // Created once and reused until hideSelectDeviceFragment nulls it. Choosing a device
            // hides the dialog and connects to it, subject to the isPairing guard.
            deviceSelectFragment = SelectPairDevicesFragment.newInstance { device, _ ->
                hideSelectDeviceFragment()
                device?.let { connect(it) }
            }
        }
        if (!removeAddedFragment(deviceSelectFragment)) return

        // Shows the same bleList that the automatic scan fills.
        deviceSelectFragment?.setBleDevice(bleList)
        deviceSelectFragment?.isCancelable = false
        showFragmentDialog(deviceSelectFragment)
    }

    /**
     * Setting the field to null makes the next showSelectDeviceFragment build a new dialog.
     */
    private fun hideSelectDeviceFragment() = runOnUiThread {
            deviceSelectFragment?.hideSelf()
            deviceSelectFragment = null
    }

    private fun rotateOutLayer() {
        // Cancelling first keeps a single animator, so repeated calls do not stack rotations.
        animator?.cancel()
        animator = null
        animator = ObjectAnimator.ofFloat(binding.searchUnderLayer, "rotation", 0F, 360F)
        animator?.let {
            it.setAutoCancel(false)
            // One full turn per second, repeated until stopRotateOutLayer is called.
            it.duration = 1000
            it.interpolator = LinearInterpolator()
            it.repeatCount = ValueAnimator.INFINITE
            it.start()
        }
    }

    private fun stopRotateOutLayer() {
        animator?.cancel()
        animator = null
    }

    fun setTextAlignment() {
        // Line count is measured against the screen width minus 70 dp; one line or fewer centres
        // the text. Callers run this after every text change because the count depends on the
        // current text.
        val size = TextViewLinesUtil.getTextViewLines(
            binding.connectInstruction,
            (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 70F)).toInt()
        )
        if (size <= 1) {
            binding.connectInstruction.gravity = Gravity.CENTER
        } else {
            binding.connectInstruction.gravity = 2
        }
    }

    /**
     * Fixes the start time and duration at creation, so each armed loop has its own timeout; run
     * executes on the Timer's background thread.
     */
    inner class VerifyTokenTask(private val stateTime: Long, private val duration: Long) :
        TimerTask() {
        override fun run() = checkToken(stateTime, duration)
    }
}
