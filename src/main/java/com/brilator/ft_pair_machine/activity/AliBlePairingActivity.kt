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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus
import com.aliyun.alink.business.devicecenter.api.add.RegionInfo
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType
import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr
import com.aliyun.alink.business.devicecenter.base.DCErrorCode
import com.aliyun.iot.aep.sdk.IoTSmart
import com.google.gson.JsonSyntaxException
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.PingLoop
import com.brilator.ft_common.util.TextViewLinesUtil
import com.brilator.ft_common.util.animator_lib.ScaleInRightAnimator
import com.brilator.ft_common.util.fastble.BleManager
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_pair_machine.adapter.PairingStepAdapter
import com.brilator.ft_pair_machine.databinding.PairDeviceActivityBinding
import com.brilator.ft_pair_machine.fragment.DiscoverHotspotFragment
import com.brilator.ft_pair_machine.fragment.SelectPairDevicesFragment
import com.brilator.ft_pair_machine.vm.PairingDeviceVm
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.EnumSet
import java.util.Timer
import java.util.TimerTask
import java.util.regex.PatternSyntaxException

/**
 * Drives BLE provisioning of one device through the Alibaba IoT SDK, in this order. It first scans
 * for BLE enrollee devices and retries empty rounds. It then sends Wi-Fi credentials to the first
 * device found. After the device's Bluetooth connects, it pings until the phone is back online. It
 * then polls every 5 s for a bind token and binds through the view model. Shared flags such as
 * isPairing, isHotspotConnect and the isGetToken pair keep the SDK session, the loops and the step
 * list in step.
 */
class AliBlePairingActivity : BaseActivity(), TextReplaceable {
    lateinit var binding: PairDeviceActivityBinding
    private var deviceSelectFragment: SelectPairDevicesFragment? = null
    private var hotspotFragment: DiscoverHotspotFragment? = null

    /**
     * Replaced by connectDeviceAndWriteDataSuccess or checkNetwork. Released and nulled by
     * showErrorFragment(true), showSuccessFragment and onDestroy.
     */
    var pingTool: PingLoop? = null
    /**
     * timer and timerTask are always created together in startProgressLoop and nulled together in
     * cancelLoopTask. resetViewAndStep and scanDeviceList read their null state to tell whether a
     * progress loop is running.
     */
    private var timer: Timer? = null
    private var timerTask: UpdateProgressTask? = null

    /**
     * Decides whether the toolbar navigation goes straight to the main page or asks for
     * confirmation first. It is cleared again by resetViewAndStep.
     */
    private var isPairingSuccess = false
    /**
     * cancelLoopTask sets this to true, and startProgressLoop and startPairing clear it. While it
     * is true, scanDeviceList stops rescheduling empty scans.
     */
    var isLoopCancelOrExpired = false

    private lateinit var vm: PairingDeviceVm

    private var productKey = ""
    private lateinit var wifiSSID: String
    private lateinit var wifiPass: String
    /**
     * Timeout in milliseconds, passed to each UpdateProgressTask as its duration.
     */
    private var timeoutDuration = 90000L
    /**
     * Reset by resetViewAndStep and by the step-3 retry, and captured by UpdateProgressTask when a
     * new loop is built.
     */
    private var startPairingTime = SystemClock.elapsedRealtime()

    /**
     * Blocks repeated presses of the retry button. showErrorFragment, showNotFoundDeviceFragment
     * and showSuccessFragment clear it, so a retry is accepted again only after a result screen.
     */
    private var isRepairingStart = false
    private var retryScanCount = 0

    private var animator: ObjectAnimator? = null

    /**
     * Bind-token polling, started by startTokenQuery and torn down by stopTokenQuery.
     */
    private var queryTokenTimer: Timer? = null
    private var queryTokenTask: TokenQueryTask? = null

    /**
     * Holds the device name from provisioning or binding. It is used as the MMKV key in
     * modifyNickName and as the fallback nickname.
     */
    var deviceNameAfterConfigNet: String? = null
    var iotIdAfterConfigNet: String? = null

    /**
     * True from startPairing until the SDK session is stopped. Every stopAddDevice call in this
     * class is guarded by it, except the unconditional stops in onProvisionedResult and
     * scanDeviceList.
     */
    var isPairing = false
    private var startScanTime: Long = 0
    /**
     * Cleared at the start of every scan. scanIotSuccess pairs only its first entry.
     */
    val iotDevices = mutableListOf<DeviceInfo>()
    /**
     * Device handed to the SDK. showErrorFragment(true), showNotFoundDeviceFragment and
     * showSuccessFragment set it back to null, and startPairing treats null as an immediate error.
     */
    private var selectPairDeviceInfo: DeviceInfo? = null

    /**
     * Together these tell whether a token poll is running (start true, stopped false). Only a
     * running poll gets stopped by the error and success paths.
     */
    var isGetTokenStart = false
    var isGetTokenStopped = false

