/*
 * Runs the Wi-Fi pairing screen: it discovers nearby enrollee devices, takes the first one found,
 * and hands it to AddDeviceBiz together with the Wi-Fi name and password from the launching
 * intent, while a step list and a rotating search image show progress. Control runs from onCreate
 * to scanDeviceList and startDiscovery; when discovery reports devices, scanIotSuccess calls
 * startPairing. The callbacks of startPairing's listener then move the UI through connecting to
 * the device hotspot, checking the phone's network, and finally success or error. Shared flags
 * such as isPairing, isGetTokenStart/isGetTokenStopped, isLoopCancelOrExpired and isRepairingStart
 * decide which stop calls run and block double starts. A Timer fires UpdateProgressTask every 5 s,
 * and the retry button's tag, set by the error paths, picks which recovery the next click takes.
 */
package com.brilator.neakasa.activity.pair_device

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.net.wifi.ScanResult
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
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus
import com.aliyun.alink.business.devicecenter.api.add.RegionInfo
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType
import com.aliyun.alink.business.devicecenter.api.discovery.GetTokenParams
import com.aliyun.alink.business.devicecenter.api.discovery.GetTokenResult
import com.aliyun.alink.business.devicecenter.api.discovery.IOnTokenGetListerner
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr
import com.aliyun.alink.business.devicecenter.base.DCErrorCode
import com.aliyun.iot.aep.sdk.framework.region.RegionManager
import com.brilator.common_lib.util.AppManager
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.MainActivity
import com.brilator.neakasa.activity.vm.PairingDeviceVm
import com.brilator.neakasa.adapter.PairingStepAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.databinding.PairDeviceActivityBinding
import com.brilator.neakasa.ui.bottom_sheet_dialog.DiscoverHotspotFragment
import com.brilator.neakasa.ui.bottom_sheet_dialog.SelectPairDevicesFragment
import com.brilator.neakasa.ui.customize.ToastDialog
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.NetPingManager
import com.brilator.neakasa.util.TextViewLinesUtil
import com.brilator.neakasa.util.animator_lib.ScaleInRightAnimator
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.wifiutils.WifiUtils
import com.brilator.sakura.ThemeHelper
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import java.util.EnumSet
import java.util.Timer
import java.util.TimerTask

/**
 * Several flags and methods are public, and the posted task objects (RescanTask, PingDelayTask,
 * BindTokenTask and others) receive this activity as a constructor argument.
 */
class WifiPairingActivity : BaseActivity() {
    lateinit var binding: PairDeviceActivityBinding
    private lateinit var vm: PairingDeviceVm
    var stepAdapter: PairingStepAdapter? = null
    private var startScanTime = 0L
    private var hotspotFragment: DiscoverHotspotFragment? = null
    private var deviceSelectFragment: SelectPairDevicesFragment? = null
    /**
     * This counter and startScanTime are only reset to zero by the retry button here.
     */
    private var retryScanCount = 0
    /**
     * Counts discovery rounds that found nothing in scanDeviceList; at 8 the scan gives up and
     * shows the not-found state. Only the retry button resets it.
     */
    private var retryTime = 0
    /**
     * Set by showSuccessFragment, it makes the toolbar arrow go to the main page instead of
     * finishAlert; resetViewAndStep clears it.
     */
    private var isPairingSuccess = false
    /**
     * True from startAddDevice until the next stopAddDevice path; startPairing returns early while
     * it is set, and the stop paths check it before calling stopAddDevice.
     */
    private var isPairing = false
    /**
     * Blocks further retry clicks until an error, not-found or success path clears it.
     */
    private var isRepairingStart = false

    /**
     * Device chosen for provisioning; startPairing shows the error state when it is null, and the
     * ending paths clear it.
     */
    private var selectPairDeviceInfo: DeviceInfo? = null

    /**
     * Reset on each startPairing and set by connectDeviceAndWriteDataSuccess, so the
     * DEVICE_SUPPORT_SERVICE status advances the steps once per attempt.
     */
    var isHotspotConnect = false
    /**
     * Set true by cancelLoopTask and false when the progress loop or a pairing attempt starts;
     * scanDeviceList stops retrying once it is true.
     */
    var isLoopCancelOrExpired = false
    /**
     * Records that stopDiscovery already ran, so onDestroy only stops a discovery that may still
     * be active.
     */
    var isDiscoveryStopped = false
    /**
     * Current ping monitor; checkNetwork releases the previous one before replacing it, and the
     * ending paths and onDestroy release it and set it to null.
     */
    var netPingManager: NetPingManager? = null
    /**
     * Infinite rotation of searchUnderLayer; rotateOutLayer cancels any running one before it
     * builds a new one.
     */
    private var animator: ObjectAnimator? = null

