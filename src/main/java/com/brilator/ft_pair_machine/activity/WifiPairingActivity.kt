/*
 * Runs the soft-AP pairing screen: it scans nearby for devices, provisions the chosen one through
 * AddDeviceBiz with the phone's Wi-Fi credentials, follows the phone onto the device hotspot and
 * back to home Wi-Fi, then polls for a bind token and binds the device through the view model.
 * Control flows from scanDeviceList to scanIotSuccess or the selection dialog, then to
 * startPairing. The listener callbacks there advance the step list through
 * connectDeviceAndWriteDataSuccess, PingLoop and posted actions, ending in showSuccessFragment or
 * showErrorFragment. Flags such as isPairing, isHotspotConnect and isGetTokenStart, two Timers
 * (progress and token polling) and the shared pairStepError log tie the stages together. The retry
 * button's tag (1, 2 or 3) decides whether a retry rescans, restarts the whole guide or only
 * re-checks the phone's network.
 */
package com.brilator.ft_pair_machine.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.wifi.ScanResult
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
import com.alibaba.android.arouter.launcher.ARouter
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
import com.brilator.ft_common.data.global.curPairDevice
import com.brilator.ft_common.data.global.isCatBinModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.PingLoop
import com.brilator.ft_common.util.TextViewLinesUtil
import com.brilator.ft_common.util.animator_lib.ScaleInRightAnimator
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.wifiutils.WifiUtils
import com.brilator.ft_pair_machine.adapter.PairingStepAdapter
import com.brilator.ft_pair_machine.databinding.PairDeviceActivityBinding
import com.brilator.ft_pair_machine.fragment.DiscoverHotspotFragment
import com.brilator.ft_pair_machine.fragment.SelectPairDevicesFragment
import com.brilator.ft_pair_machine.vm.PairingDeviceVm
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.EnumSet
import java.util.Timer
import java.util.TimerTask
import java.util.regex.PatternSyntaxException
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements TextReplaceable by forwarding replace() to the hotspot dialog. State below is touched
 * from Timer threads and SDK or PingLoop callbacks as well as the main thread, so view work is
 * routed through handler or runOnUiThread.
 */
class WifiPairingActivity : BaseActivity(), TextReplaceable {
    lateinit var binding: PairDeviceActivityBinding
    private lateinit var vm: PairingDeviceVm
    private var wifiSSID: String = ""
    private var wifiPass: String = ""
    private var productKey: String = ""
    /**
     * True from startPairing until the SDK session is stopped. startPairing returns early while it
     * is set, and exit paths check it before calling stopAddDevice.
     */
    var isPairing = false
    private var isPairingSuccess = false
    private var isRepairingStart = false
    /**
     * Set by cancelLoopTask and cleared by startPairing and startProgressLoop. While it is true,
     * an empty scan result goes straight to scanIotFailure instead of scheduling another scan.
     */
    var isLoopCancelOrExpired = false
    /**
     * Set from the "iotId" field of a successful bind response and passed on to the cat newbie
     * route and the nickname update.
     */
    var iotIdAfterConfigNet: String? = null
    /**
     * Set by bindToken on success, or from a failed provision result so the step-3 retry still
     * knows which device was provisioned. Also used as the MMKV key for the nickname.
     */
    var deviceNameAfterConfigNet: String? = null
    /**
     * Reset at each startPairing and each device-AP join request. Set by
     * connectDeviceAndWriteDataSuccess so a repeated SAP_CONNECTED_TO_DEVICE_AP status does not
     * advance the steps twice.
     */
    var isHotspotConnect = false
    /**
     * Lets showSuccessFragment and onDestroy skip stopDiscovery once the scan callback has already
     * stopped it.
     */
    var isDiscoveryStopped = false
    /**
     * This and isGetTokenStopped together mean "token polling is running". showErrorFragment and
     * showSuccessFragment stop the poll only when start is true and stopped is false.
     */
    var isGetTokenStart = false
    var isGetTokenStopped = false
    /**
     * Replaced on each call of connectDeviceAndWriteDataSuccess or checkNetwork, and released on
     * success, on an ended error and in onDestroy.
     */
    var pingTool: PingLoop? = null
    private var retryTime: Int = 0//未扫描到设备时的自动重试次数
    /**
     * Polls for the bind token every 5 s. Both this and queryTokenTask are nulled on stop, because
     * a cancelled java.util.Timer or TimerTask cannot be scheduled again.
     */
    private var queryTokenTimer: Timer?= null
    private var queryTokenTask: TokenQueryTask?= null
    /**
     * Drives UpdateProgressTask every 5 s. Null whenever the loop is not running, and
     * resetViewAndStep and scanDeviceList test for that.
     */
    private var timer: Timer? = null
    private var startScanTime = 0L
    /**
     * Two minutes in milliseconds. With the 5000 ms tick of startProgressLoop, that is 24 ticks
     * from startPairingTime.
     */
    private var timeoutDuration = 120000L
    var reconnectWorkWifiDialog: ToastDialog?= null
    private var deviceSelectFragment: SelectPairDevicesFragment? = null
    private var hotspotFragment: DiscoverHotspotFragment?= null
    private var animator: ObjectAnimator?= null
    private var timerTask: UpdateProgressTask?= null
    /**
     * An elapsedRealtime base for the progress loop. It is reset in resetViewAndStep and in the
     * step-3 retry before the loop is restarted.
     */
    private var startPairingTime = SystemClock.elapsedRealtime()
    var stepAdapter: PairingStepAdapter? = null
    /**
     * Read when discovery reports completion. Cleared at the start of each scan, and may hold
     * nulls, which the selection dialog filters out.
     */
    val iotDevices: MutableList<DeviceInfo?> = ArrayList()
    private val hotspotList: MutableList<ScanResult> = ArrayList()