    var reconnectWorkWifiDialog: ToastDialog? = null
    /**
     * Makes connectDeviceAndWriteDataSuccess run once per session even if BLE_DEVICE_CONNECTED is
     * reported again. startPairing resets it.
     */
    var isHotspotConnect = false
    /**
     * Prevents stopDiscovery from being called twice by showSuccessFragment and onDestroy after
     * the scan callback already stopped discovery.
     */
    var isDiscoveryStopped = false

    var stepAdapter: PairingStepAdapter? = null
    /**
     * Counts consecutive empty scan rounds. Only the generic retry branch resets it, so rescans
     * inside one attempt keep counting toward the limit of 8.
     */
    private var retryTime: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PairDeviceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        vm = ViewModelProvider(this).get(PairingDeviceVm::class.java)
        binding.toolbar.setTitleRes(R.string.pairing)
        setSupportActionBar(binding.toolbar)

        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (isPairingSuccess) {
                goToMainPage()
            } else {
                // The SDK is stopped only while a session is active, once the user confirms leaving.
                finishAlert { if (isPairing) AddDeviceBiz.getInstance().stopAddDevice() }
            }
        }
        // With no current pair model the key is left empty.
        productKey = GlobalData.get().currentPairModel?.productKey ?: ""

        // Missing extras become empty strings, and these are sent unchanged to toggleProvision.
        wifiSSID = intent.getStringExtra("WIFI_SSID_FIELD") ?: ""
        wifiPass = intent.getStringExtra("WIFI_PASS_FIELD") ?: ""

        val animator = ScaleInRightAnimator()
        animator.addDuration = 200
        animator.removeDuration = 200
        animator.supportsChangeAnimations = false
        animator.interpolator = OvershootInterpolator()
        binding.stepList.setItemAnimator(animator)
        binding.stepList.setLayoutManager(LinearLayoutManager(this))
        stepAdapter = PairingStepAdapter()
        binding.stepList.setAdapter(stepAdapter)
        setClickAction()
        // On this first call timerTask is still null, so scanDeviceList also runs resetViewAndStep
        // and starts the progress loop.
        scanDeviceList()
        enableCSMenu()
    }

    fun setTextAlignment() {
        // Measures the instruction text against the screen width minus 70 dp. Only text that fits
        // on one line at that width is centred.
        val maxLineWidth = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 70f)
        val count = TextViewLinesUtil.getTextViewLines(binding.connectInstruction, maxLineWidth.toInt())
        if (count <= 1) {
            binding.connectInstruction.gravity = Gravity.CENTER
        } else {
            // 多行时使用默认的起始对齐
            binding.connectInstruction.gravity = 2
        }
    }

    // 设置按钮点击事件
    private fun setClickAction() {
        binding.connectManual.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
        }

        // 重试按钮标记：【2】重新开始配网流程；【3】第三步重连手机网络重试；其他重新扫描或重新配网
        binding.retryBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // The flag is raised before any branch runs and is only lowered by a result screen, so
            // a second tap while a retry is in flight is ignored.
            if (isRepairingStart) return@setOnClickListener
            isRepairingStart = true

            // The progress loop is stopped for every branch. The step-3 branch restarts it, and
            // the generic branch restarts it through resetViewAndStep.
            cancelLoopTask()

            binding.toolbar.setTitleRes(R.string.pairing)
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)

            // Tag 2 abandons this screen. It stops the SDK, commits the accumulated step log as a
            // fault report and returns to the boot guide.
            if (it.tag == 2) {//重新开始配网流程
                if (isPairing) AddDeviceBiz.getInstance().stopAddDevice()

                GlobalData.get().pairStepError.append("阿里蓝牙配网结束，点击重新开始配网流程").append("\n")
                FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
                startActivity(Intent(this, BootMachineGuideActivity::class.java))
                if (!isFinishing) finishAfterTransition()
                return@setOnClickListener
            } else if (it.tag == 3) {
                stepAdapter?.setCurrentStepReload()
                binding.toolbar.setTitleRes(R.string.pairing)
                binding.connectInstruction.setTextColorRes(R.color.primary)
                binding.connectInstruction.setTextRes(R.string.please_wait_phone_connect_net)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)
                binding.retryBox.visibility = View.GONE
                binding.starOverBox.visibility = View.GONE

                startPairingTime = SystemClock.elapsedRealtime()
                startProgressLoop()
                rotateOutLayer()
                GlobalData.get().pairStepError.append("阿里蓝牙配网第三步重试，重连手机网络开始...").append("\n")
                checkNetwork()
                return@setOnClickListener
            }

            // Any other tag rescans or re-pairs from scratch, so the counters are cleared and a
            // live SDK session is stopped first.
            retryScanCount = 0
            retryTime = 0
            startScanTime = 0
            if (isPairing) {
                AddDeviceBiz.getInstance().stopAddDevice()
                isPairing = false
            }
            // With no scanned devices, a rescan is posted 1 s later. Otherwise pairing restarts
            // with selectPairDeviceInfo. If a result screen has already cleared that selection,
            // startPairing goes straight back to showErrorFragment(true).
            if (iotDevices.isEmpty()) handler?.runOnUiDelay(AliBlePairingScanDevicesAction(this), 1000L)
            else {
                resetViewAndStep()
                startPairing()
            }
        }
        // Same exit as retry tag 2: stop the SDK, commit the step log and go back to the boot
        // guide.
        binding.reAdd.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (isPairing) AddDeviceBiz.getInstance().stopAddDevice()
            GlobalData.get().pairStepError.append("阿里蓝牙配网结束，点击重新添加").append("\n")
            FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
            startActivity(Intent(this, BootMachineGuideActivity::class.java))
            if (!isFinishing) finishAfterTransition()
        }
        // Ends the attempt like reAdd, but returns to the main page instead of the guide.
        binding.backToList.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (isPairing) AddDeviceBiz.getInstance().stopAddDevice()
            GlobalData.get().pairStepError.append("阿里蓝牙配网结束，点击返回待配网设备列表").append("\n")
            FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
            goToMainPage()
        }
        binding.lookReason.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // The dialog only appears while the step adapter reports a current step, and its title
            // is the adapter's failure reason for that step.
            val step = stepAdapter?.currentStep ?: -1
            if (step != -1) {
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
            // An empty field is allowed. modifyNickName then falls back to the provisioned device
            // name.
            val nickname = binding.nicknameEt.getText()?.toString() ?: ""
            modifyNickName(nickname)
        }
    }

    // 阿里蓝牙-一步配网
    private fun startPairing() {
        // Re-entry while a session is active is ignored. A missing selection ends the attempt as
        // an error.
        if (isPairing) return
        if (selectPairDeviceInfo == null) {
            showErrorFragment(true)
            return
        }
        // The selected record is overwritten with a fixed productId, a BLE link type and the app's
        // current short region before it is given to the SDK.
        selectPairDeviceInfo?.productId = "11353718"
        selectPairDeviceInfo?.linkType = "ForceAliLinkTypeBLE"
        val regionInfo = RegionInfo()
        val shortRegionID = IoTSmart.getShortRegionId()
        regionInfo.shortRegionId = shortRegionID.toInt()
        selectPairDeviceInfo?.regionInfo = regionInfo

        AddDeviceBiz.getInstance().setDevice(selectPairDeviceInfo)
        // Provisioning timeout passed to the SDK. The same value is used as the timeout of
        // toggleProvision below.
        AddDeviceBiz.getInstance().setProvisionTimeOut(30)
        val regionName = DataCenterTool.getRegionName(regionInfo.shortRegionId)
        GlobalData.get().pairStepError.append("绑定的数据中心:" + regionName).append("\n")
        // Per-session flags are cleared before the SDK can call back, so callbacks from this
        // session never see state left from a previous attempt.
        isPairing = true
        isHotspotConnect = false
        isLoopCancelOrExpired = false
        isGetTokenStart = false
        isGetTokenStopped = false
        AddDeviceBiz.getInstance().startAddDevice(this, object : IAddDeviceListener {
            override fun onPreCheck(pass: Boolean, dcErrorCode: DCErrorCode?) {
                // A failed pre-check ends the session at once. The UI reaction is posted to the UI
                // thread as an action.
                if (!pass) {
                    AddDeviceBiz.getInstance().stopAddDevice()
                    isPairing = false
                    handler?.runOnUi(AliBlePairingPreCheckErrorAction(this@AliBlePairingActivity))
                }
            }

            override fun onProvisioning() {
            }

            override fun onProvisionPrepare(i: Int) {
                // Wi-Fi credentials are sent only when the SDK reports prepare value 1.
                if (i == 1) {
                    AddDeviceBiz.getInstance().toggleProvision(wifiSSID, wifiPass, 30)
                }
            }

            override fun onProvisionStatus(status: ProvisionStatus?) {
                if (status == ProvisionStatus.BLE_NEED_CONNECT_STATE) {
                    // The device's apSsid extra is used as the Bluetooth name for
                    // BleManager.connect. Without it, no connection is attempted.
                    val hotspotSSID = selectPairDeviceInfo?.getExtraDeviceInfo("apSsid") as? String ?: ""
                    if (!TextUtils.isEmpty(hotspotSSID)) {
                        GlobalData.get().pairStepError.append("阿里蓝牙配网第一步开始，设备蓝牙名称:" + hotspotSSID).append("\n")
                        BleManager.getInstance().connect(hotspotSSID, ProvisionStatusCallback(this@AliBlePairingActivity))
                    } else {
                        isHotspotConnect = false
                    }
                } else if (status == ProvisionStatus.BLE_DEVICE_CONNECTED) {//蓝牙连接成功
                    // Both log lines are appended on every BLE_DEVICE_CONNECTED report, but the
                    // step-3 UI and the ping loop start only the first time.
                    if (!isHotspotConnect) connectDeviceAndWriteDataSuccess()
                    GlobalData.get().pairStepError.append("阿里蓝牙配网第二步，连接到设备蓝牙成功").append("\n")
                    GlobalData.get().pairStepError.append("阿里蓝牙配网第三步，重连到手机网络成功").append("\n")
                }
            }

            override fun onProvisionedResult(isSuccess: Boolean, deviceInfo: DeviceInfo?,
                                             error: DCErrorCode?) {
                // The session is stopped whatever the result, so isPairing is always false after
                // this callback.
                AddDeviceBiz.getInstance().stopAddDevice()
                isPairing = false

                if (isSuccess && deviceInfo != null) {
                    // The hotspot dialog is closed off the UI thread through
                    // dismissHotspotFragment's own runOnUiThread, before the result action is
                    // posted.
                    dismissHotspotFragment()
                    handler?.runOnUi(AliBlePairingProvisionedResultAction(deviceInfo, this@AliBlePairingActivity))
                } else {
                    // Kept for the step-3 retry, which binds the device once the phone is back online.
                    deviceNameAfterConfigNet = deviceInfo?.deviceName
                    if (error != null && error.code == "101601" && error.subcode == "60109") {
                    }
                    // Every failure, with or without an error code, ends the attempt through the
                    // step-based error screen.
                    showErrorFragment(true)
                }
            }
        })
    }

    // 阿里蓝牙配网第三步-连接到设备成功后，重连到手机网络
    private fun connectDeviceAndWriteDataSuccess() {
        // The flag and the ping loop below are set up even when handler is null. Only the UI
        // changes depend on it.
        isHotspotConnect = true// 标记已连接到设备
        if (handler != null) {
            runOnUiThread {
                dismissHotspotFragment()
                binding.connectInstruction.setTextColorRes(R.color.primary)
                binding.connectInstruction.setTextRes(R.string.please_wait_phone_connect_net)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)
                rotateOutLayer()
                binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
                binding.toolbar.setTitleRes(R.string.pairing)

                // 第二步绑定完成
                stepAdapter?.setCurrentStepDone()
                // Net effect: the current step and step 1 are marked done, and step 2 is left
                // running. A later showErrorFragment therefore takes the network-timeout branch
                // and sets retry tag 3.
                stepAdapter?.startStep(1)
                // 第三步完成
                stepAdapter?.setCurrentStepDone()
                stepAdapter?.startStep(2)
                binding.retryBox.visibility = View.GONE
                binding.starOverBox.visibility = View.GONE
            }
        }
        GlobalData.get().pairStepError.append("阿里蓝牙配网第三步，开始重连手机网络...").append("\n")
        // Every reachable ping posts AliBlePairingConnectDeviceSuccessAction. The loop is released by
        // showErrorFragment(true), showSuccessFragment or onDestroy.
        pingTool = PingLoop { isReachable ->
            if (isReachable) handler?.runOnUi(AliBlePairingConnectDeviceSuccessAction(this@AliBlePairingActivity))
        }
    }

    // 第三步重试时，检查手机网络的连通性
    private fun checkNetwork() {
        // On the step-3 retry, reachability posts AliBlePairingCheckNetworkAction instead of AliBlePairingConnectDeviceSuccessAction.
        pingTool = PingLoop { isReachable ->
            if (isReachable) handler?.runOnUi(AliBlePairingCheckNetworkAction(this@AliBlePairingActivity))
        }
    }

    // 显示待配网设备选择弹窗
    private fun showSelectDeviceFragment() {
        // Built once and reused until hideSelectDeviceFragment clears it. Picking an entry closes
        // the dialog and pairs with the chosen device record.
        if (deviceSelectFragment == null) {
            deviceSelectFragment = SelectPairDevicesFragment.newInstance { device, productDevices ->
                hideSelectDeviceFragment()
                selectPairDeviceInfo = productDevices
                startPairing()
            }
        }
        // The dialog is shown only when removeAddedFragment returns true.
        if (!removeAddedFragment(deviceSelectFragment)) return
        deviceSelectFragment?.setAliDevice(iotDevices)
        deviceSelectFragment?.setCancelable(false)
        showFragmentDialog(deviceSelectFragment)
    }

    /**
     * Nulling the field on the UI thread means the next showSelectDeviceFragment builds a fresh
     * dialog.
     */
    private fun hideSelectDeviceFragment() {
        runOnUiThread {
            deviceSelectFragment?.hideSelf()
            deviceSelectFragment = null
        }
    }

    fun dismissHotspotFragment() {
        runOnUiThread {
            hotspotFragment?.hideSelf()
            hotspotFragment = null
        }
    }

    private fun showHotspotFragment() {
        if (hotspotFragment == null) {
            // Cancelling from the hotspot dialog asks for confirmation, then runs the
            // stop-add-device action.
            hotspotFragment = DiscoverHotspotFragment.newInstance {
                finishAlert(AliBlePairingStopAddDeviceAction(this@AliBlePairingActivity))
            }
        }
        if (!removeAddedFragment(hotspotFragment)) return
        hotspotFragment?.setCancelable(false)
        showFragmentDialog(hotspotFragment)
    }

    /**
     * didEnd true means the session is over: the SDK, ping loop and progress loop are torn down
     * and the selection is cleared. With false, only the UI and the token poll change.
     */
    fun showErrorFragment(didEnd: Boolean) {
        // 结束token查询
        if (isGetTokenStart && !isGetTokenStopped) {
            stopTokenQuery()
            isGetTokenStart = false
            isGetTokenStopped = true
        }
        // Cleared before the UI work so the retry button is accepted again as soon as the error
        // screen is up.
        isRepairingStart = false

        runOnUiThread {
            hideSelectDeviceFragment()
            dismissHotspotFragment()
            stopRotateOutLayer()
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_red)
            binding.connectInstruction.setTextColorRes(R.color.red)
            setTextAlignment()
            // The step is read before setCurrentStepError, so the branch matches the step that
            // failed.
            val currentStep = stepAdapter?.currentStep ?: 0
            stepAdapter?.setCurrentStepError()
            when (currentStep) {
                0 -> {
                    GlobalData.get().pairStepError.append("阿里蓝牙配网第一步，连接设备蓝牙失败").append("\n")
                    // When the session ended at step 0, the retry button becomes "restart" with
                    // tag 2 and leaves this screen. Otherwise it keeps its previous tag.
                    if (didEnd) {
                        EventTracking.log(EventType.ConfigNet, mapOf("step4" to "connect_device_failed_start_over"))
                        isRepairingStart = false
                        binding.retryBox.visibility = View.VISIBLE
                        binding.connectManual.visibility = View.GONE
                        binding.retryBtn.setTextRes(R.string.restart_pairing_process)
                        binding.retryBtn.setTag(2) // 标记【2】重新开始使用配网引导流程
                        binding.starOverBox.visibility = View.GONE
                    } else {
                        EventTracking.log(EventType.ConfigNet, mapOf("step4" to "connect_device_failed_retry"))
                        binding.starOverBox.visibility = View.GONE
                        binding.retryBox.visibility = View.VISIBLE
                        binding.connectManual.visibility = View.GONE
                    }
                }
                1, 2 -> {
                    // Only step 2 gets the network-failure text and tag 3. At step 1 the retry
                    // button keeps its current tag.
                    if (currentStep == 2) {
                        GlobalData.get().pairStepError.append("阿里蓝牙配网第三步，重连手机网络超时").append("\n")
                        EventTracking.log(EventType.ConfigNet, mapOf("step4" to "connect_to_network_failed"))
                        binding.connectInstruction.setText(Res.string(R.string.phone_connect_net_fail))
                        setTextAlignment()
                        binding.retryBtn.setTag(3) // 标记【3】第三步重新连接wifi重试
                    }
                    binding.starOverBox.visibility = View.GONE
                    binding.retryBox.visibility = View.VISIBLE
                    binding.connectManual.visibility = View.GONE
                }
                // A token-binding failure is terminal: the start-over box replaces the retry box,
                // the reason dialog opens by itself, and the step log is committed as a fault
                // report.
                3 -> {
                    GlobalData.get().pairStepError.append("阿里蓝牙配网第四步，设备绑定token失败").append("\n")
                    EventTracking.log(EventType.ConfigNet, mapOf("step4" to "device_bind_token_failed"))
                    binding.starOverBox.visibility = View.VISIBLE
                    val step = stepAdapter?.currentStep ?: -1
                    if (step != -1) {
                        val title = stepAdapter?.getCurrentFailReason() ?: -1
                        ToastDialog.Builder(this@AliBlePairingActivity)
                                .setTitle(title)
                                .setMessage(R.string.error_reason_list)
                                .setPositiveButton(R.string.knew_it, null)
                                .create()
                                .show()
                    }
                    stepAdapter?.setCurrentStepError()
                    binding.retryBox.visibility = View.GONE
                    GlobalData.get().pairStepError.append("阿里蓝牙配网结束").append("\n")
                    FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
                }
            }
        }

        binding.toolbar.setTitleRes(R.string.pairing_failed)

        // This teardown runs on the calling thread, after the UI block has only been queued.
        if (didEnd) {
            // 停止配网
            if (isPairing) {
                AddDeviceBiz.getInstance().stopAddDevice()
                isPairing = false
            }

            reconnectWorkWifiDialog?.dismiss()
            selectPairDeviceInfo = null
            pingTool?.release()
            pingTool = null
            cancelLoopTask()
        }
    }

    fun showNotFoundDeviceFragment() {
        // Terminal not-found state. Its retry button is tagged 2, so the next retry leaves for the
        // boot guide.
        isRepairingStart = false
        cancelLoopTask()
        GlobalData.get().pairStepError.append("阿里蓝牙配网，搜索不到设备...").append("\n")

        // 停止扫描
        LocalDeviceMgr.getInstance().stopDiscovery()
        runOnUiThread {
            hideSelectDeviceFragment()
            dismissHotspotFragment()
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
            binding.retryBtn.setTag(2)// 标记【2】重新开始使用配网引导流程
            binding.starOverBox.visibility = View.GONE
            this.selectPairDeviceInfo = null
        }
    }

    private fun rotateOutLayer() {
        // The previous animator is cancelled first, so at most one rotation drives
        // searchUnderLayer. One full turn takes 1000 ms and repeats forever.
        animator?.cancel()
        animator = null
        animator = ObjectAnimator.ofFloat(binding.searchUnderLayer, "rotation", 0f, 360f)
        animator?.setAutoCancel(false)
        animator?.duration = 1000
        animator?.interpolator = LinearInterpolator()
        animator?.repeatCount = ObjectAnimator.INFINITE
        animator?.start()
    }

    private fun stopRotateOutLayer() {
        animator?.cancel()
        animator = null
    }

    fun showSuccessFragment() {
        // Removing the navigation icon stops the user from leaving through the toolbar while the
        // success sequence plays.
        binding.toolbar.navigationIcon = null
        reconnectWorkWifiDialog?.dismiss()

        if (!isDiscoveryStopped) {
            LocalDeviceMgr.getInstance().stopDiscovery()//停止扫描
            isDiscoveryStopped = true
        }

        // A running token poll is stopped here as well, because bindToken calls this only after
        // its own stop.
        if (isGetTokenStart && !isGetTokenStopped) {
            stopTokenQuery()
            isGetTokenStart = false //重置token查询开始
            isGetTokenStopped = true
        }

        isRepairingStart = false
        isPairingSuccess = true
        if (isPairing) {
            AddDeviceBiz.getInstance().stopAddDevice()
            isPairing = false
        }
        pingTool?.release()
        pingTool = null
        cancelLoopTask()

        selectPairDeviceInfo = null
        // After 500 ms the current step is marked done. If that is step 2, step 3 is also started
        // and completed so all four steps show done. AliBlePairingShowSuccessAction runs 1000 ms later, 1.5 s
        // after this call.
        handler?.runOnUiDelay({
            dismissHotspotFragment()
            stepAdapter?.setCurrentStepDone()
            if (stepAdapter?.currentStep == 2) {
                stepAdapter?.startStep(3)
                stepAdapter?.setCurrentStepDone()
            }
            stopRotateOutLayer()
            binding.toolbar.setTitleRes(R.string.device_connect_success)
            handler?.runOnUiDelay(AliBlePairingShowSuccessAction(this), 1000L)
        }, 500L)
    }

    private fun modifyNickName(nickName: String) {
        var nickname: String? = nickName
        // For example, an empty field with deviceNameAfterConfigNet holding a name stores that
        // name under itself in MMKV and logs that no custom name was set.
        if (TextUtils.isEmpty(nickname)) {
            nickname = deviceNameAfterConfigNet
            EventTracking.log(EventType.ConfigNet, mapOf("step5" to "dont_set_device_name"))
        }

        // 保存昵称
        val kv = MMKV.defaultMMKV()
        kv.encode(deviceNameAfterConfigNet, nickname)

        // The remote rename is attempted only once binding has produced an iotId. launch returns
        // at once, so goToMainPage does not wait for it.
        if (!TextUtils.isEmpty(iotIdAfterConfigNet)) {
            modifyIotDeviceNickname(deviceNameAfterConfigNet!!, iotIdAfterConfigNet!!, nickname!!)
        }

        goToMainPage()
    }

    /**
     * Runs the four-argument modifyIotDeviceNickname in lifecycleScope, tying the request to this
     * activity's lifecycle.
     */
    private fun modifyIotDeviceNickname(deviceName: String, iotId: String, newName: String) {
        lifecycleScope.launch {
            modifyIotDeviceNickname(deviceName, this@AliBlePairingActivity, iotId, newName)
        }
    }

    // 开始循环查询设备的bindToken
    fun getBindToken(productKey: String, deviceName: String) {
        // Entry point for token polling. The first query runs at once, then every 5 s, until a
        // token arrives or stopTokenQuery is called.
        startTokenQuery(productKey, deviceName)
    }

    // 查询获取token成功后
    fun bindToken(productKey: String, deviceName: String, token: String) {
        // The poll is stopped whatever the response code, so a failed bind is not retried
        // automatically.
        vm.bindDeviceByToken(productKey, deviceName, token) { code, msg ->
            stopTokenQuery()
            isGetTokenStopped = true
            isGetTokenStart = false

            if (code == 200) {
                deviceNameAfterConfigNet = deviceName
                try {
                    // optString yields an empty string when iotId is absent. When msg is not valid
                    // JSON, the exception is caught, iotId keeps its old value and success is
                    // still shown.
                    val jsonObject = JSONObject(msg)
                    iotIdAfterConfigNet = jsonObject.optString("iotId")
                } catch (ignored: IllegalStateException) {
                } catch (ignored: PatternSyntaxException) {
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                showSuccessFragment()
            } else {
                // Non-200 codes go to AliError first. The error screen is then posted through
                // handler and ends the session.
                AliError.interceptAliError(code)
                handler?.post { showErrorFragment(true) }
            }
        }
    }

    /**
     * 每5秒循环进行查询token的动作,直到获取正常的token.
     */
    class TokenQueryTask constructor(val rf: WeakReference<AliBlePairingActivity>, val pk: String,
                                     val dn: String) : TimerTask() {
        override fun run() {
            // Runs on the Timer thread. The listener reaches the activity only through the weak
            // reference, so a collected activity turns the callbacks into no-ops.
            val onDeviceTokenGetListener: IOnDeviceTokenGetListener = object : IOnDeviceTokenGetListener {
                override fun onFail(errorMsg: String?) {
                    // A failed query is only logged, and the next 5 s tick asks again.
                    GlobalData.get().pairStepError.append("阿里蓝牙配网第四步，获取bindToken失败...").append("\n")
                }

                override fun onSuccess(bindToken: String?) {
                    rf.get()?.stopTokenQuery()
                    // A null token is passed on as an empty string.
                    rf.get()?.bindToken(pk, dn, bindToken ?: "")
                }
            }
            // Each query allows the SDK 5000 ms, the same as the polling period.
            LocalDeviceMgr.getInstance().getDeviceToken(pk, dn, 5000, onDeviceTokenGetListener)
        }
    }

    private fun startTokenQuery(pk: String, dn: String) {
        // An existing timer and task are reused. Only stopTokenQuery nulls them so a new pair can
        // be built.
        if (queryTokenTimer == null) queryTokenTimer = Timer()
        if (queryTokenTask == null) queryTokenTask = TokenQueryTask(WeakReference(this), pk, dn)
        queryTokenTimer!!.schedule(queryTokenTask, 0, 5000)

        isGetTokenStart = true
        isGetTokenStopped = false
    }

    /**
     * After a stop, calling it again only resets the flags, so onDestroy can call it
     * unconditionally.
     */
    private fun stopTokenQuery() {
        queryTokenTask?.cancel()
        queryTokenTimer?.cancel()
        queryTokenTask = null
        queryTokenTimer = null
        isGetTokenStart = false//重置token查询开始
        isGetTokenStopped = true
    }

    /**
     * This is an inner class, so it holds the activity until it is cancelled. Each tick posts
     * AliBlePairingProgressTimeoutAction with the current elapsedRealtime.
     */
    inner class UpdateProgressTask constructor(val startTime: Long, val duration: Long) : TimerTask() {
        override fun run() {
            val elapsed = SystemClock.elapsedRealtime()
            handler?.runOnUi(AliBlePairingProgressTimeoutAction(elapsed, this, this@AliBlePairingActivity))
        }
    }

    private fun startProgressLoop() {
        // Cancelling first keeps a single progress loop. It also sets isLoopCancelOrExpired, which
        // is cleared at the end.
        cancelLoopTask()
        if (timer == null) timer = Timer()
        if (timerTask == null) timerTask = UpdateProgressTask(startPairingTime, timeoutDuration)
        // The first tick fires immediately, then every 5000 ms. With the 90000 ms duration that
        // gives about 19 ticks.
        timer!!.schedule(timerTask, 0, 5000)
        isLoopCancelOrExpired = false
    }

    private fun cancelLoopTask() {
        // Raised before cancelling so scan callbacks that are already queued stop rescheduling.
        isLoopCancelOrExpired = true
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    override fun onDestroy() {
        // Every loop, the animation, the SDK session and discovery are released before
        // super.onDestroy, so no callback keeps posting into a destroyed activity.
        pingTool?.release()
        pingTool = null

        cancelLoopTask()
        stopRotateOutLayer()
        stopTokenQuery()

        if (isPairing) AddDeviceBiz.getInstance().stopAddDevice()
        if (!isDiscoveryStopped) LocalDeviceMgr.getInstance().stopDiscovery()
        super.onDestroy()
    }

    override fun onBackKeyPressed() {

    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Re-applies theming to the hotspot dialog, if one is open.
        hotspotFragment?.tint()
    }

    // 重置界面和配网步骤
    private fun resetViewAndStep() {
        isPairingSuccess = false
        // The steps restart at 0. When a progress loop already runs, it keeps the startTime it was
        // built with, even though startPairingTime is refreshed here.
        stepAdapter?.resetStep()
        stepAdapter?.startStep(0)
        startPairingTime = SystemClock.elapsedRealtime()
        if (timer == null && timerTask == null) startProgressLoop()

        binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
        rotateOutLayer()
        binding.retryBox.visibility = View.GONE
        binding.connectManual.visibility = View.GONE
        binding.retryBtn.setTextRes(R.string.retry)
        // 标记【1】重新扫描
        binding.retryBtn.setTag(1)
        binding.starOverBox.visibility = View.GONE

        binding.connectInstruction.setTextColorRes(R.color.primary)
        binding.searchTopLayer.setImageResource(R.drawable.phone_to_device)
        binding.connectInstruction.setTextRes(R.string.please_put_phone_near_device)
        setTextAlignment()
    }

    // 阿里蓝牙 扫描多个设备
    fun scanDeviceList() {
        // On rescans the loop started by the first call is still running, so the view is not reset
        // again.
        if (timerTask == null) resetViewAndStep()
        iotDevices.clear()
        isDiscoveryStopped = false
        GlobalData.get().pairStepError.append("阿里蓝牙配网，开始扫描设备...").append("\n")
        // 蓝牙扫描
        AddDeviceBiz.getInstance().stopAddDevice()
        LocalDeviceMgr.getInstance().stopDiscovery()
        startDiscovery(listOf(2), object : OnSearchWiFiListListener {
            override fun onSearch(`object`: Any?) {
                // When the search reports, discovery is stopped, and the devices collected so far
                // decide whether to pair or rescan.
                isDiscoveryStopped = true
                LocalDeviceMgr.getInstance().stopDiscovery()
                if (iotDevices.isNotEmpty()) {
                    scanIotSuccess()
                } else {
                    retryTime++
                    GlobalData.get().pairStepError.append("阿里蓝牙配网，第" + retryTime + "次未扫描到设备").append("\n")
                    // Worked example: empty rounds 1 to 7 each schedule a rescan 2 s later. The
                    // 8th empty round, or any round after the progress loop was cancelled, ends in
                    // the not-found screen.
                    if (retryTime < 8 && !isLoopCancelOrExpired) {
                        // The rescan is skipped if the activity was destroyed during the 2 s wait.
                        binding.connectManual.postDelayed({ if (!isDestroyed) scanDeviceList() }, 2000L)
                    } else {
                        scanIotFailure()
                    }
                }
            }
        })
    }

    override fun replace() {
        // Text replacement is forwarded to the hotspot dialog, if one is open.
        hotspotFragment?.replace()
    }

    // 启动扫描
    private fun startDiscovery(discoveryTypeCodes: List<Int>, listener: OnSearchWiFiListListener) {
        val discoveryTypeList = mutableListOf<DiscoveryType>()
        // Codes without a mapping are ignored. Duplicates collapse when the list becomes an
        // EnumSet.
        for (discoveryTypeCode in discoveryTypeCodes) {
            when (discoveryTypeCode) {
                0 -> discoveryTypeList.add(DiscoveryType.LOCAL_ONLINE_DEVICE)
                1 -> discoveryTypeList.add(DiscoveryType.CLOUD_ENROLLEE_DEVICE)
                2 -> discoveryTypeList.add(DiscoveryType.BLE_ENROLLEE_DEVICE)
                3 -> discoveryTypeList.add(DiscoveryType.SOFT_AP_DEVICE)
                4 -> discoveryTypeList.add(DiscoveryType.BEACON_DEVICE)
                5 -> discoveryTypeList.add(DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE)
                6 -> discoveryTypeList.add(DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE)
                7 -> discoveryTypeList.add(DiscoveryType.APP_FOUND_BLE_MESH_DEVICE)
                8 -> discoveryTypeList.add(DiscoveryType.CLOUD_BLE_MESH_DEVICE)
                11 -> discoveryTypeList.add(DiscoveryType.APP_FOUND_COMBO_MESH_DEVICE)
            }
        }
        // Falling back to BLE enrollee discovery also keeps EnumSet.copyOf from throwing
        // IllegalArgumentException on an empty list. For example, listOf(2) gives
        // {BLE_ENROLLEE_DEVICE}.
        if (discoveryTypeList.isEmpty()) discoveryTypeList.add(DiscoveryType.BLE_ENROLLEE_DEVICE)
        val dt = EnumSet.copyOf(discoveryTypeList as Collection<DiscoveryType>?)
        LocalDeviceMgr.getInstance().startDiscovery(this, dt, null, StartDiscoveryListener(listener, this))
    }

    // 阿里蓝牙扫描设备成功
    private fun scanIotSuccess() {
        // Only the first scanned device is paired, and no chooser is shown.
        selectPairDeviceInfo = iotDevices.first()
        GlobalData.get().pairStepError.append("阿里蓝牙配网，扫描到设备").append("\n")
        startPairing()
    }

    // 阿里蓝牙扫描设备失败
    private fun scanIotFailure() {
        // Scan failure is always terminal and leads to the not-found screen.
        showNotFoundDeviceFragment()
    }
}