    // 配对完成后的数据
    var iotIdAfterConfigNet: String? = null

    /**
     * Used by modifyNickName as the MMKV key and as the fallback name when the nickname field is
     * empty.
     */
    var deviceNameAfterConfigNet: String? = null
    /**
     * Together with isGetTokenStopped this decides whether stopGetDeviceToken still has to be
     * called: only when a fetch started and has not been stopped yet.
     */
    var isGetTokenStart = false
    var isGetTokenStopped = false

    // 显示进度的时间
    private var timeoutDuration: Long = 90000
    /**
     * Start reference for the progress loop, reset by resetViewAndStep and by the tag 3 retry;
     * UpdateProgressTask copies the value when it is created.
     */
    private var startPairingTime = SystemClock.elapsedRealtime()
    /**
     * Read from GlobalData in onCreate; it is an empty string when no pair model is set.
     */
    private lateinit var productKey: String
    /**
     * Both timer fields are null while no progress loop runs: startProgressLoop creates them
     * lazily and cancelLoopTask sets them back to null.
     */
    private var timerTask: UpdateProgressTask? = null
    private var timer: Timer? = null

    // 获取Wi-Fi名和密码
    private lateinit var wifiSSID: String
    /**
     * Both Wi-Fi values come from the intent extras, become empty strings when an extra is
     * missing, and are passed unchanged to toggleProvision.
     */
    private lateinit var wifiPass: String

    /**
     * Cleared at the start of each scan round; a non-empty list after discovery counts as success,
     * and its first entry becomes the pairing target.
     */
    val iotDevices = mutableListOf<DeviceInfo>()
    /**
     * Cleared together with iotDevices at each scan round.
     */
    private val hotspotList = mutableListOf<ScanResult>()

    /**
     * Sets up the toolbar, step list and click listeners, then starts the first discovery round.
     * The back arrow goes home after a success and otherwise asks through finishAlert.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PairDeviceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        vm = ViewModelProvider(this)[PairingDeviceVm::class.java]
        binding.toolbar.title = Res.string(R.string.pairing)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isPairingSuccess) {
                goToMainPage()
            } else {
                finishAlert()
            }
        }

        //Global Data
        productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        wifiSSID = intent.getStringExtra("WIFI_SSID_FIELD") ?: ""
        wifiPass = intent.getStringExtra("WIFI_PASS_FIELD") ?: ""

        // 删除,添加动画
        val animator = ScaleInRightAnimator()
        animator.addDuration = 200
        animator.removeDuration = 200
        // With change animations off, item updates redraw in place, while adds and removes use the
        // 200 ms scale-in with an overshoot.
        animator.supportsChangeAnimations = false
        animator.interpolator = OvershootInterpolator()
        binding.stepList.itemAnimator = animator
        binding.stepList.layoutManager = LinearLayoutManager(this)
        stepAdapter = PairingStepAdapter()
        binding.stepList.adapter = stepAdapter
        setClickAction()

        // 开始扫描设备
        scanDeviceList()

        this.enableCSMenu()
    }

    /**
     * Measures how many lines the instruction needs at the screen width minus 70 dp. It centers
     * the text when it fits on one line and otherwise sets the raw gravity value 2. Call it after
     * each text change, because the line count depends on the current text.
     */
    fun setTextAlignment() {
        val padding = DensityUtil.dip2px(this, 70f)
        val textWidth = (DensityUtil.getScreenWidth(this) - padding).toInt()
        val lines = TextViewLinesUtil.getTextViewLines(binding.connectInstruction, textWidth)
        if (lines <= 1) {
            binding.connectInstruction.gravity = Gravity.CENTER
        } else {
            binding.connectInstruction.gravity = 2
        }
    }

    private fun setClickAction() {
        // 手动连接
        binding.connectManual.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
        }

        // 重试按钮
        binding.retryBtn.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // The flag stays set until showErrorFragment, showNotFoundDeviceFragment or
            // showSuccessFragment clears it, so clicks during a running retry are ignored.
            if (isRepairingStart) return@setOnClickListener
            isRepairingStart = true

            // 取消所有循环
            cancelLoopTask()