    /**
     * Reads productKey from the current pair model and the home SSID and password from the intent
     * extras, falling back to empty strings. Then it sets up the animated step list and starts the
     * first scan immediately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PairDeviceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[PairingDeviceVm::class.java]
        binding.stepBar.setStep(2)
        binding.toolbar.setTitleRes(R.string.pairing)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // After success, back goes home. Otherwise a running provisioning is stopped only once
            // the user confirms leaving.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (isPairingSuccess) {
                goToMainPage()
            } else {
                finishAlert {
                    if (isPairing) {
                        AddDeviceBiz.getInstance().stopAddDevice()
                        isPairing = false
                    }
                }
            }
        }
        productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        wifiSSID = intent.getStringExtra("WIFI_SSID_FIELD") ?: ""
        wifiPass = intent.getStringExtra("WIFI_PASS_FIELD") ?: ""

        // New steps scale in from the right over 200 ms with an overshoot. With change animations
        // off, updating an existing step rebinds it in place.
        val itemAnimator = ScaleInRightAnimator()
        itemAnimator.addDuration = 200
        itemAnimator.removeDuration = 200
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.interpolator = OvershootInterpolator()
        binding.stepList.itemAnimator = itemAnimator
        binding.stepList.layoutManager = LinearLayoutManager(this)
        stepAdapter = PairingStepAdapter()
        binding.stepList.adapter = stepAdapter
        setClickAction()
        scanDeviceList()
    }

    /**
     * Centres connectInstruction only when it fits on one line in the screen width minus a 70 dp
     * margin. For example, a 1080 px screen at density 3 gives 1080 − 210 = 870 px for the text;
     * wrapped text is not centred.
     */
    fun setTextAlignment() {
        val textLeftStartPadding = DensityUtil.dip2px(this, 70f)
        val textWidth = (DensityUtil.getScreenWidth(this) - textLeftStartPadding).toInt()
        if (TextViewLinesUtil.getTextViewLines(binding.connectInstruction, textWidth) <= 1) {
            binding.connectInstruction.gravity = Gravity.CENTER
        } else {
            binding.connectInstruction.gravity = Gravity.AXIS_PULL_BEFORE
        }
    }

