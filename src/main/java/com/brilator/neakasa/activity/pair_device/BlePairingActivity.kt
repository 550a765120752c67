/*
 * Runs Bluetooth LE Wi-Fi provisioning for one device and then binds it to the cloud account. It
 * scans for nearby devices, connects to the first one found, listens for notifications and sends a
 * config_wifi request with the SSID, password, a random value and the region id. While the phone
 * checks its own connection with a ping, a Timer polls the cloud every 5 s with a token derived
 * from the random value and the password. Polling starts only after the device reports a Wi-Fi
 * state of 101 or 102, and a successful poll leads to a bind by token. The step adapter's current
 * step (0 to 3) and a set of shared flags decide which failure screen and which retry path the
 * user gets. UI work is posted to the main thread through the handler.
 */
package com.brilator.neakasa.activity.pair_device

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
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
import com.aliyun.iot.aep.sdk.framework.region.RegionManager
import com.google.gson.JsonSyntaxException
import com.brilator.common_lib.util.AppManager
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.MainActivity
import com.brilator.neakasa.activity.vm.PairingDeviceVm
import com.brilator.neakasa.adapter.PairingStepAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.databinding.PairDeviceActivityBinding
import com.brilator.neakasa.ui.bottom_sheet_dialog.SelectPairDevicesFragment
import com.brilator.neakasa.ui.customize.ToastDialog
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.NetPingManager
import com.brilator.neakasa.util.TextViewLinesUtil
import com.brilator.neakasa.util.animator_lib.ScaleInRightAnimator
import com.brilator.neakasa.util.ble.AttConstant
import com.brilator.neakasa.util.ble.BleRequest
import com.brilator.neakasa.util.ble.BluetoothTool
import com.brilator.neakasa.util.ble.RealDataBean
import com.brilator.neakasa.util.ble.StringUtil
import com.brilator.neakasa.util.ble.bean.BleResult
import com.brilator.neakasa.util.ble.bean.WifiInfo
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.crypto.AESKt
import com.brilator.neakasa.util.fastble.BleManager
import com.brilator.neakasa.util.fastble.callback.BleGattCallback
import com.brilator.neakasa.util.fastble.callback.BleNotifyCallback
import com.brilator.neakasa.util.fastble.callback.BleScanCallback
import com.brilator.neakasa.util.fastble.comm.ObserverManager
import com.brilator.neakasa.util.fastble.data.BleDevice
import com.brilator.neakasa.util.fastble.data.BleScanState
import com.brilator.neakasa.util.fastble.exception.BleException
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
import com.tencent.mmkv.MMKV
import java.util.Timer
import java.util.TimerTask
import java.util.regex.PatternSyntaxException
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class BlePairingActivity : BaseActivity() {
    /**
     * Collects notification fragments until a chunk ending in CRLF arrives, then is cleared;
     * StringBuffer is synchronized, so appends from the BLE callback thread do not interleave.
     */
    private val buffer = StringBuffer()
    lateinit var binding: PairDeviceActivityBinding
    private var connectedDevice: BleDevice? = null
    private lateinit var vm: PairingDeviceVm

    private var productKey: String = ""
    /**
     * Token polling window: with the first poll at 1 s and one every 5 s, polls run at 1, 6, ...
     * 56 s (12 polls), and the tick at 61 s finds the window expired.
     */
    private var timeoutDuration: Long = 60 * 1000L // 超时时间（毫秒）
    /**
     * Blocks re-entry into the retry button handler while a retry is running; the error, not-found
     * and success handlers set it back to false.
     */
    private var isRePairingStart = false // 重连/重新配网
    /**
     * Guards connect() so that only one connection attempt is in flight; it is cleared by the
     * failure, not-found and success handlers and by the retry button.
     */
    private var isPairing = false // 正在配网
    /**
     * Chooses where toolbar navigation goes: to the main page after a successful bind, otherwise
     * to finishAlert().
     */
    private var isPairingSuccess = false // 配网成功

    /**
     * Set only by decodeStr when the device reports upload_wifi_state with code 101 or 102; until
     * then checkToken returns without calling the cloud, and every startScan clears it.
     */
    private var isReadyCheckToken = false
    /**
     * Makes the bind run once even when two poll responses come back close together.
     */
    private var isTokenQuerySuccess = false
    /**
     * Start of the token timeout window; it is reset whenever the view or the network step
     * restarts, and a new VerifyTokenTask captures it.
     */
    private var startPairingTime = SystemClock.elapsedRealtime()
    lateinit var wifiSSID: String
    lateinit var wifiPass: String
    /**
     * Devices found in the current scan, with no repeated MAC; it is cleared when each scan starts
     * and is also what the manual picker shows.
     */
    private val bleList = mutableListOf<BleDevice>()
    /**
     * Number of scans in the current attempt; 0 means a fresh attempt, which makes startScan reset
     * the view first.
     */
    private var retryCount = 0

    private var netPingManager: NetPingManager? = null // 网络延迟
    var stepAdapter: PairingStepAdapter? = null
    /**
     * SHA of the random value plus the hex-encoded password, computed in startPairing; the same
     * string is sent to the cloud in both the token query and the bind.
     */
    private lateinit var tokenStr: String
    private lateinit var random: String
    var timer: Timer? = null
    var timerTask: VerifyTokenTask? = null
    /**
     * Once set, queued timer runs return at once; it is set by cancelLoopTask and on timeout, and
     * cleared by startTokenCheckLoop.
     */
    private var isTokenLoopCancelOrExpired = false

    /**
     * Filled in only when the bind succeeds; used for the nickname hint, as the MMKV key and for
     * the cloud rename.
     */
    private var deviceNameAfterConfigNet = ""
    private var iotIdAfterConfigNet: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PairDeviceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(PairingDeviceVm::class.java)

        binding.toolbar.title = Res.string(R.string.pairing)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            if (isPairingSuccess)
                goToMainPage()
            else
                finishAlert()
        }

        // Empty when no pair model is set.
        val currentPairModel = GlobalData.get().currentPairModel
        productKey = currentPairModel?.productKey ?: ""

        // Wi-Fi credentials come from the launching intent and fall back to empty strings; they
        // are sent to the device exactly as received.
        wifiSSID = intent.getStringExtra("WIFI_SSID_FIELD") ?: ""
        wifiPass = intent.getStringExtra("WIFI_PASS_FIELD") ?: ""

        val itemAnimator = ScaleInRightAnimator()
        itemAnimator.addDuration = 200
        itemAnimator.removeDuration = 200
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.interpolator = OvershootInterpolator()
        binding.stepList.itemAnimator = itemAnimator
        binding.stepList.layoutManager = LinearLayoutManager(this)
        stepAdapter = PairingStepAdapter()
        binding.stepList.adapter = stepAdapter

        // Scanning starts right away; because retryCount is still 0, startScan resets the steps
        // and also starts the token timer, so the 60 s window covers scanning and connecting too.
        enableCSMenu()// 支持客服按钮
        setClickAction()
        startScan()
    }

    // 动态设置文字位置
    internal fun setTextAlignment() {
        // The text width is estimated as the screen width less 70 dp; if the instruction fits on
        // one line it is centred.
        val textViewWidth =
            (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 70f)).toInt()
        if (TextViewLinesUtil.getTextViewLines(binding.connectInstruction, textViewWidth) <= 1) {
            binding.connectInstruction.gravity = Gravity.CENTER
        } else {
            binding.connectInstruction.gravity = 2
        }
    }

    // 播放外圈动画
    private var animator: ObjectAnimator? = null
    /**
     * Any earlier animator is cancelled first so that only one rotation runs; a repeatCount of -1
     * is ValueAnimator.INFINITE, giving one linear full turn per second until stopRotateOutLayer.
     */
    private fun rotateOutLayer() {
        animator?.cancel()
        animator = null
        animator = ObjectAnimator.ofFloat(
            binding.searchUnderLayer, "rotation", 0f, 360f
        )
        animator?.setAutoCancel(false)
        animator?.duration = 1000L
        animator?.interpolator = LinearInterpolator()
        animator?.repeatCount = -1
        animator?.start()
    }

    private fun stopRotateOutLayer() {
        animator?.cancel()
        animator = null
    }

    private fun setClickAction() {
        // Opens the device picker filled with the devices found so far, so the user can pick one
        // instead of the first found.
        binding.connectManual.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            getHandler()?.runOnUi { showSelectDeviceFragment() }
        }

        // The retry button's tag picks the path: 2 restarts from the boot guide, 3 retries only
        // the network and token phase, and anything else rescans or re-sends the Wi-Fi config.
        binding.retryBtn.setOnClickListener { btn ->
            if (isDoubleClick(btn)) return@setOnClickListener

            if (isRePairingStart) return@setOnClickListener
            isRePairingStart = true
            isPairingSuccess = false
            // The old timer is stopped before branching; the tag 3 branch and resetViewAndStep
            // each schedule a new one.
            cancelLoopTask()

            binding.toolbar.title = Res.string(R.string.pairing)
            binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)

            if (btn.tag == 2) { // 重连/重新配网
                startActivity(Intent(this, BootMachineGuideActivity::class.java))
                finish()
                return@setOnClickListener
            }

            // Tag 3 is set when pairing fails at step 2; this path does not resend anything over
            // BLE, so polling resumes with the existing token and readiness flag and a fresh start
            // time.
            if (btn.tag == 3) { // 设备配网失败
                stepAdapter?.setCurrentStepReload()
                binding.connectInstruction.setTextColor(ThemeHelper.getPrimaryColor(this))
                binding.connectInstruction.text = Res.string(R.string.please_wait_phone_connect_net)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)

                binding.retryBox.visibility = View.GONE
                binding.starOverBox.visibility = View.GONE

                startPairingTime = SystemClock.elapsedRealtime()
                startTokenCheckLoop()

                binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
                rotateOutLayer()
                checkNetwork()
                return@setOnClickListener
            }

            // Resetting the counter makes the next startScan reset the view and allows three more
            // scans.
            retryCount = 0
            isPairing = false
            isPairing = false

            // If the device is still connected, scanning is skipped and the Wi-Fi config is sent
            // again over the existing connection.
            val bleDevice = connectedDevice
            if (bleDevice == null) {
                getHandler()?.runOnUiDelay({ startScan() }, 500)
            } else { // 已连接设备时直接重新配网
                resetViewAndStep()
                startPairing()
            }
        }
        binding.reAdd.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            startActivity(Intent(this, BootMachineGuideActivity::class.java))
            finish()
        }
        binding.backToList.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            goToMainPage()
        }
        binding.lookReason.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // Nothing is shown when no step is active; the dialog title is the adapter's failure
            // reason, or empty.
            if ((stepAdapter?.currentStep ?: -1) == -1) return@setOnClickListener
            val errorReason = stepAdapter?.currentFailReason

            ToastDialog.Builder(this)
                .setTitle(
                    errorReason ?: ""
                )
                .setMessage(
                    Res.string(R.string.error_reason_list)
                )
                .setPositiveButton(
                    Res.string(R.string.knew_it),
                    null
                )
                .create()
                .show()
        }

        // 设置设备昵称
        binding.saveBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            modifyNickName(binding.nicknameEt.text?.toString() ?: "")
        }
    }

    //设置昵称
    private fun modifyNickName(nickName: String) {
        // An empty nickname falls back to the device name for the cloud rename, and the skip is
        // logged as a tracking event.
        var mNickName = nickName
        if (TextUtils.isEmpty(nickName)) {
            mNickName = deviceNameAfterConfigNet// 设备名
            EventTracking.log(EventType.ConfigNet, mapOf("step5" to "dont_set_device_name"))
        }
        // Stores the typed text in MMKV with the device name as the key.
        MMKV.defaultMMKV().encode(deviceNameAfterConfigNet, nickName)
        // The cloud rename runs only when the bind response carried an iotId.
        if (!TextUtils.isEmpty(iotIdAfterConfigNet)) { // 修改设备昵称
            modifyIotDeviceNickname(deviceNameAfterConfigNet, iotIdAfterConfigNet, mNickName)
        }
        // Goes to the main page right away without waiting for the rename to finish.
        goToMainPage()
    }

    private fun modifyIotDeviceNickname(deviceName: String, iotId: String, newName: String) {
        // The coroutine is tied to the activity's lifecycleScope and is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch {
            modifyIotDeviceNicknameAction(deviceName, iotId, newName)
        }
    }

    // 返回主页面
    private fun goToMainPage() {
        // Clears the pairing data, returns to MainActivity and posts an empty event on the
        // DeviceListChange channel.
        GlobalData.get().cleanPairInfo()
        AppManager.getAppManager().clearTopOfActivity(MainActivity::class.java)
        ElegantBus.getDefault("DeviceListChange").post("")
    }

    // 开始WiFi检测，ping作为检测手机和网络都联通的一部分
    private fun checkNetwork() {
        // The first delay result moves the steps from 2 (phone online) to 3 (near router) and
        // frees the ping manager; onError only logs, so the step stays at 2 until the token window
        // runs out.
        netPingManager = NetPingManager(this, "www.baidu.com", object : NetPingManager.IOnNetPingListener {
            override fun onDelay(delay: Long) {
                if (getHandler() != null) {
                    runOnUiThread {
                        stepAdapter?.setCurrentStepDone()
                        stepAdapter?.startStep(3)
                        binding.connectInstruction.text = Res.string(R.string.please_put_phone_near_router)
                        setTextAlignment()
                        binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
                        netPingManager?.release()
                        netPingManager = null
                    }
                }
            }

            override fun onError() {
                Log.i("Network", "not network connect")
            }
        })
        netPingManager?.startGetDelay()
    }

    // 根据ble返回的状态显示失败
    private fun decodeStr(content: String) {
        // A message may be a BleRequest envelope whose data field is AES-encrypted; the decrypted
        // text has all whitespace removed before it is parsed as a BleResult.
        val enContent = GsonUtils.objFromJson<BleRequest>(content, BleRequest::class.java)
        if (enContent?.data != null) {
            val deContent = AESKt.aesDecrypt(enContent.data ?: "")
            if (deContent != null) {
                val response = GsonUtils.objFromJson<BleResult>(
                    deContent.replace(Regex("\\s"), ""), BleResult::class.java
                )
                // For upload_wifi_state, codes 101 and 102 allow token polling, 200 and 201 show
                // the error screen, and any other code or cmd is ignored.
                when {
                    response?.cmd == null -> {
                        // not need process
                    }

                    response.cmd == "upload_wifi_state" -> {
                        when (response.code) {
                            102 -> {
                                // 可请求token
                                isReadyCheckToken = true
                            }

                            101 -> {
                                isReadyCheckToken = true
                            }

                            else -> when (response.code) {
                                201 -> {
                                    showErrorFragment()
                                }

                                200 -> {
                                    showErrorFragment()
                                }
                            }
                        }
                    }
                }
            }
        }

        // The same content is then parsed as a plain BleResult, so unencrypted messages go through
        // the same code table; one message can pass through both blocks.
        val response = GsonUtils.objFromJson<BleResult>(content, BleResult::class.java)
        when {
            response?.cmd == null -> {
                // not need process
            }

            response.cmd == "upload_wifi_state" -> {
                when (response.code) {
                    102 -> {
                        // 可请求token
                        isReadyCheckToken = true
                    }

                    101 -> {
                        isReadyCheckToken = true
                    }

                    else -> when (response.code) {
                        201 -> {
                            showErrorFragment()
                        }

                        200 -> {
                            showErrorFragment()
                        }
                    }
                }
            }
        }
    }


    // 1:配网流程
    @SuppressLint("SetTextI18n")
    internal fun startPairing() {
        binding.toolbar.title = Res.string(R.string.pairing)

        // 开启设备通知
        val device = connectedDevice
        if (device != null) {
            // Notifications on the read characteristic are enabled before the config is written,
            // so the device's state reports are caught.
            BleManager.getInstance().notify(
                device,
                AttConstant.mServiceUUID.toString(),
                AttConstant.mCharacteristicUUID_R.toString(),
                false, object : BleNotifyCallback() {
                    override fun onNotifySuccess() {

                    }

                    override fun onNotifyFailure(exception: BleException?) {
                        // 配网失败
                        showErrorFragment()
                    }

                    // Fragments are both buffered and decoded one by one; a fragment that does not
                    // parse on its own yields nothing and simply waits in the buffer for the CRLF.
                    override fun onCharacteristicChanged(data: ByteArray?) {
                        if (data != null) {
                            val str = String(data, Charsets.UTF_8)

                            buffer.append(str)
                            // On CRLF the buffer is cut after the last '}'. For example,
                            // {"cmd":"x"} followed by CRLF has length 13 with '}' at index 10, so
                            // substring(0, 11) keeps just the JSON; with no '}' at all, the index
                            // is -1 and an empty string is decoded.
                            if (str.endsWith("\r\n")) {// end+newLine +carriage return
                                var c = buffer.toString()
                                val endIndex = c.lastIndexOf("}")
                                if (endIndex < c.length - 1) {
                                    c = c.substring(0, endIndex + 1)
                                }
                                decodeStr(c)
                                buffer.setLength(0)
                            } else {
                                if (!TextUtils.isEmpty(str)) {
                                    decodeStr(str)
                                }
                            }
                        }
                    }
                }
            )
        }

        // 发送配网信息 SSID/密码
        random = AttConstant.createRandom()
        val samPass = StringUtil.toHex(wifiPass)
        tokenStr = StringUtil.shaEncrypt(random + samPass)

        val regionId = RegionManager.getStoredShortRegionId()
        val intRegionId = regionId.toInt()
        val wifiInfo = WifiInfo(wifiSSID, wifiPass, random, intRegionId)
        val request = RealDataBean("config_wifi", wifiInfo)

        // Step 1 is started and marked done as soon as sendData returns; moving to step 2 depends
        // on the call, not on a reply from the device.
        stepAdapter?.startStep(1)
        BluetoothTool.sendData(
            BleManager.getInstance().getBluetoothGatt(connectedDevice),
            GsonUtils.objToJson(request)
        )

        stepAdapter?.setCurrentStepDone()

        // 发送成功后，进入第3个状态
        stepAdapter?.startStep(2)
        binding.searchTopLayer.setImageResource(R.drawable.phone_to_internet)
        binding.connectInstruction.text = Res.string(R.string.please_wait_phone_connect_net)
        setTextAlignment()
        // A new ping is started only if none is running, so checkNetwork and this path never keep
        // two ping managers alive.
        if (netPingManager == null) {
            netPingManager = NetPingManager(this, "www.baidu.com", object : NetPingManager.IOnNetPingListener {
                override fun onDelay(delay: Long) {
                    getHandler()?.runOnUi {
                        stepAdapter?.setCurrentStepDone()
                        stepAdapter?.startStep(3)
                        binding.connectInstruction.text = Res.string(R.string.please_put_phone_near_router)
                        setTextAlignment()
                        binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
                        netPingManager?.release()
                        netPingManager = null
                    }
                }

                override fun onError() {
                    Log.i("Network", "not network connect")
                }
            })
            netPingManager?.startGetDelay()
        }
    }

    // 2:通过token绑定
    @SuppressLint("SetTextI18n")
    fun checkToken(startTime: Long, duration: Long) {
        // Guard order: a cancelled or expired loop returns; the first expired tick sets the flag
        // before failing, so the error shows once; then readiness and earlier success are checked.
        // For example, with a start of 10,000 and a duration of 60,000, a tick at 70,001 fails.
        val timeSchedule = SystemClock.elapsedRealtime()
        if (isTokenLoopCancelOrExpired) {
            return
        }
        if (timeSchedule > startTime + duration) {
            isTokenLoopCancelOrExpired = true
            requestTokenFailed()
            return
        }
        if (!isReadyCheckToken) return
        if (isTokenQuerySuccess) return

        // Only code 200 with a body that parses leads on; any other result is dropped and the next
        // tick 5 s later tries again.
        vm.checkToken(tokenStr) { code, content ->
            when (code) {
                200 -> {
                    val response = GsonUtils.objFromJson<TokenResponse>(
                        content,
                        TokenResponse::class.java
                    )
                    if (response != null) {
                        // Checked again inside the callback because responses from two ticks can
                        // both arrive before the first bind starts.
                        if (isTokenQuerySuccess) return@checkToken

                        isTokenQuerySuccess = true
                        bindDeviceByToken(response.productKey, response.deviceName, tokenStr)
                    }
                }

            }
        }
    }

    private fun startTokenCheckLoop() {
        // An existing timer and task are reused; the task keeps the start time it was created
        // with, and only after cancelLoopTask has cleared both does a new task take the current
        // startPairingTime.
        if (timer == null) timer = Timer()
        // 1000ms后开始执行，每5000ms执行一次
        if (timerTask == null)
            timerTask = VerifyTokenTask(startPairingTime, timeoutDuration)
        isTokenQuerySuccess = false
        // First run after 1 s, then every 5 s, on the Timer's background thread.
        timer?.schedule(timerTask, 1000, 5000L)
        isTokenLoopCancelOrExpired = false
    }

    private fun cancelLoopTask() {
        // Setting the flag also stops a run that is already in progress, since checkToken tests it
        // first.
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
        isTokenLoopCancelOrExpired = true
    }

    private fun requestTokenFailed() {
        showErrorFragment()
    }

    // 3:绑定设备（配网）
    private fun bindDeviceByToken(productKey: String, deviceName: String, tokenStr: String) {
        vm.bindDeviceByToken(productKey, deviceName, tokenStr) { code, content ->
            when (code) {
                200 -> { // 配网成功
                    deviceNameAfterConfigNet = deviceName
                    try {
                        // If the body does not parse, iotIdAfterConfigNet stays empty, which later
                        // skips the cloud rename; optString gives an empty string when the key is
                        // missing.
                        val jsonObject = JSONObject(content)
                        iotIdAfterConfigNet = jsonObject.optString("iotId")
                    } catch (e: IllegalStateException) {
                    } catch (e: PatternSyntaxException) {
                    } catch (e: JsonSyntaxException) {
                    } catch (e: JSONException) {
                    }
                    showSuccessFragment()
                }

                else -> {// 配网失败
                    // Any non-200 code is first passed to AliError, then the error screen is shown
                    // for the current step.
                    AliError.interceptAliError(code)
                    getHandler()?.runOnUi { showErrorFragment() }
                }
            }
        }
    }

    internal fun showErrorFragment() {
        // The view changes are posted to the main thread, while the flag and timer reset below
        // runs at once on the calling thread.
        getHandler()?.runOnUi {
            runOnUiThread {
                hideSelectDeviceFragment()
                stopRotateOutLayer()
                binding.searchUnderLayer.setImageResource(R.drawable.pic_search_red)
                binding.connectInstruction.setTextColor(VersionDiff.getColor(this, R.color.red))
                setTextAlignment()

                // The step is read before it is marked as failed, and a missing adapter counts as
                // step 0. Step 0 is a device connection failure (retry plus manual pick), steps 1
                // and 2 are Wi-Fi failures, and step 3 is a bind failure (start over only).
                val currentStep = stepAdapter?.currentStep ?: 0
                stepAdapter?.setCurrentStepError()
                when (currentStep) {
                    0 -> {//连接设备出错
                        EventTracking.log(EventType.ConfigNet, mapOf("step4" to "connect_device_failed_retry"))
                        binding.starOverBox.visibility = View.GONE
                        binding.retryBox.visibility = View.VISIBLE
                        binding.connectManual.visibility = View.VISIBLE
                    }

                    1, 2 -> {//连接Wi-Fi出错
                        if (currentStep == 2) {
                            EventTracking.log(EventType.ConfigNet, mapOf("step4" to "connect_to_network_failed"))
                            binding.connectInstruction.text = Res.string(R.string.phone_connect_net_fail)
                            setTextAlignment()
                            // Makes the next retry re-run only the network and token phase.
                            binding.retryBtn.tag = 3
                        }
                        binding.starOverBox.visibility = View.GONE
                        binding.retryBox.visibility = View.VISIBLE
                        binding.connectManual.visibility = View.GONE
                    }

                    3 -> {//绑定设备出错
                        EventTracking.log(EventType.ConfigNet, mapOf("step4" to "device_bind_token_failed"))
                        binding.starOverBox.visibility = View.VISIBLE
                        binding.retryBox.visibility = View.GONE
                    }
                }
                binding.toolbar.title = Res.string(R.string.pairing_failed)
            }
        }

        // Clearing these flags lets the retry button and connect() run again.
        isRePairingStart = false
        isPairing = false
        netPingManager?.release()
        netPingManager = null
        cancelLoopTask()
    }

    /**
     * Reached after three scans that found nothing; it stops the ping and the token loop before
     * updating the view.
     */
    private fun showDeviceNotFoundFragment() {
        netPingManager?.release()
        netPingManager = null

        isRePairingStart = false
        isPairing = false
        cancelLoopTask()

        getHandler()?.runOnUi {
            runOnUiThread {
                hideSelectDeviceFragment()
                binding.toolbar.title = Res.string(R.string.pairing_failed)

                stepAdapter?.setCurrentStepError()

                stopRotateOutLayer()
                binding.searchUnderLayer.setImageResource(R.drawable.pic_search_red)
                binding.connectInstruction.text = Res.string(R.string.config_network_interrupt)
                binding.connectInstruction.setTextColor(VersionDiff.getColor(this, R.color.red))
                setTextAlignment()

                binding.retryBox.visibility = View.VISIBLE
                binding.connectManual.visibility = View.GONE
                binding.retryBtn.text = Res.string(R.string.restart_pairing_process)
                // Tag 2 makes the retry button go back to the boot guide instead of scanning here
                // again.
                binding.retryBtn.tag = 2
                binding.starOverBox.visibility = View.GONE
            }
        }
    }

    private fun showSuccessFragment() {
        isRePairingStart = false
        // Set before the view update, so toolbar navigation already goes to the main page.
        isPairingSuccess = true

        getHandler()?.runOnUi {
            stopRotateOutLayer()
            stepAdapter?.setCurrentStepDone()
            binding.toolbar.title = Res.string(R.string.pairing_success)

            // The device name appears as the nickname hint 500 ms after the success view is shown.
            getHandler()?.runOnUiDelay({
                binding.nicknameEt.hint = deviceNameAfterConfigNet
            }, 500)
        }
        netPingManager?.release()
        netPingManager = null
        isPairing = false
        cancelLoopTask()
    }


    override fun onDestroy() {
        netPingManager?.release()
        netPingManager = null
        cancelLoopTask()
        stopRotateOutLayer()
        if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan()
        }
        // This stops the token loop, animation and scan, and drops any BLE connection, so no
        // callback touches this activity after it is destroyed.
        BleManager.getInstance().disconnectAllDevice()
        super.onDestroy()
    }

    fun addDevice(bleDevice: BleDevice) {
        // Keeps the first device seen for each MAC and preserves discovery order, so connect()
        // gets the earliest device found.
        val index = bleList.filter { it.mac == bleDevice.mac }
        if (index.isEmpty()) {
            bleList.add(bleDevice)
        }
    }

    /**
     * Puts the steps back to step 0, restarts the token window and timer, starts the rotation and
     * sets the retry tag to 1, the default rescan or re-pair path.
     */
    private fun resetViewAndStep() {
        isPairingSuccess = false
        //scan
        stepAdapter?.resetStep()
        stepAdapter?.startStep(0)
        startPairingTime = SystemClock.elapsedRealtime()
        startTokenCheckLoop()

        binding.searchUnderLayer.setImageResource(R.drawable.pic_search_yellow)
        rotateOutLayer()
        binding.searchTopLayer.setImageResource(R.drawable.phone_to_device)

        binding.connectInstruction.text = Res.string(R.string.please_put_phone_near_device)
        binding.connectInstruction.setTextColor(VersionDiff.getColor(this, R.color.light_primary))
        setTextAlignment()

        binding.retryBox.visibility = View.GONE
        binding.retryBtn.text = Res.string(R.string.retry)
        binding.retryBtn.tag = 1
        binding.starOverBox.visibility = View.GONE
    }

    // 0:BLE扫描开始
    @SuppressLint("MissingPermission")
    internal fun startScan() {
        // Any existing connection and scan are dropped first. Trace: the first call has retryCount
        // 0, so it resets the view and moves to 1; empty scans bring it to 2 and 3, and the third
        // empty finish shows not-found.
        connectedDevice = null
        BleManager.getInstance().disconnectAllDevice()

        if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
            BleManager.getInstance().cancelScan()
        }
        if (retryCount == 0) {
            resetViewAndStep()
        }
        // 清除token查询状态
        isReadyCheckToken = false
        retryCount++
        getHandler()?.runOnUi { binding.toolbar.title = Res.string(R.string.pairing) }

        BleManager.getInstance().scan(object : BleScanCallback() {

            override fun onScanStarted(success: Boolean) {
                // The list starts empty for each scan; a scan that finds nothing leaves it empty,
                // which triggers the retry logic below.
                bleList.clear()
            }

            override fun onLeScan(bleDevice: BleDevice?) {
                super.onLeScan(bleDevice)
                if (bleDevice != null) addDevice(bleDevice)
            }

            // The list passed in is not used; the decision rests on bleList as filled by onLeScan.
            override fun onScanFinished(scanResultList: List<BleDevice>?) {
                if (bleList.isEmpty()) {
                    if (retryCount >= 3) {
                        showDeviceNotFoundFragment()
                    } else {
                        // 蓝牙扫描设备失败，重新开启扫描
                        getHandler()?.runOnUiDelay({ startScan() }, 500)
                    }
                } else {
                    // 蓝牙扫描设备成功，取第一个连接
                    connect(bleList.first())
                }
            }
        })
    }

    // 1:BLE设备连接
    private fun connect(bleDevice: BleDevice) {
        // A second call, for example from the manual picker during an automatic connect, returns
        // here.
        if (isPairing) return
        isPairing = true

        BleManager.getInstance().connect(bleDevice, object : BleGattCallback() {
            override fun onStartConnect() {
            }

            // Failure is shown after 500 ms while the adapter is still at step 0, so the user sees
            // retry and manual pick.
            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                // 连接设备失败
                connectedDevice = null
                getHandler()?.runOnUiDelay({ showErrorFragment() }, 500)
            }

            @SuppressLint("SetTextI18n")
            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                // 设备连接成功
                connectedDevice = bleDevice
                stepAdapter?.setCurrentStepDone()
                getHandler()?.runOnUiDelay({ startPairing() }, 1000)
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                bleDevice: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                // Only disconnects that were not started by this app are passed to observers;
                // connectedDevice is cleared either way, so a later retry rescans.
                if (!isActiveDisConnected) {
                    ObserverManager.getInstance().notifyObserver(bleDevice)
                }
                connectedDevice = null
            }
        })
    }

    private var deviceSelectFragment: SelectPairDevicesFragment? = null
    private fun showSelectDeviceFragment() {
        // The picker is built on first use; its callback closes it and connects to the chosen
        // device, which connect() ignores if pairing is already under way.
        if (deviceSelectFragment == null) {
            deviceSelectFragment = SelectPairDevicesFragment { it, _ ->
                hideSelectDeviceFragment()
                if (it != null) connect(it)
            }
        }
        if (!removeAddedFragment(deviceSelectFragment)) return

        deviceSelectFragment?.setBleDevice(bleList)
        // The picker shows the current bleList and cannot be cancelled the usual way; it closes
        // only through its callback or hideSelectDeviceFragment.
        deviceSelectFragment?.isCancelable = false
        showFragmentDialog(deviceSelectFragment)
    }

    private fun hideSelectDeviceFragment() {
        runOnUiThread {
            deviceSelectFragment?.hideSelf()
            // Cleared so the next showSelectDeviceFragment builds a fresh picker.
            deviceSelectFragment = null
        }
    }

    /**
     * System back is ignored; the only way out is toolbar navigation, which goes to the main page
     * after success and to finishAlert() otherwise.
     */
    override fun onBackPressed() {
        // 不允许返回
    }

    /**
     * Each run calls checkToken with the window that was captured when the task was created; UI
     * changes from there go through the handler.
     */
    inner class VerifyTokenTask(
        private val stateTime: Long,
        private val duration: Long
    ) : TimerTask() {
        override fun run() {
            checkToken(stateTime, duration)
        }
    }

    /**
     * Parsed from the token query body; productKey and deviceName feed the bind, and iotId is not
     * read here.
     */
    data class TokenResponse(
        val deviceName: String,
        val productKey: String,
        val iotId: String
    )
}