            binding.toolbar.title = Res.string(R.string.pairing)
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)

            // 返回到引导页面
            if (v.tag == 2) {
                // Tag 2 is set by the not-found path and by a step 0 failure that ended pairing,
                // so this click sends the user back to the guide screen.
                startActivity(
                    Intent(
                        this@WifiPairingActivity, BootMachineGuideActivity::class.java
                    )
                )
                finish()
                return@setOnClickListener
            }

            // 重试配网
            if (v.tag == 3) {
                // Tag 3 is set by a step 2 failure. Only the network check, progress clock and
                // spinner restart here; discovery and provisioning are not run again.
                stepAdapter?.setCurrentStepReload()
                binding.toolbar.title = Res.string(R.string.pairing)
                val color = ThemeHelper.getPrimaryColor(this@WifiPairingActivity)
                binding.connectInstruction.setTextColor(color)
                binding.connectInstruction.text =
                    Res.string(R.string.please_wait_phone_connect_net)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)
                binding.retryBox.visibility = View.GONE
                binding.starOverBox.visibility = View.GONE
                // cancelLoopTask above set the timer to null, so startProgressLoop builds a new
                // timer and task from this start time.
                startPairingTime = SystemClock.elapsedRealtime()
                startProgressLoop()
                rotateOutLayer()
                checkNetwork()
                return@setOnClickListener
            }

            // 清空上次扫描信息
            retryScanCount = 0
            retryTime = 0
            startScanTime = 0
            // stopAddDevice runs and isPairing is cleared so that startPairing's guard lets the
            // new attempt through.
            if (isPairing) AddDeviceBiz.getInstance().stopAddDevice()
            isPairing = false

            if (iotDevices.isEmpty()) {
                // RescanTask receives this activity and is posted with a one-second delay.
                getHandler()?.runOnUiDelay(
                    RescanTask(this@WifiPairingActivity),
                    1000
                )
            } else {
                // The view resets before startPairing, which returns at once if isPairing is still
                // set.
                resetViewAndStep()
                startPairing()
            }
        }

        // 重新配网按钮
        binding.reAdd.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            startActivity(
                Intent(
                    this@WifiPairingActivity, BootMachineGuideActivity::class.java
                )
            )
            finish()
        }

        // 返回列表按钮
        binding.backToList.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            goToMainPage()
        }

        // 查看错误原因按钮
        binding.lookReason.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // A null stepAdapter gives -1 and suppresses the reason dialog.
            val step = stepAdapter?.currentStep ?: -1
            if (step != -1) {
                val errMsg = stepAdapter?.currentFailReason ?: ""
                ToastDialog.Builder(this@WifiPairingActivity)
                    .setTitle(errMsg)
                    .setMessage(Res.string(R.string.error_reason_list))
                    .setPositiveButton(Res.string(R.string.knew_it), null)
                    .create()
                    .show()
            }
        }

        // 保存按钮
        binding.saveBtn.setOnClickListener {
            // A null or empty field becomes an empty string, and modifyNickName then replaces it
            // with the device name.
            val nickname = binding.nicknameEt.text?.toString() ?: ""
            modifyNickName(nickname)
        }
    }

    /** 开始配网 */
    private fun startPairing() {
        // Guards against a second provisioning run while one is active.
        if (isPairing) return
        if (selectPairDeviceInfo == null) {
            // With no target the attempt ends through showErrorFragment(true), which also stops
            // the loops.
            showErrorFragment(true)
            return
        }
        selectPairDeviceInfo?.linkType = "ForceAliLinkTypeSoftAP"

        // 配置区域信息
        val regionInfo = RegionInfo()
        val shortRegionId: Int = RegionManager.getStoredShortRegionId().toInt()
        regionInfo.shortRegionId = shortRegionId
        selectPairDeviceInfo?.regionInfo = regionInfo
        AddDeviceBiz.getInstance().setDevice(selectPairDeviceInfo)
        // Set before startAddDevice so that a re-entrant call is rejected.
        isPairing = true
        isHotspotConnect = false

        // 开始配网
        isLoopCancelOrExpired = false
        // The token flags reset so the stop logic in showErrorFragment and showSuccessFragment
        // sees a fresh attempt.
        isGetTokenStart = false
        isGetTokenStopped = false
        AddDeviceBiz.getInstance().startAddDevice(this, object : IAddDeviceListener {
            override fun onPreCheck(success: Boolean, error: DCErrorCode?) {
                // A failed pre-check stops the SDK run and posts PreCheckFailedTask, built with
                // this activity, to the UI thread.
                if (!success) {
                    AddDeviceBiz.getInstance().stopAddDevice()
                    getHandler()?.runOnUi(PreCheckFailedTask(this@WifiPairingActivity))
                }
            }

            override fun onProvisionPrepare(prepareType: Int) {
                // Only prepare type 1 triggers provisioning, with both timeouts set to 30 seconds;
                // other prepare types are ignored.
                if (prepareType == 1) {
                    // 超时时间，单位：秒
                    AddDeviceBiz.getInstance().setProvisionTimeOut(30)
                    // 配网模式
                    AddDeviceBiz.getInstance()
                        .setAliProvisionMode("ForceAliLinkTypeSoftAP")
                    // 触发配网
                    AddDeviceBiz.getInstance().toggleProvision(wifiSSID, wifiPass, 30)
                }
            }

            override fun onProvisioning() {

            }

            override fun onProvisionStatus(provisionStatus: ProvisionStatus?) {
                // The SSID comes from the device info extra apSsid (empty when it is absent or not
                // a String). The connect attempt times out after 10000 ms, and its result goes to
                // ConnectionResultListener.
                if (provisionStatus == ProvisionStatus.SAP_NEED_USER_TO_CONNECT_DEVICE_AP) {
                    // 将手机wifi连接到设备的热点
                    val apSsid = selectPairDeviceInfo?.getExtraDeviceInfo("apSsid") as? String ?: ""
                    WifiUtils.withContext(applicationContext)
                        .connectWith(apSsid)
                        .setTimeout(10000L)
                        .onConnectionResult(ConnectionResultListener(this@WifiPairingActivity))
                        .start()
                }

                // 设备支持iot的Service
                if (provisionStatus == ProvisionStatus.DEVICE_SUPPORT_SERVICE && !isHotspotConnect) {
                    // The isHotspotConnect check keeps a repeated DEVICE_SUPPORT_SERVICE status
                    // from advancing the steps twice.
                    connectDeviceAndWriteDataSuccess()
                }

                // 设备需要用户手动恢复成原先的wifi
                if (provisionStatus == ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI) {
                }

                //正在获取绑定token
                if (provisionStatus == ProvisionStatus.PROVISION_APP_TOKEN) {
                }
            }

            override fun onProvisionedResult(
                success: Boolean, info: DeviceInfo?, error: DCErrorCode?
            ) {
                // A successful result with a non-null info continues pairing. Any other result
                // ends it with an error.
                if (success && info != null) {
                    // The hotspot sheet is dismissed before ProvisionedResultTask continues on the
                    // UI thread with the returned info.
                    dismissHotspotFragment()
                    getHandler()?.runOnUi(
                        ProvisionedResultTask(
                            this@WifiPairingActivity, info
                        )
                    )
                } else {
                    // Any failure ends the attempt: with end true, showErrorFragment also stops
                    // the SDK run and the loops.
                    runOnUiThread { showErrorFragment(true) }
                }
            }
        })
    }

    /**
     * Marks the hotspot stage done and moves the screen to the phone-network state, then starts a
     * ping monitor whose onDelay posts PingDelayTask. The UI block runs only when getHandler is
     * non-null, but the ping starts either way.
     */
    fun connectDeviceAndWriteDataSuccess() {
        isHotspotConnect = true
        getHandler()?.let {
            runOnUiThread {
                dismissHotspotFragment()

                val color = ThemeHelper.getPrimaryColor(this@WifiPairingActivity)
                binding.connectInstruction.setTextColor(color)
                binding.connectInstruction.text =
                    Res.string(R.string.please_wait_phone_connect_net)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)
                rotateOutLayer()

                binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
                binding.toolbar.title = Res.string(R.string.pairing)

                // Completes step 0 and step 1 back to back and leaves step 2 running.
                stepAdapter?.setCurrentStepDone()
                stepAdapter?.startStep(1)
                stepAdapter?.setCurrentStepDone()
                stepAdapter?.startStep(2)
                binding.retryBox.visibility = View.GONE
                binding.starOverBox.visibility = View.GONE
            }
        }
        // 检测网络的连通性(耗时)
        netPingManager = NetPingManager(
            this, "www.baidu.com", object : NetPingManager.IOnNetPingListener {
                // A failed ping only logs; nothing in this listener changes the UI.
                override fun onError() {
                    Log.i("Network", "not network connect")
                }

                override fun onDelay(delay: Long) {
                    getHandler()?.runOnUi(PingDelayTask(this@WifiPairingActivity))
                }
            })
        netPingManager?.startGetDelay()
    }

    /**
     * Used by the tag 3 retry. It replaces the ping monitor with a new one whose delay result
     * posts CheckNetworkDelayTask instead of PingDelayTask.
     */
    private fun checkNetwork() {
        val networkManger = NetPingManager(this, "www.baidu.com",
            object : NetPingManager.IOnNetPingListener {
                override fun onError() {
                    Log.i("Network", "not network connect")
                }

                override fun onDelay(delay: Long) {
                    getHandler()?.runOnUi(CheckNetworkDelayTask(this@WifiPairingActivity))
                }
            })
        // The old monitor is released before the field is overwritten, so its reference is not
        // dropped while it may still be running.
        netPingManager?.release()
        netPingManager = networkManger
        netPingManager?.startGetDelay()
    }

    /** 展示设备选择列表 */
    private fun showSelectDeviceFragment() {
        if (deviceSelectFragment == null) {
            deviceSelectFragment = SelectPairDevicesFragment { device, pairDeviceInfo ->
                hideSelectDeviceFragment()
                selectPairDeviceInfo = pairDeviceInfo
                startPairing()
            }
        }
        // The sheet is shown only when removeAddedFragment returns true; it gets the current
        // iotDevices and cannot be dismissed by the user.
        if (!removeAddedFragment(deviceSelectFragment)) return
        deviceSelectFragment?.setAliDevice(iotDevices)
        deviceSelectFragment?.isCancelable = false
        showFragmentDialog(deviceSelectFragment)
    }


    /**
     * Hides the sheet on the UI thread and drops the reference, so the next show builds a fresh
     * instance.
     */
    private fun hideSelectDeviceFragment() {
        runOnUiThread {
            deviceSelectFragment?.hideSelf()
            deviceSelectFragment = null
        }
    }

    /**
     * Same pattern as hideSelectDeviceFragment: hide on the UI thread, then set the field to null
     * so a later show recreates the sheet.
     */
    fun dismissHotspotFragment() {
        runOnUiThread {
            hotspotFragment?.hideSelf()
            hotspotFragment = null
        }
    }

    /**
     * The sheet's callback runs finishAlert. The sheet is non-cancelable and reused until
     * dismissHotspotFragment clears it; onThemeChange tints it.
     */
    fun showHotspotFragment() {
        if (hotspotFragment == null) {
            hotspotFragment = DiscoverHotspotFragment {
                finishAlert()
            }
        }
        if (!removeAddedFragment(hotspotFragment)) return
        hotspotFragment?.isCancelable = false
        showFragmentDialog(hotspotFragment)
    }

    /**
     * Puts the screen into a failure state chosen by the adapter's current step. With end true it
     * also stops the SDK run, ping monitor and progress loop and forgets the selected device.
     */
    fun showErrorFragment(end: Boolean) {
        // 停止获取token
        if (isGetTokenStart && !isGetTokenStopped) {
            LocalDeviceMgr.getInstance().stopGetDeviceToken()
            isGetTokenStart = false
            isGetTokenStopped = true
        }
        isRepairingStart = false
        runOnUiThread {
            hideSelectDeviceFragment()
            dismissHotspotFragment()
            stopRotateOutLayer()
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_red)
            binding.connectInstruction.setTextColor(
                VersionDiff.getColor(this@WifiPairingActivity, R.color.red)
            )
            setTextAlignment()
            // step is read before setCurrentStepError so the switch sees the step that failed; a
            // missing adapter counts as step 0.
            val step = stepAdapter?.currentStep ?: 0
            stepAdapter?.setCurrentStepError()
            when (step) {
                0 -> {
                    // At step 0 with end true, the retry button becomes a restart with tag 2. With
                    // end false only the retry box appears, and the button keeps its text and tag.
                    if (end) {
                        EventTracking.log(
                            EventType.ConfigNet,
                            mapOf("step4" to "connect_device_failed_start_over")
                        )
                        isRepairingStart = false
                        binding.retryBox.visibility = View.VISIBLE
                        binding.connectManual.visibility = View.GONE
                        binding.retryBtn.text = Res.string(R.string.restart_pairing_process)
                        binding.retryBtn.tag = 2
                        binding.starOverBox.visibility = View.GONE
                    } else {
                        EventTracking.log(
                            EventType.ConfigNet, mapOf("step4" to "connect_device_failed_retry")
                        )
                        binding.starOverBox.visibility = View.GONE
                        binding.retryBox.visibility = View.VISIBLE
                        binding.connectManual.visibility = View.GONE
                    }
                }

                // Steps 1 and 2 both show the retry box. Only step 2 also changes the text and
                // sets tag 3, so the next retry repeats just the network check.
                1, 2 -> {
                    if (step == 2) {
                        EventTracking.log(
                            EventType.ConfigNet,
                            mapOf("step4" to "connect_to_network_failed")
                        )
                        binding.connectInstruction.text =
                            Res.string(R.string.phone_connect_net_fail)
                        setTextAlignment()
                        binding.retryBtn.tag = 3

                    }
                    binding.starOverBox.visibility = View.GONE
                    binding.retryBox.visibility = View.VISIBLE
                    binding.connectManual.visibility = View.GONE
                }

                // Step 3 failures show the start-over box in place of the retry box.
                3 -> {
                    EventTracking.log(
                        EventType.ConfigNet,
                        mapOf("step4" to "device_bind_token_failed"))
                    binding.starOverBox.visibility = View.VISIBLE
                    stepAdapter?.setCurrentStepError()
                    binding.retryBox.visibility = View.GONE
                }
            }
        }
        binding.toolbar.title = Res.string(R.string.pairing_failed)
        // With end false the SDK run, ping monitor and loop keep running, and only the UI shows
        // the failure.
        if (end) {
            // 完全停止，重置状态
            if (isPairing) {
                AddDeviceBiz.getInstance().stopAddDevice()
                isPairing = false
            }
            selectPairDeviceInfo = null
            netPingManager?.release()
            netPingManager = null
            cancelLoopTask()
        }
    }

    /** 没有找到对应设备提示 */
    fun showNotFoundDeviceFragment() {
        isRepairingStart = false
        cancelLoopTask()
        runOnUiThread {
            hideSelectDeviceFragment()
            binding.toolbar.title = Res.string(R.string.pairing_failed)
            stepAdapter?.setCurrentStepError()
            stopRotateOutLayer()
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_red)
            binding.connectInstruction.text = Res.string(R.string.config_network_interrupt)
            binding.connectInstruction.setTextColor(
                VersionDiff.getColor(this, R.color.red)
            )
            setTextAlignment()
            binding.retryBox.visibility = View.VISIBLE
            binding.connectManual.visibility = View.GONE
            binding.retryBtn.text = Res.string(R.string.restart_pairing_process)
            binding.retryBtn.tag = 2
            binding.starOverBox.visibility = View.GONE
            selectPairDeviceInfo = null
        }
    }

    //重新开始外层搜索进度旋转动画
    private fun rotateOutLayer() {
        animator?.cancel()
        animator = null
        animator = ObjectAnimator.ofFloat(binding.searchUnderLayer, "rotation", 0f, 360f)
        animator?.apply {
            // With autoCancel off, starting another animator on the same property would not cancel
            // this one, which is why cancel is called explicitly above.
            setAutoCancel(false)
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    private fun stopRotateOutLayer() {
        animator?.cancel()
        animator = null
    }

    /** 配网成功 */
    fun showSuccessFragment() {
        // 停止获取token
        if (isGetTokenStart && !isGetTokenStopped) {
            LocalDeviceMgr.getInstance().stopGetDeviceToken()
            isGetTokenStart = false
            isGetTokenStopped = true
        }

        isRepairingStart = false
        isPairingSuccess = true
        if (isPairing) {
            AddDeviceBiz.getInstance().stopAddDevice()
            isPairing = false
        }
        AddDeviceBiz.getInstance().stopAddDevice()
        netPingManager?.release()
        netPingManager = null
        cancelLoopTask()
        selectPairDeviceInfo = null
        getHandler()?.runOnUiDelay({
            dismissHotspotFragment()
            stepAdapter?.setCurrentStepDone()
            // If step 2 is current when success arrives, step 3 is started and completed at once
            // so the list ends fully done.
            if (stepAdapter?.currentStep == 2) {
                stepAdapter?.startStep(3)
                stepAdapter?.setCurrentStepDone()
            }
            stopRotateOutLayer()
            binding.toolbar.title = Res.string(R.string.device_connect_success)
            getHandler()?.runOnUiDelay(ShowSuccessDelayTask(this), 1000)
        }, 500)
    }

    /** iot设备修改名称 */
    private fun modifyNickName(nickName: String) {
        var nickName: String? = nickName
        if (TextUtils.isEmpty(nickName)) {
            nickName = deviceNameAfterConfigNet
            EventTracking.log(EventType.ConfigNet, mapOf("step5" to "dont_set_device_name"))
        }
        MMKV.defaultMMKV().encode(deviceNameAfterConfigNet, nickName)
        val iotId = iotIdAfterConfigNet
        if (!TextUtils.isEmpty(iotId)) modifyIotDeviceNickname(
            deviceNameAfterConfigNet!!,
            iotId!!,
            nickName!!
        )
        goToMainPage()
    }

    private fun modifyIotDeviceNickname(deviceName: String, iotId: String, newName: String) {
        // ModifyIotNicknameTask is the coroutine body; lifecycleScope cancels it when this
        // activity's lifecycle is destroyed.
        lifecycleScope.launch(block = ModifyIotNicknameTask(deviceName, iotId, newName))
    }

    /**
     * Polls for the device's bind token. On success the token (empty if the result is null) goes
     * to bindToken; a failure only prints a message.
     */
    fun getBindToken(productKey: String, deviceName: String) {
        val getTokenParams = GetTokenParams()
        getTokenParams.productKey = productKey
        getTokenParams.deviceName = deviceName
        // Both values are written as seconds times 1000: a 240 s total and 3 s between tries,
        // which gives roughly 80 attempts.
        getTokenParams.timeout = 240 * 1000
        getTokenParams.interval = 3 * 1000
        LocalDeviceMgr.getInstance()
            .getDeviceToken(
                this,
                getTokenParams,
                object : IOnTokenGetListerner {
                    override fun onSuccess(p0: GetTokenResult?) {
                        val token = p0?.token ?: ""
                        bindToken(productKey, deviceName, token)
                    }

                    override fun onFail(p0: DCErrorCode?) {
                        println("fail to get Token")
                    }
                }
            )
    }

    /**
     * Passes key, name and token to vm, with a BindTokenTask built from the same key, name and
     * this activity as the last argument.
     */
    private fun bindToken(productKey: String, deviceName: String, token: String) {
        vm.bindDeviceByToken(
            productKey, deviceName, token,
            BindTokenTask(productKey, deviceName, this@WifiPairingActivity)
        )
    }

    /**
     * Clears the pairing info in GlobalData and returns to MainActivity through AppManager, then
     * posts an empty string on the DeviceListChange channel.
     */
    private fun goToMainPage() {
        GlobalData.get().cleanPairInfo()
        AppManager.getAppManager().clearTopOfActivity(MainActivity::class.java)
        // 刷新设备列表
        ElegantBus.getDefault("DeviceListChange").post("")
    }

    /**
     * Runs on the Timer's background thread, so it only samples elapsedRealtime and posts
     * UpdateProgressUiTask to the UI thread; stateTime and duration stay fixed for the task's
     * lifetime.
     */
    inner class UpdateProgressTask(val stateTime: Long, val duration: Long) : TimerTask() {
        override fun run() {
            val currentTime = SystemClock.elapsedRealtime()
            getHandler()?.runOnUi(
                UpdateProgressUiTask(
                    currentTime,
                    this@UpdateProgressTask,
                    this@WifiPairingActivity
                )
            )
        }
    }

    /**
     * Runs the task at once and then every 5 s, reusing an existing timer and task. A TimerTask
     * can be scheduled only once, so callers cancel the loop first (which sets both to null) or
     * check that both are null, as resetViewAndStep does.
     */
    private fun startProgressLoop() {

        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = UpdateProgressTask(startPairingTime, timeoutDuration)
        }
        timer?.schedule(timerTask, 0, 5000)
        // Cleared after scheduling so scanDeviceList keeps retrying while the loop runs.
        isLoopCancelOrExpired = false
    }

    /**
     * Sets the stop flag before cancelling, so a pending rescan check sees the stop; both objects
     * are set to null so the next start builds fresh ones.
     */
    private fun cancelLoopTask() {
        isLoopCancelOrExpired = true
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    /**
     * Releases the ping monitor, timer and animation, then a token fetch still running and a
     * discovery not yet stopped, before the base cleanup.
     */
    override fun onDestroy() {
        netPingManager?.release()
        netPingManager = null
        cancelLoopTask()
        stopRotateOutLayer()

        // 停止获取token
        if (isGetTokenStart && !isGetTokenStopped) LocalDeviceMgr.getInstance().stopGetDeviceToken()
        if (!isDiscoveryStopped) LocalDeviceMgr.getInstance().stopDiscovery()
        super.onDestroy()
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // 通知子view也变色
        hotspotFragment?.tint()
    }

    /**
     * Returns the screen to step 0 with a new progress start time and the yellow spinning search
     * image. The progress loop starts only when neither timer nor task exists, and the retry
     * button goes back to tag 1.
     */
    private fun resetViewAndStep() {
        isPairingSuccess = false
        stepAdapter?.resetStep()
        stepAdapter?.startStep(0)
        startPairingTime = SystemClock.elapsedRealtime()
        if (timer == null && timerTask == null) {
            startProgressLoop()
        }
        binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
        rotateOutLayer()
        binding.retryBox.visibility = View.GONE
        binding.connectManual.visibility = View.GONE
        binding.retryBtn.text = Res.string(R.string.retry)
        binding.retryBtn.tag = 1
        binding.starOverBox.visibility = View.GONE
        binding.connectInstruction.setTextColor(
            VersionDiff.getColor(
                this@WifiPairingActivity, R.color.light_primary
            )
        )
        binding.searchTopLayer.setImageResource(R.drawable.phone_to_device)
        binding.connectInstruction.text = Res.string(R.string.please_put_phone_near_device)
        setTextAlignment()
    }

    /**
     * Runs one discovery round for SoftAP and beacon devices. The view resets only when no
     * progress task exists, so later rounds keep the running progress. When onSearch fires, found
     * devices start pairing; otherwise retryTime climbs, with retries at 1 through 7, and at 8
     * scanIotFailure ends the scan.
     */
    fun scanDeviceList() {
        if (timerTask == null) {
            resetViewAndStep()
        }
        iotDevices.clear()
        hotspotList.clear()
        isDiscoveryStopped = false
        startDiscovery(listOf(3, 4), object : OnSearchWiFiListListener {

            override fun onSearch(result: Any?) {
                // 停止搜索
                isDiscoveryStopped = true
                LocalDeviceMgr.getInstance().stopDiscovery()
                if (iotDevices.isNotEmpty()) {
                    // IOT 搜索成功
                    scanIotSuccess()
                } else {
                    retryTime += 1
                    // 重试
                    if (retryTime >= 8 || isLoopCancelOrExpired) {
                        scanIotFailure()
                        return
                    }
                    // 重新搜索
                    binding.connectManual.postDelayed({ if (!isDestroyed) scanDeviceList() }, 2000)
                }
            }
        })
    }

    /**
     * Maps codes 0 to 6 to DiscoveryType values and ignores unknown codes; for example listOf(3,
     * 4) gives SOFT_AP_DEVICE and BEACON_DEVICE.
     */
    private fun startDiscovery(list: List<Int>, listener: OnSearchWiFiListListener) {
        val filter = mutableListOf<DiscoveryType>()
        for (item in list) {
            when (item) {
                0 -> filter.add(DiscoveryType.LOCAL_ONLINE_DEVICE)
                1 -> filter.add(DiscoveryType.CLOUD_ENROLLEE_DEVICE)
                2 -> filter.add(DiscoveryType.BLE_ENROLLEE_DEVICE)
                3 -> filter.add(DiscoveryType.SOFT_AP_DEVICE)
                4 -> filter.add(DiscoveryType.BEACON_DEVICE)
                5 -> filter.add(DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE)
                6 -> filter.add(DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE)
            }
        }
        // EnumSet.copyOf needs a non-empty collection, so with no matching code the filter falls
        // back to SOFT_AP_DEVICE.
        if (filter.isEmpty()) {
            filter.add(DiscoveryType.SOFT_AP_DEVICE)
        }
        val types = EnumSet.copyOf(filter)
        val searchDiscoveryListener = SearchDiscoveryListener(listener, this)
        LocalDeviceMgr.getInstance()
            .startDiscovery(this, types, null, searchDiscoveryListener)
    }

    private fun scanIotSuccess() {
        // Always takes the first discovered device; any others are ignored.
        val selectPairDeviceInfo = iotDevices.first()
        this.selectPairDeviceInfo = selectPairDeviceInfo
        startPairing()
    }

    private fun scanIotFailure() {
        showNotFoundDeviceFragment()
    }

    /**
     * Leaving is handled by the toolbar arrow and the screen's buttons instead.
     */
    override fun onBackPressed() {
        // 禁用系统返回按钮
    }
}