    /**
     * The retry button's tag chooses its branch: 2 restarts the reset guide, 3 repeats only the
     * phone-network check, and anything else (1 from resetViewAndStep) rescans or re-provisions.
     */
    private fun setClickAction() {
        binding.connectManual.setOnClickListener {
            // The manual-connect button only debounces the tap and does nothing else.
            isDoubleClick(it)
        }
        binding.retryBtn.setOnClickListener { retryView ->
            if (isDoubleClick(retryView)) return@setOnClickListener
            // Blocks a second retry until showErrorFragment, showNotFoundDeviceFragment or
            // showSuccessFragment clears isRepairingStart again.
            if (isRepairingStart) return@setOnClickListener
            isRepairingStart = true
            // Stops the progress timer and sets isLoopCancelOrExpired. Each branch below either
            // leaves the screen or restarts the loop through startProgressLoop or
            // resetViewAndStep.
            cancelLoopTask()
            binding.toolbar.setTitleRes(R.string.pairing)
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
            // Tag 2 is set after a final failure on the first step or when no device was found.
            // The whole flow restarts from ResetNetworkGuideActivity, and this screen closes.
            if (retryView.tag == 2) {
                if (isPairing) {
                    AddDeviceBiz.getInstance().stopAddDevice()
                }
                //restart the whole pairing routine
                GlobalData.get().pairStepError.append("热点配网结束，点击重新开始配网流程").append('\n')
                startActivity(Intent(this, ResetNetworkGuideActivity::class.java))
                if (!isFinishing) {
                    finishAfterTransition()
                }
                return@setOnClickListener
            }
            // Tag 3 is set when the phone failed to get back online (step 2). Provisioning is not
            // repeated: the step is reloaded, the progress window restarts from now, and
            // checkNetwork pings again.
            if (retryView.tag == 3) {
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
                disableCSMenu()
                rotateOutLayer()
                GlobalData.get().pairStepError.append("热点配网第三步重试，重连手机网络开始...").append('\n')
                checkNetwork()
                return@setOnClickListener
            }
            // Clears the scan-retry counters so a fresh scan gets its full eight attempts again.
            retryScanCount = 0
            retryTime = 0
            startScanTime = 0
            //restart pairing pipeline from start
            if (isPairing) {
                AddDeviceBiz.getInstance().stopAddDevice()
                isPairing = false
            }
            // With no devices from the last scan, rescan after 1 s. Otherwise reuse the list.
            // Passing a null SSID makes onProvisionStatus take ProvisionFailedAction instead of
            // connecting to the device hotspot itself.
            if (iotDevices.isEmpty()) {
                // Since cancelLoopTask nulled timerTask, the delayed scanDeviceList calls
                // resetViewAndStep, which restarts the progress loop and clears
                // isLoopCancelOrExpired before the new scan.
                handler?.runOnUiDelay({
                    scanDeviceList()
                }, 1000)
            } else {
                resetViewAndStep()
                startPairing(null)
            }
        }
        binding.reAdd.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            //restart the whole pairing routine
            AddDeviceBiz.getInstance().stopAddDevice()
            startActivity(Intent(this, ResetNetworkGuideActivity::class.java))
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        binding.backToList.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (isPairing) {
                AddDeviceBiz.getInstance().stopAddDevice()
            }
            goToMainPage()
        }
        binding.lookReason.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // Shows the current step's failure reason only if the adapter reports a current step;
            // -1 means none.
            if ((stepAdapter?.currentStep ?: -1) != -1) {
                val errorReason = stepAdapter?.getCurrentFailReason() ?: -1
                val dialog = ToastDialog.Builder(this)
                    .setTitle(errorReason)
                    .setMessage(R.string.error_reason_list)
                    .setPositiveButton(R.string.knew_it, null)
                    .create()
                dialog.show()
            }
        }
        // A null editable is treated as an empty name, which modifyNickName replaces with the
        // device name.
        binding.saveBtn.setOnClickListener {
            val editable = binding.nicknameEt.text
            val nickName = editable?.toString() ?: ""
            modifyNickName(nickName)
        }
    }

    /**
     * Configures one soft-AP provisioning session for productKey in the IoTSmart short region,
     * then starts it. deviceSsid is the device hotspot to join; null or empty makes the join step
     * fail (see onProvisionStatus).
     */
    private fun startPairing(deviceSsid: String?) {
        if (isPairing) return
        val deviceInfo = DeviceInfo()
        deviceInfo.productKey = productKey
        deviceInfo.linkType = "ForceAliLinkTypeSoftAP"
        val regionInfo = RegionInfo()
        regionInfo.shortRegionId = IoTSmart.getShortRegionId().toInt()
        deviceInfo.regionInfo = regionInfo
        AddDeviceBiz.getInstance().setDevice(deviceInfo)
        AddDeviceBiz.getInstance().setProvisionTimeOut(30)
        AddDeviceBiz.getInstance().setAliProvisionMode("ForceAliLinkTypeSoftAP")
        val regionStr = DataCenterTool.getRegionName(deviceInfo.regionInfo.shortRegionId)
        GlobalData.get().pairStepError.append("绑定的数据中心:$regionStr").append('\n')
        // The per-session flags are reset before startAddDevice, so callbacks from this session
        // never see values left over from a previous one.
        isPairing = true
        isHotspotConnect = false
        isLoopCancelOrExpired = false
        isGetTokenStart = false
        isGetTokenStopped = false
        AddDeviceBiz.getInstance().startAddDevice(
            this@WifiPairingActivity,
            object : IAddDeviceListener {
                // Only failures act here. The session is stopped and isPairing cleared before
                // PreCheckErrorAction is posted, so a retry can call startPairing again.
                override fun onPreCheck(success: Boolean, error: DCErrorCode?) {
                    if (!success) {
                        val errorStr = getDCError(error)
                        GlobalData.get().pairStepError.append("热点配网第一步，配网失败，失败原因:$errorStr").append('\n')
                        AddDeviceBiz.getInstance().stopAddDevice()
                        isPairing = false
                        handler?.runOnUi(PreCheckErrorAction(this@WifiPairingActivity))
                    }
                }

                override fun onProvisionPrepare(prepareType: Int) {
                    // Type 1 means the SDK is ready for Wi-Fi details. It gets the home SSID and
                    // password read in onCreate, with a timeout of 30.
                    if (prepareType == 1) { //可输入wifi信息
                        AddDeviceBiz.getInstance()
                            .toggleProvision(wifiSSID, wifiPass, 30)
                    }
                }

                override fun onProvisionStatus(status: ProvisionStatus?) {
                    if (status == ProvisionStatus.SAP_NEED_USER_TO_CONNECT_DEVICE_AP) {
                        //设备热点可连接
                        if (!deviceSsid.isNullOrEmpty()) {
                            isHotspotConnect = false
                            GlobalData.get().pairStepError.append("热点配网第一步开始，设备热点名称:$deviceSsid").append('\n')
                            // Joins the device hotspot with a 10 s timeout;
                            // HotspotAutoConnectListener handles the result.
                            WifiUtils.withContext(applicationContext)
                                .connectWith(deviceSsid)
                                .setTimeout(10000)
                                .onConnectionResult(HotspotAutoConnectListener(this@WifiPairingActivity))
                                .start()
                        } else {
                            // Also reached with an empty SSID, which scanIotSuccess and the
                            // selection callback produce when the device has no apSsid extra.
                            isHotspotConnect = false
                            handler?.runOnUi(ProvisionFailedAction(this@WifiPairingActivity))
                        }
                    }
                    if (status == ProvisionStatus.SAP_CONNECTED_TO_DEVICE_AP) {
                        // Only the first connected status per session advances the UI and starts
                        // pinging, because connectDeviceAndWriteDataSuccess sets isHotspotConnect.
                        if (!isHotspotConnect) {
                            connectDeviceAndWriteDataSuccess()
                        }
                        GlobalData.get().pairStepError.append("热点配网第二步，连接到设备热点成功").append('\n')
                    }
                    if (status == ProvisionStatus.SAP_RECOVERED_WIFI) {
                        GlobalData.get().pairStepError.append("热点配网第三步，重连到手机网络成功").append('\n')
                    }
                    if (status == ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI) {
                        // Asks WifiUtils to rejoin the home network with the stored credentials
                        // and a 5 s timeout; HotspotReconnectListener handles the outcome.
                        WifiUtils.withContext(applicationContext)
                            .connectWith(wifiSSID, wifiPass)
                            .setTimeout(5000)
                            .onConnectionResult(HotspotReconnectListener(this@WifiPairingActivity))
                            .start()
                    }
                    if (status == ProvisionStatus.PROVISION_APP_TOKEN) {

                    }
                }

                override fun onProvisioning() {
                }

                // The session is stopped and isPairing cleared first in both outcomes. Success
                // hands deviceInfo to ProvisionedResultAction on the UI thread; failure ends the
                // attempt through showErrorFragment(true).
                override fun onProvisionedResult(
                    isSuccess: Boolean,
                    deviceInfo: DeviceInfo?,
                    error: DCErrorCode?
                ) {
                    AddDeviceBiz.getInstance().stopAddDevice()
                    isPairing = false
                    val errorStr = getDCError(error)
                    GlobalData.get().pairStepError.append("热点配网第四步，配网络果：$isSuccess,错误原因：$errorStr").append('\n')
                    if (isSuccess && deviceInfo != null) {
                        dismissHotspotFragment()
                        handler?.runOnUi(ProvisionedResultAction(deviceInfo, this@WifiPairingActivity))
                    } else {
                        // Kept for the step-3 retry, which binds the device once the phone is back online.
                        deviceNameAfterConfigNet = deviceInfo?.deviceName
                        if (error != null && error.code == "101601") {
                            if (error.subcode == "60109") {
                            }
                        }
                        // Which failure UI appears depends on the step the adapter is on at this
                        // moment, not on the error code.
                        showErrorFragment(true)
                    }
                }
            })
    }

    /**
     * Formats every field of the error, including the wrapped exception's localized message, into
     * one log block. A null error gives an empty string.
     */
    private fun getDCError(dc: DCErrorCode?): String {
        dc?.apply {
            return String.format(
                "DCError{\n\tcode:%s \n\tcodeName:%s \n\tmsg:%s \n\tsubCode:%s \n\tlocalizedMsg:%s\n}",
                code,
                codeName,
                msg,
                subcode,
                exception?.localizedMessage ?: ""
            )
        }
        return ""
    }

    /**
     * Marks that the phone reached the device AP, then advances the step list. Step 0 is done,
     * step 1 is started and marked done, and step 2 (phone back online) is started. Pinging then
     * begins.
     */
    private fun connectDeviceAndWriteDataSuccess() {
        isHotspotConnect = true
        // The view update is skipped entirely when handler is null, but the flag, log line and
        // PingLoop still run.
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
                stepAdapter?.setCurrentStepDone()
                stepAdapter?.startStep(1)
                stepAdapter?.setCurrentStepDone()
                stepAdapter?.startStep(2)
                binding.retryBox.visibility = View.GONE
                binding.starOverBox.visibility = View.GONE
            }
        }
        GlobalData.get().pairStepError.append("热点配网第三步，开始重连手机网络...").append('\n')
        // Only a reachable result acts: it posts ConnectDeviceSuccessAction. Unreachable results
        // are ignored here and leave the progress loop to end the wait.
        pingTool = PingLoop { isReachable: Boolean ->
            if (isReachable) {
                handler?.runOnUi(ConnectDeviceSuccessAction(this))
            }
        }
    }

    /**
     * Used by the step-3 retry: re-pings without touching provisioning and posts
     * CheckNetworkAction once the network answers.
     */
    private fun checkNetwork() {
        pingTool = PingLoop { isReachable ->
            if (isReachable) {
                handler?.runOnUi(CheckNetworkAction(this))
            }
        }
    }

    private var retryScanCount = 0

    /**
     * Starts one discovery round. Each round that finds nothing schedules the next one 2 s later,
     * until a device is found or the retry limit or loop cancellation ends it.
     */
    fun scanDeviceList() {
        // timerTask is null only on the first scan or after a retry cancelled the loop. Automatic
        // rescans keep the running loop and the current step view.
        if(timerTask == null) {
            resetViewAndStep()
        }
        iotDevices.clear()
        hotspotList.clear()
        isDiscoveryStopped = false
        GlobalData.get().pairStepError.append("热点配网，开始扫描设备...").append('\n')
        // Any running provisioning and discovery are stopped first, so only one discovery listener
        // is active.
        AddDeviceBiz.getInstance().stopAddDevice()
        LocalDeviceMgr.getInstance().stopDiscovery()
        // Maps through startDiscovery to SOFT_AP_DEVICE, BEACON_DEVICE and
        // APP_FOUND_COMBO_MESH_DEVICE.
        val types = listOf(3, 4, 11)
        startDiscovery(types, object : OnSearchWiFiListListener {
            override fun onSearch(message: Any?) {
                isDiscoveryStopped = true
                //stop current search
                LocalDeviceMgr.getInstance().stopDiscovery()
                GlobalData.get().pairStepError.append("热点配网，扫描结束...").append('\n')
                // One device starts pairing directly. More than one opens the selection dialog.
                if (iotDevices.isNotEmpty()) {
                    scanIotSuccess()
                } else {
                    retryTime++
                    GlobalData.get().pairStepError.append("热点配网，第${retryTime}次未扫描到设备").append('\n')
                    // retryTime counts empty rounds. The 1st to 7th empty rounds rescan; the 8th
                    // (retryTime becomes 8) reports failure. A cancelled or expired progress loop
                    // also fails at once.
                    if(retryTime < 8 && !isLoopCancelOrExpired) {
                        //scan device again
                        binding.connectManual.postDelayed({
                            // The delayed rescan is dropped if the activity was destroyed during
                            // the 2 s wait.
                            if (!isDestroyed) scanDeviceList()
                        }, 2000L)
                    } else {
                        scanIotFailure()
                    }
                }
            }
        })
    }

    /**
     * Forwards text replacement to the hotspot dialog, the only child here that receives it.
     */
    override fun replace() {
        hotspotFragment?.replace()
    }

    /**
     * Maps integer codes to DiscoveryType. Unknown codes are skipped, so [3, 4, 11] gives three
     * types and [7] gives none, which falls back to SOFT_AP_DEVICE.
     */
    private fun startDiscovery(scanTypes: List<Int>, searchWiFiListListener: OnSearchWiFiListListener) {
        val types: MutableList<DiscoveryType> = ArrayList()
        for (type in scanTypes) {
            when (type) {
                0 -> types.add(DiscoveryType.LOCAL_ONLINE_DEVICE)
                1 -> types.add(DiscoveryType.CLOUD_ENROLLEE_DEVICE)
                2 -> types.add(DiscoveryType.BLE_ENROLLEE_DEVICE)
                3 -> types.add(DiscoveryType.SOFT_AP_DEVICE)
                4 -> types.add(DiscoveryType.BEACON_DEVICE)
                5 -> types.add(DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE)
                6 -> types.add(DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE)
                11 -> types.add(DiscoveryType.APP_FOUND_COMBO_MESH_DEVICE)
            }
        }
        // The fallback keeps the list non-empty, because EnumSet.copyOf throws
        // IllegalArgumentException for an empty plain collection.
        if (types.isEmpty()) {
            types.add(DiscoveryType.SOFT_AP_DEVICE)
        }
        val discoveryTypes = EnumSet.copyOf(types)
        val listener = DiscoveryListener(searchWiFiListListener, this)
        GlobalData.get().pairStepError.append("热点配网，扫描开始...").append('\n')
        LocalDeviceMgr.getInstance().startDiscovery(
            this@WifiPairingActivity,
            discoveryTypes,
            null,
            listener
        )
    }

    /**
     * Runs on the token Timer's thread. Each tick asks LocalDeviceMgr for the device's bind token.
     * The activity is held weakly so the timer thread does not keep it alive, and callbacks do
     * nothing once it is gone.
     */
    class TokenQueryTask(val rf: WeakReference<WifiPairingActivity>, val pk: String, val dn: String): TimerTask() {
        override fun run() {
            val onDeviceTokenGetListener = object : IOnDeviceTokenGetListener {
                override fun onFail(message: String?) {
                    GlobalData.get().pairStepError.append("热点配网第四步，获取bindToken失败...").append('\n')
                }

                override fun onSuccess(token: String?) {
                    GlobalData.get().pairStepError.append("热点配网第四步，获取token 成功").append('\n')
                    // Polling stops before binding so later ticks do not start a second bind. A
                    // null token is passed on as an empty string.
                    rf.get()?.stopTokenQuery()
                    rf.get()?.bindToken(pk, dn, token ?: "")
                }

            }
            // The 5000 ms request timeout equals the polling period, so a slow request can overlap
            // the next tick.
            LocalDeviceMgr.getInstance().getDeviceToken(pk, dn, 5000, onDeviceTokenGetListener)

        }

    }

    /**
     * Builds the selection dialog once per show cycle. Picking a device hides the dialog and
     * provisions that device's apSsid, or an empty SSID if the extra is missing.
     */
    private fun showSelectDeviceFragment() {
        if (deviceSelectFragment == null) {
            deviceSelectFragment = SelectPairDevicesFragment.newInstance { _, deviceInfo ->
                hideSelectDeviceFragment()
                //开始配网
                val deviceSsid = deviceInfo?.getExtraDeviceInfo("apSsid") as? String ?: ""
                startPairing(deviceSsid)
            }
        }
        // If removeAddedFragment returns false, nothing is shown. Otherwise the dialog gets the
        // non-null devices and cannot be dismissed by the user.
        val notRemoved = removeAddedFragment(deviceSelectFragment)
        if (!notRemoved) return
        deviceSelectFragment?.setAliDevice(iotDevices.filterNotNull())
        deviceSelectFragment?.isCancelable = false
        showFragmentDialog(deviceSelectFragment)
    }

    /**
     * Nulls the reference so the next showSelectDeviceFragment builds a fresh dialog with a fresh
     * callback.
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

    /**
     * The dialog's stop callback asks for confirmation through finishAlert and runs
     * ShowHotspotStopAction if the user confirms.
     */
    fun showHotspotFragment() {
        if (hotspotFragment == null) {
            hotspotFragment = DiscoverHotspotFragment.newInstance {
                finishAlert(ShowHotspotStopAction(this))
            }
        }
        val notRemoved = removeAddedFragment(hotspotFragment)
        if (!notRemoved) return
        hotspotFragment?.isCancelable = false
        showFragmentDialog(hotspotFragment)
    }

    /**
     * Shows the failure for the adapter's current step. With didEnd true, it also tears down the
     * SDK session, ping, dialog and progress loop; with false, those stay running.
     */
    fun showErrorFragment(didEnd: Boolean) {
        if(isGetTokenStart && !isGetTokenStopped) {
            stopTokenQuery()
            isGetTokenStart = false
            isGetTokenStopped = true
        }
        isRepairingStart = false
        //commit fault report
        FaultReporter.get().commitPairingFault(GlobalData.get().pairStepError.toString())
        GlobalData.get().pairStepError.clear()
        runOnUiThread {
            hideSelectDeviceFragment()
            dismissHotspotFragment()
            enableCSMenu()
            stopRotateOutLayer()
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_red)
            binding.connectInstruction.setTextColorRes(R.color.red)
            setTextAlignment()
            // A null adapter is treated as step 0, the device-hotspot step.
            val failedStep = stepAdapter?.currentStep ?: 0
            stepAdapter?.setCurrentStepError()
            // Step 0: an ended attempt turns retry into "restart pairing process" (tag 2). A
            // non-ended one shows retry with its existing tag.
            if (failedStep == 0) {
                GlobalData.get().pairStepError.append("热点配网第一步，连接设备热点失败").append('\n')
                if (didEnd) {
                    EventTracking.log(
                        EventType.ConfigNet,
                        mapOf("step4" to "connect_device_failed_start_over")
                    )
                    isRepairingStart = false
                    binding.retryBox.visibility = View.VISIBLE
                    binding.connectManual.visibility = View.GONE
                    binding.retryBtn.setTextRes(R.string.restart_pairing_process)
                    binding.retryBtn.tag = 2
                    binding.starOverBox.visibility = View.GONE
                } else {
                    EventTracking.log(
                        EventType.ConfigNet,
                        mapOf("step4" to "connect_device_failed_retry")
                    )
                    binding.starOverBox.visibility = View.GONE
                    binding.retryBox.visibility = View.VISIBLE
                    binding.connectManual.visibility = View.GONE
                }
            } else if (failedStep == 1 || failedStep == 2) {
                if (failedStep == 2) {
                    GlobalData.get().pairStepError.append("热点配网第三步，重连手机网络超时").append('\n')
                    EventTracking.log(
                        EventType.ConfigNet,
                        mapOf("step4" to "connect_to_network_failed")
                    )
                    binding.connectInstruction.text = Res.string(R.string.phone_connect_net_fail)
                    setTextAlignment()
                    binding.retryBtn.tag = 3
                }
                binding.starOverBox.visibility = View.GONE
                binding.retryBox.visibility = View.VISIBLE
                binding.connectManual.visibility = View.GONE
            } else if (failedStep == 3) {
                GlobalData.get().pairStepError.append("热点配网第四步，设备绑定token失败").append('\n')
                EventTracking.log(
                    EventType.ConfigNet,
                    mapOf("step4" to "device_bind_token_failed")
                )
                binding.starOverBox.visibility = View.VISIBLE
                if ((stepAdapter?.currentStep ?: -1) != -1) {
                    val errorReason = stepAdapter?.getCurrentFailReason() ?: -1
                    val dialog = ToastDialog.Builder(this)
                        .setTitle(errorReason)
                        .setMessage(R.string.error_reason_list)
                        .setPositiveButton(R.string.knew_it, null)
                        .create()
                    dialog.show()
                }
                stepAdapter?.setCurrentStepError()
                binding.retryBox.visibility = View.GONE
            }
        }
        // This title update runs on the calling thread, outside the runOnUiThread block above.
        binding.toolbar.setTitleRes(R.string.pairing_failed)
        // Teardown happens only for ended attempts. For example, a non-ended step-0 failure leaves
        // pingTool and the progress loop running.
        if (didEnd) {
            if (isPairing) {
                AddDeviceBiz.getInstance().stopAddDevice()
                isPairing = false
            }
            reconnectWorkWifiDialog?.dismiss()
            pingTool?.release()
            pingTool = null
            cancelLoopTask()
        }
    }

    /**
     * Reached after the last empty scan. It stops discovery and the progress loop and sets retry
     * to tag 2, which restarts from the reset guide. It does not stop AddDeviceBiz or token
     * polling.
     */
    fun showNotFoundDeviceFragment() {
        isRepairingStart = false
        cancelLoopTask()
        GlobalData.get().pairStepError.append("热点配网搜索不到设备...").append('\n')
        LocalDeviceMgr.getInstance().stopDiscovery()
        runOnUiThread {
            hideSelectDeviceFragment()
            dismissHotspotFragment()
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
     * Cancels any previous animator first so two infinite rotations never run on the same view.
     * The new one turns 360° per second, forever.
     */
    private fun rotateOutLayer() {
        animator?.cancel()
        animator = null
        animator = ObjectAnimator.ofFloat(binding.searchUnderLayer, "rotation", 0f, 360f)
        animator?.setAutoCancel(false)
        animator?.setDuration(1000)
        animator?.setInterpolator(LinearInterpolator())
        animator?.setRepeatCount(ObjectAnimator.INFINITE)
        animator?.start()
    }

    private fun stopRotateOutLayer() {
        animator?.cancel()
        animator = null
    }

    /**
     * Stops discovery, token polling, provisioning, pinging and the progress loop straight away,
     * then updates the views after 500 ms. The navigation icon is removed because back now goes
     * home.
     */
    fun showSuccessFragment() {
        binding.toolbar.navigationIcon = null
        reconnectWorkWifiDialog?.dismiss()
        if (!isDiscoveryStopped) {
            LocalDeviceMgr.getInstance().stopDiscovery()
            isDiscoveryStopped = true
        }
        if (isGetTokenStart && !isGetTokenStopped) {
            stopTokenQuery()
            isGetTokenStart = false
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
        handler?.runOnUiDelay({
            dismissHotspotFragment()
            stepAdapter?.setCurrentStepDone()
            // When success arrives while step 2 (phone back online) is current, step 3 is started
            // and ticked as well, so all four steps show done.
            if (stepAdapter?.currentStep == 2) {
                stepAdapter?.startStep(3)
                stepAdapter?.setCurrentStepDone()
            }
            stopRotateOutLayer()
            binding.stepBar.visibility = View.GONE
            binding.toolbar.setTitleRes(R.string.device_connect_success)
            // Cat-bin models go to the newbie route with the bound iotId and device name, and this
            // screen closes.
            if (isCatBinModel(productKey)) {
                ARouter.getInstance().build("/cat/catNewbie")
                    .withString("NewCatBinIotId", iotIdAfterConfigNet)
                    .withString("NewCatDeviceName", deviceNameAfterConfigNet)
                    .navigation(this)
                finish()
            } else {
                // Non-cat models reach ShowSuccessPageAction after another 500 ms, 1 s in total.
                handler?.runOnUiDelay(ShowSuccessPageAction(this), 500)
            }
        }, 500)
    }

    /**
     * An empty nickname falls back to the device name. The name is always stored locally, and the
     * cloud update runs only when an iotId was obtained; the screen then returns home.
     */
    private fun modifyNickName(nickName: String) {
        var name = nickName
        if (TextUtils.isEmpty(nickName)) {
            name = deviceNameAfterConfigNet ?: ""
            EventTracking.log(EventType.ConfigNet, mapOf("step5" to "dont_set_device_name"))
        }
        MMKV.defaultMMKV().encode(deviceNameAfterConfigNet, name)
        if (!TextUtils.isEmpty(iotIdAfterConfigNet)) {
            modifyIotDeviceNickname(deviceNameAfterConfigNet!!, iotIdAfterConfigNet!!, name!!)
        }
        goToMainPage()
    }

    /**
     * The coroutine runs in lifecycleScope, so it is tied to this activity's lifecycle.
     */
    private fun modifyIotDeviceNickname(deviceName: String, iotId: String, newName: String) {
        lifecycleScope.launch { modifyNicknameRoutine(deviceName, iotId, newName) }
    }

    /**
     * The public entry that starts token polling for the provisioned device.
     */
    fun getBindToken(productKey: String, deviceName: String) {
        startTokenQuery(productKey, deviceName)
    }

    /**
     * Binds through the view model with the polled token. The callback gets an HTTP-style code and
     * the response body. Any result stops polling; 200 leads to success, and any other code leads
     * to an ended error.
     */
    private fun bindToken(productKey: String, deviceName: String, token: String) {
        GlobalData.get().pairStepError
            .append("开始绑定token, sn:").append(deviceName).append(", pk:").append(productKey).append('\n')

        vm.bindDeviceByToken(productKey, deviceName, token) { i: Int, msg: String ->
            stopTokenQuery()
            isGetTokenStopped = true
            isGetTokenStart = false
            if (i == 200) {
                deviceNameAfterConfigNet = deviceName
                try {
                    // optString returns "" when "iotId" is absent. A parse exception is caught and
                    // leaves iotIdAfterConfigNet as it was; success is still shown.
                    val jsonObject = JSONObject(msg)
                    iotIdAfterConfigNet = jsonObject.optString("iotId")
                    GlobalData.get().pairStepError
                        .append("热点配网第四步，绑定token成功：").append(iotIdAfterConfigNet).append('\n')
                } catch (e: IllegalStateException) {
                } catch (e: PatternSyntaxException) {
                } catch (e: JSONException) {
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
                showSuccessFragment()
            } else {
                GlobalData.get().pairStepError
                    .append("热点配网第四步，绑定token失败:").append(i).append(", reason: ").append(msg).append('\n')
                // The non-200 code is passed to AliError.interceptAliError before the error screen
                // is posted on handler.
                AliError.interceptAliError(i)
                handler?.run {
                    post {
                        showErrorFragment(true)
                    }
                }

            }
        }

    }

    /**
     * Called only with a non-empty list, so the else branch handles exactly one device and first()
     * is that device.
     */
    private fun scanIotSuccess() {
        if (iotDevices.size > 1) {
            showSelectDeviceFragment()
        } else {
            GlobalData.get().pairStepError.append("热点配网，扫描结束...").append('\n')
            for (deviceInfo in iotDevices) {
                val ssid = deviceInfo?.getExtraDeviceInfo("apSsid") as? String ?: ""
                GlobalData.get().pairStepError.append("热点配网，扫到到设备:").append(ssid).append('\n')
            }
            val deviceSsid = iotDevices.first()!!.getExtraDeviceInfo("apSsid") as? String ?: ""
            GlobalData.get().pairStepError.append("热点配网开始，选中的设备为：").append(deviceSsid).append('\n')
            startPairing(deviceSsid)
        }
    }

    private fun scanIotFailure() {
        showNotFoundDeviceFragment()
    }


    /**
     * Creates the timer and task if they are absent, then polls immediately and every 5 s after.
     */
    private fun startTokenQuery(pk: String, dn: String) {
        if(queryTokenTimer == null) {
            queryTokenTimer = Timer()
        }
        if(queryTokenTask == null) {
            queryTokenTask = TokenQueryTask(WeakReference(this), pk, dn)
        }
        queryTokenTimer?.schedule(queryTokenTask!!, 0L, 5000L)
        isGetTokenStart = true
        isGetTokenStopped = false
    }

    /**
     * Cancels and drops both, so the next startTokenQuery builds new ones. It is safe to call when
     * nothing is running.
     */
    private fun stopTokenQuery() {
        queryTokenTask?.cancel()
        queryTokenTimer?.cancel()
        queryTokenTask = null
        queryTokenTimer = null
        isGetTokenStart = false
        isGetTokenStopped = true
    }

    /**
     * Always restarts from scratch: cancelLoopTask nulls both fields, so a new Timer and a new
     * UpdateProgressTask with the current startPairingTime are created every time.
     */
    private fun startProgressLoop() {
        cancelLoopTask()
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = UpdateProgressTask(startPairingTime, timeoutDuration)
        }
        timer?.schedule(timerTask!!, 0L, 5000L)
        isLoopCancelOrExpired = false
    }

    /**
     * Setting isLoopCancelOrExpired also stops further automatic rescans in scanDeviceList.
     */
    private fun cancelLoopTask() {
        isLoopCancelOrExpired = true
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    /**
     * Releases pinging, both timers, the animator, the SDK session and discovery before the
     * activity goes away.
     */
    override fun onDestroy() {
        pingTool?.release()
        pingTool = null
        cancelLoopTask()
        stopRotateOutLayer()
        stopTokenQuery()
        if (isPairing) {
            AddDeviceBiz.getInstance().stopAddDevice()
        }
        if (!isDiscoveryStopped) {
            LocalDeviceMgr.getInstance().stopDiscovery()
        }
        super.onDestroy()
    }

    /**
     * Re-tints the hotspot dialog when the theme changes.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        hotspotFragment?.tint()
    }

    /**
     * Before success, this only asks for confirmation with no extra action. Any running
     * provisioning is stopped by onDestroy if the activity finishes.
     */
    override fun onBackKeyPressed() {
        if (isPairingSuccess) {
            goToMainPage()
            return
        }
        finishAlert()
    }

    /**
     * Runs on the progress Timer's thread. Each tick hands the current elapsed time and this task,
     * with its fixed startTime and duration, to ProgressTimeoutAction on the UI thread.
     */
    inner class UpdateProgressTask(val startTime: Long, val duration: Long): TimerTask() {
        override fun run() {
            val currentTime = SystemClock.elapsedRealtime()
            handler?.runOnUi(ProgressTimeoutAction(currentTime, this@UpdateProgressTask, this@WifiPairingActivity))
        }
    }

    /**
     * Puts the screen back to step 0 with the searching view. Retry gets tag 1 and the cat-bin or
     * standard phone-to-device image.
     */
    private fun resetViewAndStep() {
        isPairingSuccess = false
        stepAdapter?.resetStep()
        stepAdapter?.startStep(0)
        // The loop starts only if none is running. A running loop keeps the startTime it was built
        // with, even though startPairingTime changes here.
        startPairingTime = SystemClock.elapsedRealtime()
        if (timer == null && timerTask == null) {
            startProgressLoop()
        }
        binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
        rotateOutLayer()
        binding.retryBox.visibility = View.GONE
        binding.connectManual.visibility = View.GONE
        binding.retryBtn.setTextRes(R.string.retry)
        binding.retryBtn.tag = 1
        binding.starOverBox.visibility = View.GONE
        binding.connectInstruction.setTextColorRes(R.color.primary)
        val pm = curPairDevice()
        if (isCatBinModel(pm?.productKey)) {
            binding.searchTopLayer.setImageResource(R.drawable.phone_to_device_msp)
        } else {
            binding.searchTopLayer.setImageResource(R.drawable.phone_to_device)
        }
        binding.connectInstruction.setTextRes(R.string.please_put_phone_near_device)
        setTextAlignment()
    }

}
