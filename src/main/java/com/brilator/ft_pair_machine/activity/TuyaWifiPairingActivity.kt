/*
 * Runs one device pairing attempt on screen. A BLE scan finds a device, an activator token is
 * fetched, the device receives the Wi-Fi credentials from the intent, and a ping loop then waits
 * for the phone to get its network back before the success page appears. scanDeviceList fills
 * iotDevices, and startPairing pairs the first entry; activator success calls
 * connectDeviceAndWriteDataSuccess, whose ping callback calls showSuccessFragment, while failures
 * go to showErrorFragment or showNotFoundDeviceFragment. Alongside this, a Timer-driven
 * UpdateProgressTask acts as an overall deadline and picks one of those two failure screens when
 * it expires. Re-entry is guarded by isPairing, isRepairingStart and isLoopCancelOrExpired, and
 * retryBtn.tag selects the recovery path; a text log in GlobalData.pairStepError is submitted to
 * FaultReporter and cleared whenever showErrorFragment runs.
 */
package com.brilator.ft_pair_machine.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.tuya.TuYaUser
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.PingLoop
import com.brilator.ft_common.util.TextViewLinesUtil
import com.brilator.ft_common.util.animator_lib.ScaleInRightAnimator
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_pair_machine.adapter.PairingStepAdapter
import com.brilator.ft_pair_machine.databinding.PairDeviceActivityBinding
import com.brilator.ft_pair_machine.vm.PairingDeviceVm
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV
import com.calverex.smart.android.ble.api.LeScanSetting
import com.calverex.smart.android.ble.api.ScanDeviceBean
import com.calverex.smart.android.ble.api.ScanType
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IMultiModeActivatorListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingActivatorGetToken
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.MultiModeActivatorBean
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps all pairing state in plain fields. SDK callbacks, the Timer thread and the ping loop read
 * and write these fields, mostly after posting work through handler?.runOnUi or runOnUiThread.
 */
class TuyaWifiPairingActivity : BaseActivity() {
    lateinit var binding: PairDeviceActivityBinding

    // private params
    private lateinit var vm: PairingDeviceVm

    private var retryTime = 0
    private var productKey = ""

    // 是否扫描中
    private var isScanning = false
    private var startScanTime = 0L
    private var retryScanCount = 0

    // 是否配网中
    private var isPairing = false

    // 是否配网成功
    private var isPairingSuccess = false

    // 是否在重试过程中
    private var isRepairingStart = false
    private lateinit var wifiSSID: String
    private lateinit var wifiPass: String


    // progress 时间进度条减少相关
    private var animator: ObjectAnimator? = null

    private var timer: Timer? = null
    /**
     * Non-null only while a deadline loop is scheduled; scanDeviceList tests it for null to decide
     * whether the view needs resetting.
     */
    private var timerTask: TuyaWifiPairingActivity.UpdateProgressTask? = null
    /**
     * Overall deadline of 150 s for the progress loop, longer than the 120 s timeout handed to the
     * activator in startPairing.
     */
    private var timeoutDuration = 150 * 1000L
    /**
     * Start of the current attempt in elapsedRealtime milliseconds. It must be set before
     * startProgressLoop, because UpdateProgressTask copies it when the task is built.
     */
    private var startPairingTime = SystemClock.elapsedRealtime()


    // public params
    val iotDevices = mutableListOf<ScanDeviceBean>()
    var stepAdapter: PairingStepAdapter? = null
    /**
     * Current PingLoop; it is released and nulled on success, on an ending error and in onDestroy.
     */
    var pingTool: PingLoop?= null
    /**
     * Set by cancelLoopTask and cleared by startProgressLoop. UpdateProgressTask reads it on the
     * UI thread, so a tick posted just before cancellation does nothing.
     */
    var isLoopCancelOrExpired = false
     /**
      * devId from the activator success callback; modifyNickName renames this device and skips
      * renaming when it is null.
      */
     var pairDeviceId: String? = null
     /**
      * uuid of the device handed to the activator. onDestroy stops the activator only when this is
      * non-empty, and scanDeviceList clears it for each new scan.
      */
     var uuid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PairDeviceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[PairingDeviceVm::class.java]
        //设置步骤
        binding.stepBar.setStep(2)
        binding.toolbar.setTitleRes(R.string.pairing)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            // After a successful pairing, back leads to the main page; in every other case
            // finishAlert is shown, whatever isPairing holds.
            if (isPairingSuccess) goToMainPage()
            else if (!isPairing) finishAlert() else finishAlert()
        }

        val currentPairModel = GlobalData.get().currentPairModel
        productKey = currentPairModel?.productKey ?: ""
        // Wi-Fi credentials come from the previous screen; a missing extra becomes an empty
        // string, which startPairing sends to the device unchanged.
        wifiSSID = intent.getStringExtra("WIFI_SSID_FIELD").orEmpty()
        wifiPass = intent.getStringExtra("WIFI_PASS_FIELD").orEmpty()

        val itemAnimator = ScaleInRightAnimator()
        itemAnimator.setAddDuration(200)
        itemAnimator.setRemoveDuration(200)
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.interpolator = OvershootInterpolator()
        binding.stepList.itemAnimator = itemAnimator
        binding.stepList.layoutManager = LinearLayoutManager(this)
        stepAdapter = PairingStepAdapter()
        binding.stepList.adapter = stepAdapter
        setClickAction()

        // Scanning starts at once, and the rest of the flow is driven by its callback.
        scanDeviceList()
    }

    /**
     * @description 文字只有一行时居中显示
     */
    internal fun setTextAlignment() {
        // Usable width is the screen width minus 70 dp, converted to pixels; the instruction text
        // is measured against it to count its lines.
        val maxWidthPx =
            (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 70F)).toInt()
        val textViewLines = TextViewLinesUtil.getTextViewLines(
            binding.connectInstruction,
            maxWidthPx
        )
        if(textViewLines <= 1) {
            binding.connectInstruction.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        } else {
            binding.connectInstruction.gravity = 2
        }
    }




    private fun setClickAction() {

        // 手动连接WiFi
        binding.connectManual.setOnClickListener {v ->
            if (isDoubleClick(v)) return@setOnClickListener
        }

        // 重试
        binding.retryBtn.setOnClickListener {v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // isRepairingStart blocks further taps until showErrorFragment,
            // showNotFoundDeviceFragment or showSuccessFragment clears it at the end of the
            // attempt.
            if(this@TuyaWifiPairingActivity.isRepairingStart) return@setOnClickListener
            this@TuyaWifiPairingActivity.isRepairingStart = true
            // The old deadline loop is stopped first; each path below either leaves the screen or
            // ends up building a fresh loop.
            cancelLoopTask()
            binding.toolbar.setTitleRes(R.string.pairing)
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
            
            // Tag 2 is set after a step 0 failure or when no device was found. The whole flow
            // starts over from ResetNetworkGuideActivity and this screen closes.
            if (v.tag == 2) {
                //重新开始配网
                GlobalData.get().pairStepError.apply {
                    append("EZ结束，点击重新开始配网流程")
                    append("\n")
                }
                startActivity(Intent(this, ResetNetworkGuideActivity::class.java))
                if (!isFinishing) finishAfterTransition()
                return@setOnClickListener
            }
            // Tag 3 is set when step 2, the phone getting its network back, timed out. Only that
            // step is redone: the deadline restarts and checkNetwork starts a new ping loop,
            // without pairing the device again.
            if (v.tag == 3) {
                stepAdapter?.setCurrentStepReload()
                binding.toolbar.setTitleRes(R.string.pairing)
                binding.connectInstruction.setTextColorRes(R.color.primary)
                binding.connectInstruction.setTextRes(R.string.please_wait_phone_connect_net)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)
                binding.retryBox.visibility = View.GONE
                binding.starOverBox.visibility = View.GONE
                // Reset before startProgressLoop so that the new task counts its 150 s from this
                // tap.
                startPairingTime = SystemClock.elapsedRealtime()
                startProgressLoop()
                disableCSMenu()
                rotateOutLayer()
                GlobalData.get().pairStepError.apply {
                    append("EZ第三步重试，重连手机网络开始...")
                    append("\n")
                }
                checkNetwork()
                return@setOnClickListener
            }
            // 重试
           this@TuyaWifiPairingActivity.retryScanCount = 0
            startScanTime = 0
           //iot list若是空，延迟1秒重新扫描
           if(iotDevices.isEmpty()) {
               handler?.runOnUiDelay({
                   scanDeviceList()
               }, 1000L)
           } else {
               resetViewAndStep()
               // startPairing proceeds only because the previous attempt's showErrorFragment(true)
               // has cleared isPairing.
               startPairing()
           }
        }

        //重头来过
        binding.reAdd.setOnClickListener {v ->
            if (isDoubleClick(v)) return@setOnClickListener
            startActivity(Intent(this, ResetNetworkGuideActivity::class.java))
            if (!isFinishing) finishAfterTransition()
        }

        //返回列表
        binding.backToList.setOnClickListener {v ->
            if (isDoubleClick(v)) return@setOnClickListener
            goToMainPage()
        }

        // 查看失败原因
        binding.lookReason.setOnClickListener {v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // A dialog is shown only while the adapter reports a current step; a null fail reason
            // falls back to -1 as the title.
            val currentStepIndex = stepAdapter?.currentStep ?: -1
            if(currentStepIndex != -1) {
                val failReason = stepAdapter?.getCurrentFailReason() ?: -1
                ToastDialog.Builder(this).setTitle(failReason)
                    .setMessage(R.string.error_reason_list)
                    .setPositiveButton(R.string.knew_it, null)
                    .create()
                    .show()
            }

        }

        // 修改名字 进入 HomePage
        binding.saveBtn.setOnClickListener {
            // A null text becomes empty, which modifyNickName handles by going to the main page
            // without renaming.
            val name = binding.nicknameEt.text?.toString()?:""
            modifyNickName(name)
        }
    }

    // 密码连接
    private fun startPairing() {
        // isPairing makes this run once per attempt, even if the scan callback calls it for
        // several devices; showErrorFragment(true) or showSuccessFragment clears it.
        if(isPairing) return
        isPairing = true
        stepAdapter?.startStep(0)
        // 配网token
        ThingHomeSdk.getActivatorInstance().getActivatorToken(
            TuYaUser.get().getHomeId(),
            object : IThingActivatorGetToken {
                override fun onSuccess(token: String?) {
                    // Uses the first scanned device; both callers invoke startPairing only when
                    // iotDevices has an entry.
                    val scanDeviceBean = iotDevices.first()
                    // Stored so that onDestroy can stop this activator.
                    uuid = scanDeviceBean.uuid
                    val multiModeActivatorBean = MultiModeActivatorBean(scanDeviceBean).apply {
                        homeId = TuYaUser.get().getHomeId()
                        address = scanDeviceBean.address
                        deviceType = scanDeviceBean.deviceType
                        uuid = scanDeviceBean.uuid
                        productId = scanDeviceBean.productId;
                        ssid = wifiSSID
                        pwd = wifiPass
                        this@apply.token = token
                        // The activator gives up after 120 s, inside the 150 s deadline of the
                        // progress loop.
                        timeout = 120 * 1000L
                    }

                    handler?.runOnUi {
                        disableCSMenu()
                    }
                    // switch to coroutine
                    CoroutineScope(Dispatchers.IO).launch {
                        ThingHomeSdk.getActivator().newMultiModeActivator().startActivator(
                            multiModeActivatorBean,
                            object : IMultiModeActivatorListener {
                                override fun onSuccess(deviceBean: DeviceBean?) {
                                    pairDeviceId = deviceBean?.devId
                                    connectDeviceAndWriteDataSuccess()
                                }

                                override fun onFailure(code: Int, msg: String?, handle: Any?) {
                                    handler?.runOnUi {
                                        // Any activator failure ends the attempt. The adapter is
                                        // still on step 0 here, so showErrorFragment offers the
                                        // restart button.
                                        showErrorFragment(true)
                                    }
                                }
                            })
                    }
                }
                override fun onFailure(code: String?, msg: String?) {
                    // The error code is passed to TuYaUser before the failure is logged and the
                    // error screen is shown.
                    TuYaUser.get().handleErrorCode(code)
                    GlobalData.get().pairStepError.apply {
                        append("Tuya配网获取active token失败，code:$code, msg:$msg")
                        append("\n")
                    }
                    handler?.runOnUi {
                        showErrorFragment(true)
                    }
                }
            }
        )
    }



    /**
     * @desc 设备绑定成功并联上网，wifi正在连接
     */
    internal fun connectDeviceAndWriteDataSuccess() {
        // When handler returns null the UI update is skipped, but the log entry and the ping
        // below still run.
        if (handler != null) {
            // Marks steps 0 and 1 done together and makes step 2, waiting for the phone's network,
            // current. showErrorFragment and the tag 3 retry path both depend on that step index.
            runOnUiThread {
                binding.connectInstruction.setTextColorRes(R.color.primary)
                binding.connectInstruction.setTextRes(R.string.please_wait_phone_connect_net)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)
                rotateOutLayer()
                binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
                binding.toolbar.setTitleRes(R.string.pairing)
                stepAdapter?.setCurrentStepDone()
                stepAdapter?.startStep(1)
                stepAdapter?.setCurrentStepDone()
                stepAdapter?.startStep(2)
                binding.retryBox.visibility = View.GONE
                binding.starOverBox.visibility = View.GONE
            }
        }

        GlobalData.get().pairStepError.apply {
            append("Tuya配网第三步，开始重连手机网络...")
            append("\n")
        }
        // Only a successful ping is acted on. A failing ping never ends the attempt here; the
        // progress loop's deadline turns a lasting failure into showErrorFragment at step 2.
        pingTool = PingLoop({ success ->
            if (success) {
                handler?.runOnUi {
                    showSuccessFragment()
                }
            }
        })
    }

    /**
     * Waits for a successful ping like connectDeviceAndWriteDataSuccess but leaves the steps
     * alone; it is used by the tag 3 retry, which has already reset the view.
     */
    private fun checkNetwork() {
        pingTool = PingLoop({ success ->
            if (success) {
                handler?.runOnUi {
                    showSuccessFragment()
                }
            }
        })
    }

    /**
     * With didEnd true the attempt ends: after the screen update, isPairing is cleared, the ping
     * loop is released and the deadline loop is cancelled. With false, only the screen changes and
     * those keep running.
     */
    internal fun showErrorFragment(didEnd: Boolean) {
        this.isRepairingStart = false
        // The accumulated log is submitted and cleared before the step-specific lines below are
        // appended, so those lines start the log of the next report.
        FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
        GlobalData.get().pairStepError.clear()
        runOnUiThread {
            stopRotateOutLayer()
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_red)
            binding.connectInstruction.setTextColorRes(R.color.red)
            setTextAlignment()
            // The step is read before setCurrentStepError. For example, a deadline hit while step
            // 2 waits for network lands in the 1, 2 branch, switches the retry button to tag 3 and
            // shows the network-failure text.
            val currentStep = stepAdapter?.currentStep ?: 0
            stepAdapter?.setCurrentStepError()
            when (currentStep) {
                0 -> {
                    GlobalData.get().pairStepError.apply {
                        append("Tuya配网第一步，连接设备热点失败")
                        append("\n")
                    }
                    if (didEnd) {
                        EventTracking.log(EventType.ConfigNet, mapOf("step4" to "connect_device_failed_start_over"))
                        this.isRepairingStart = false
                        binding.retryBox.visibility = View.VISIBLE
                        binding.connectManual.visibility = View.GONE
                        binding.retryBtn.setTextRes(R.string.restart_pairing_process)
                        binding.retryBtn.tag = 2
                        binding.starOverBox.visibility = View.GONE
                    } else {
                        EventTracking.log(EventType.ConfigNet, mapOf("step4" to "connect_device_failed_retry"))
                        binding.starOverBox.visibility = View.GONE
                        binding.retryBox.visibility = View.VISIBLE
                        binding.connectManual.visibility = View.GONE
                    }
                }
                1, 2 -> {
                    if (currentStep == 2) {
                        GlobalData.get().pairStepError.apply {
                            append("Tuya第三步，重连手机网络超时")
                            append("\n")
                        }
                        EventTracking.log(EventType.ConfigNet, mapOf("step4" to "connect_to_network_failed"))
                        binding.connectInstruction.text = Res.string(R.string.phone_connect_net_fail)
                        setTextAlignment()
                        binding.retryBtn.tag = 3
                    }

                    binding.starOverBox.visibility = View.GONE
                    binding.retryBox.visibility = View.VISIBLE
                    binding.connectManual.visibility = View.GONE
                }
                3 -> {
                    GlobalData.get().pairStepError.apply {
                        append("Tuya第四步，设备绑定token失败")
                        append("\n")
                    }
                    EventTracking.log(EventType.ConfigNet, mapOf("step4" to "device_bind_token_failed"))
                    binding.starOverBox.visibility = View.VISIBLE
                    val currentStepIndex = stepAdapter?.currentStep ?: -1
                    if (currentStepIndex != -1) {
                        val failReason = stepAdapter?.getCurrentFailReason() ?: -1
                        ToastDialog.Builder(this).setTitle(failReason)
                            .setMessage(R.string.error_reason_list)
                            .setPositiveButton(R.string.knew_it, null)
                            .create().show()
                    }
                    stepAdapter?.setCurrentStepError()
                    binding.retryBox.visibility = View.GONE
                }
            }
        }
        // Runs outside runOnUiThread; every shown caller already invokes this method from
        // handler?.runOnUi.
        binding.toolbar.setTitleRes(R.string.pairing_failed)

        // not end retry
        if(!didEnd) return
        if(isPairing) isPairing = false
        pingTool?.release()
        pingTool = null
        cancelLoopTask()
    }

    /**
     * 未搜索到设备
     */
    internal fun showNotFoundDeviceFragment() {
        // Ends the attempt: it cancels the deadline loop, stops the LocalDeviceMgr discovery and
        // offers the restart button with tag 2.
        isRepairingStart = false
        cancelLoopTask()
        GlobalData.get().pairStepError.apply {
            append("Tuya搜索不到设备...")
            append("\n")
        }
        LocalDeviceMgr.getInstance().stopDiscovery()
        runOnUiThread {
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
            binding.retryBtn.setTextRes(R.string.restart_pairing_process)
            binding.retryBtn.tag = 2
            binding.starOverBox.visibility = View.GONE
        }
    }

    /**
     * @description 外层动画
     */
    private fun rotateOutLayer() {
        // Any running animator is cancelled first, so repeated calls never stack rotations. The
        // new one turns the under layer once per second and repeats without end (repeatCount -1).
        animator?.cancel()
        animator = null
        animator = ObjectAnimator.ofFloat(binding.searchUnderLayer, "rotation", 0f, 360f)
        animator?.setAutoCancel(false)
        animator?.duration = 1000
        animator?.interpolator = LinearInterpolator()
        animator?.repeatCount = -1
        animator?.start()
    }

    /**
     * @description 停止外层动画
     */
    private fun stopRotateOutLayer() {
        // Cancelling leaves the layer at whatever angle it had reached.
        animator?.cancel()
        animator = null
    }

    internal fun showSuccessFragment() {
        // Removing the navigation icon and setting isPairingSuccess leaves only the back key,
        // which now goes to the main page instead of finishAlert.
        binding.toolbar.navigationIcon = null
        this.isRepairingStart = false
        isPairingSuccess = true
        if(isPairing) isPairing = false
        pingTool?.release()
        pingTool = null
        cancelLoopTask()
        // Step updates wait 500 ms and the menu waits another 500 ms, so the menu is enabled about
        // 1 s after success; the success page (nickname and save) shows 1.5 s after it.
        handler?.runOnUiDelay({
            stepAdapter?.setCurrentStepDone()
            // Step 3 is started and completed only when success arrived from step 2; the
            // setCurrentStepDone above closes whichever step was current.
            if(stepAdapter?.currentStep == 2) {
                stepAdapter?.startStep(3)
                stepAdapter?.setCurrentStepDone()
            }
            stopRotateOutLayer()
            binding.stepBar.visibility = View.GONE
            binding.toolbar.setTitleRes(R.string.device_connect_success)
            handler?.runOnUiDelay({
                enableCSMenu()
            }, 500L)
            handler?.runOnUiDelay(TuyaShowSuccessPageAction(this), 1000L)
        }, 500L)
    }

    private fun modifyNickName(nickName:String) {
        // An empty name means no rename call, straight to the main page.
        if(TextUtils.isEmpty(nickName)) {
            goToMainPage()
            return
        }
        pairDeviceId?.let {deviceId ->
            val newDeviceInstance = ThingHomeSdk.newDeviceInstance(deviceId)
            newDeviceInstance.renameDevice(nickName, object: IResultCallback {
                override fun onSuccess() {
                    goToMainPage()
                }

                override fun onError(code: String?, error: String?) {
                    // If the rename fails, the name is stored locally under deviceId + "_Nickname"
                    // and the user still goes on to the main page.
                    MMKV.defaultMMKV().encode(deviceId + "_Nickname", nickName)
                    goToMainPage()
                }
            })
        } ?: goToMainPage()
    }

    private fun modifyIotDeviceNickname(deviceId: String, iotId:String, nickName: String) {
        lifecycleScope.launch {
            MMKV.defaultMMKV().encode(iotId + "_Nickname", nickName)
            goToMainPage()
        }
    }


    /**
     * @description 重新开启进度条
     */
    private fun startProgressLoop() {
            // cancelLoopTask nulls both fields, so a new Timer and a new task are always built
            // here; a cancelled Timer or an already scheduled TimerTask cannot be scheduled again.
            cancelLoopTask()
            if (timer == null) {
                timer = Timer()
            }
            if (timerTask == null) {
                timerTask = UpdateProgressTask(startPairingTime, timeoutDuration)
            }
            // The first tick runs at once, so expiry is noticed up to 5 s after the deadline
            // passes.
            timer?.schedule(timerTask, 0, 5000L) // Timer 每5秒执行一次
            isLoopCancelOrExpired = false
    }

    /**
     * @description 取消
     */
    private fun cancelLoopTask() {
            // The flag is set before cancelling, so a tick already posted to the UI thread sees it
            // and returns.
            isLoopCancelOrExpired = true
            timerTask?.cancel()
            timer?.cancel()
            timerTask = null
            timer = null
    }

    override fun onDestroy() {
        // 停止 ping、蓝牙扫描与配网
        pingTool?.release()
        pingTool = null
        // Stops the BLE scan only if no device has arrived yet and the activator only if one was
        // started, then the timer and the animation.
        val mLeInstance = ThingHomeSdk.getBleOperator()
        if (isScanning) {
            mLeInstance.stopLeScan()
        }
        if (!TextUtils.isEmpty(uuid)) {
            ThingHomeSdk.getActivator().newMultiModeActivator().stopActivator(uuid);
        }
        cancelLoopTask()
        stopRotateOutLayer()
        super.onDestroy()
    }

    override fun onBackKeyPressed() {
        if(isPairingSuccess) goToMainPage()
        else finishAlert()
    }

    /**
     * Runs on the Timer thread, takes the time there and posts the deadline check to the UI
     * thread. Example: a start of 10 000 ms and a duration of 150 000 ms trigger on the first tick
     * at or after 160 000 ms. The failure screen it opens cancels the loop, so it fires only once.
     */
    inner class UpdateProgressTask(val startTime: Long, val duration:Long) :TimerTask() {
        override fun run() {
            val currentTime = SystemClock.elapsedRealtime()
            handler?.runOnUi {
                if (isLoopCancelOrExpired) return@runOnUi
                // 超时则显示失败
                if (currentTime - startTime >= duration) {
                    // The screen chosen depends on whether any device was scanned, not on which
                    // step is current.
                    if (iotDevices.isEmpty()) showNotFoundDeviceFragment() else showErrorFragment(true)
                }
            }
        }

    }

    private fun resetViewAndStep() {
        isPairingSuccess = false
        stepAdapter?.resetStep()
        stepAdapter?.startStep(0)
        startPairingTime = SystemClock.elapsedRealtime()
        // The deadline restarts only when no loop exists; a running task keeps the start time it
        // was built with.
        if (timer == null && timerTask == null) startProgressLoop()
        binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
        rotateOutLayer()
        binding.retryBox.visibility = View.GONE
        binding.connectManual.visibility = View.GONE
        binding.retryBtn.setTextRes(R.string.retry)
        // Tag 1 sends the retry button down its default path, rescanning or pairing again.
        binding.retryBtn.tag = 1
        binding.starOverBox.visibility = View.GONE
        binding.connectInstruction.setTextColorRes(R.color.primary)
        binding.searchTopLayer.setImageResource(R.drawable.phone_to_jhq)
        binding.connectInstruction.setTextRes(R.string.please_put_phone_near_device)
        setTextAlignment()
    }

    /**
     * @description 开启扫描任务
     */
    internal fun scanDeviceList() {
        // The view is reset only when no deadline loop is running, which is also when
        // resetViewAndStep will start one.
        if (this.timerTask == null) resetViewAndStep()
        // Clears earlier results, so the device paired after this scan comes from this scan.
        iotDevices.clear()
        isScanning = true
        uuid = ""
        GlobalData.get().pairStepError.apply {
            append("Tuya配网，开始扫描...")
            append("\n")
        }
        // The scan is bounded by setTimeout(10000). If nothing is found, startPairing is never
        // called and the deadline ends in showNotFoundDeviceFragment, because iotDevices stays
        // empty.
        val mLeScanSetting = LeScanSetting.Builder()
            .setTimeout(10000)
            .addScanType(ScanType.SINGLE)
            .setRepeatFilter(true)
            .build()
        val mLeInstance = ThingHomeSdk.getBleOperator()
        mLeInstance.startLeScan(mLeScanSetting) { deviceBean ->
            isScanning = false
            // The first result starts pairing and stops the scan; because of isPairing, any
            // further results are only added to the list.
            iotDevices.add(deviceBean)
            startPairing()
            mLeInstance.stopLeScan()
        }
    }

}
