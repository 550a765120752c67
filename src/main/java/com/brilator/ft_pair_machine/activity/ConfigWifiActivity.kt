/*
 * Collects the router Wi-Fi name and password for device pairing, checks the phone's state, and
 * hands both to the next pairing screen. onCreate wires the checkboxes, password field and
 * buttons, and setCurrentWifiName fills the SSID from the current connection, restoring a saved
 * password once. The next button runs a chain of checks and ends in goToPairingEmptyPwdAlert,
 * which validates the password before goToPairingPage. goToPairingPage saves or removes the
 * password in MMKV under the MD5 of the SSID, picks the target activity from GlobalData, and
 * finishes this screen. The scan receiver is registered in onResume and unregistered in onPause,
 * with scanIntent marking whether it is registered.
 */
package com.brilator.ft_pair_machine.activity

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View

import androidx.core.app.ActivityCompat

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.NetUtils
import com.brilator.ft_common.util.TextViewLinesUtil
import com.brilator.ft_common.util.VirtualDeviceChecker
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.wifiutils.WifiUtils
import com.brilator.ft_pair_machine.databinding.ConfigWifiActivityBinding
import com.brilator.lib_crypto.MD5
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.ImageResManager
import com.tencent.mmkv.MMKV
import com.brilator.ft_resources.R as StringR

/**
 * Wi-Fi配网
 */
class ConfigWifiActivity : BaseActivity(), TextReplaceable {

    private lateinit var binding: ConfigWifiActivityBinding
    /**
     * Non-null exactly while wifiScanReceiver is registered, so onResume never registers it twice
     * and onPause only unregisters a registered receiver.
     */
    private var scanIntent: IntentFilter? = null
    /**
     * Cleared by setCurrentWifiName the first time a non-empty SSID is shown, so the saved
     * password is restored at most once per activity instance.
     */
    private var isFirstEnter = true  // 是否是首次进入ConfigWifiActivity
    private val wifiScanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // EXTRA_RESULTS_UPDATED is false when the system could not deliver fresh scan results;
            // a missing extra is treated the same way.
            val success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
            if (success) {
                scanSuccess()
            } else {
                scanFailure()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConfigWifiActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            finishAlert()
        }
        // The tag holds the remember-password state: 1 means checked, 0 unchecked, and a missing
        // or non-Int tag counts as 0. goToPairingPage reads isChecked to decide between saving and
        // deleting the stored password.
        binding.confirmRb.tag = 1
        binding.confirmRb.isChecked = true
        binding.confirmRb.setOnClickListener { v: View ->
            val tag = (v.tag as? Int) ?: 0
            // Unchecking first and re-checking only for tag 0 makes each click flip the state: tag
            // 1 becomes unchecked with tag 0, and tag 0 becomes checked with tag 1.
            binding.confirmRb.isChecked = false
            when (tag) {
                0 -> {
                    binding.confirmRb.isChecked = true
                    v.tag = 1
                }

                1 -> v.tag = 0
            }
        }
        binding.stepBar.setStep(1)
        // Same tag scheme as confirmRb: tag 1 shows the password as plain text and tag 0 masks it.
        // The field starts visible.
        binding.togglePasswordVisible.tag = 1
        binding.wifiPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
        binding.togglePasswordVisible.isChecked = true
        binding.togglePasswordVisible.setOnClickListener {
            val tag = (it.tag as? Int) ?: 0
            binding.togglePasswordVisible.isChecked = false
            when (tag) {
                0 -> {
                    binding.togglePasswordVisible.isChecked = true
                    it.tag = 1
                    binding.wifiPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }

                1 -> {
                    it.tag = 0
                    binding.wifiPasswordEt.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            // Changing the transformation method moves the cursor, so it is put back at the end;
            // null text gives position 0.
            binding.wifiPasswordEt.setSelection(binding.wifiPasswordEt.text?.length ?: 0)
        }
        replace()
        binding.wifiPasswordEt.setHintTextRes(StringR.string.please_input_password)
        // The visibility toggle is shown only while the field has text, which also covers text
        // filled in by setCurrentWifiName.
        binding.wifiPasswordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.isNotEmpty() == true) {
                    binding.togglePasswordVisible.visibility = View.VISIBLE
                } else {
                    binding.togglePasswordVisible.visibility = View.GONE
                }
            }
        })
        // Tries to switch Wi-Fi on when it is off, so the SSID can be read.
        pleaseSelectWifi()
        // Opens the system Wi-Fi settings; when the user returns, onResume refreshes the SSID.
        binding.chooseWifi.setOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setOnClickListener
            val wifiSettingsIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivity(wifiSettingsIntent)
        }
        setCurrentWifiName()

        // Checks run in this order and the first failure shows a message and stops: Wi-Fi on,
        // Wi-Fi connected, SSID non-empty, not the device hotspot, not an unknown-SSID
        // placeholder, location permissions, Bluetooth on for BLE pairing, then scan results.
        binding.nextBtn.setOnClickListener next@{ v: View ->
            if (isDoubleClick(binding.nextBtn)) return@next
            val input = binding.wifiNameTv.text.toString()
            val wm = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            if (!wm.isWifiEnabled) {
                ToastDialog.Builder(this)
                    .setMessage(StringR.string.wifi_is_not_enable)
                    .setPositiveButton(StringR.string.knew_it, null)
                    .create()
                    .show()
                return@next
            }
            val wifiUtils = WifiUtils.withContext(this)
            if (!wifiUtils.isWifiConnected()) {
                ToastDialog.Builder(this)
                    .setMessage(StringR.string.connect_wifi)
                    .setPositiveButton(StringR.string.knew_it, null)
                    .create()
                    .show()
                return@next
            }
            if (input.isEmpty()) {
                ToastDialog.Builder(this)
                    .setMessage(StringR.string.please_select_wifi_first)
                    .setPositiveButton(StringR.string.knew_it, null)
                    .create()
                    .show()
                return@next
            }
            val data = GlobalData.get()
            val model = data.currentPairModel
            // With product key "abc", an SSID such as "neabot_abc12" means the phone joined the
            // device's own hotspot instead of a router. If there is no current model, the prefix
            // becomes "neabot_null".
            if (input.startsWith("neabot_" + model?.productKey)) {
                EventTracking.log(
                    EventType.ConfigNet,
                    mapOf("step3" to "connect_to_device_hotspot")
                )
                ToastDialog.Builder(this)
                    .setMessage(StringR.string.connect_to_device_hotspot_alert)
                    .setPositiveButton(StringR.string.knew_it, null)
                    .create()
                    .show()
                return@next
            }
            // Matching is case-insensitive, so any name containing both words, such as "<unknown
            // ssid>", is rejected as not chosen.
            if (input.contains("unknown", true) && input.contains("ssid", true)) {
                showSnack(Res.string(StringR.string.please_select_wifi_first))
            } else {
                // Both fine and coarse location must be granted; either one missing blocks
                // pairing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                    showSnack(Res.string(StringR.string.please_enable_loc_permission))
                } else {
                    if (data.isBluetoothConfig) {
                        //检查蓝牙是否开启
                        val bleAdapter = (application.getSystemService(BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
                        // A null adapter skips the check, so phones without a Bluetooth service
                        // still continue.
                        if (bleAdapter != null && !bleAdapter.isEnabled) {
                            ToastDialog.Builder(this)
                                .setMessage(StringR.string.bluetooth_request_desc)
                                .setPositiveButton(StringR.string.knew_it, null)
                                .create()
                                .show()
                            return@next
                        }
                    }
                    val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                    // With no scan results, an emulator goes straight to the password check. A
                    // real device only starts a scan and returns, so the user has to press next
                    // again once results exist.
                    if (wifiManager.scanResults.isEmpty()) {
                        if (VirtualDeviceChecker.isEmulator(this)) {
                            goToPairingEmptyPwdAlert()
                        } else {
                            wifiManager.startScan()
                        }
                    } else {
                        // Needs both an SSID ending in "_5G" (any case) and a 5G connection;
                        // choosing Yes still lets the user continue on that network.
                        if (input.endsWith("_5G", true) && NetUtils.is5GWifiConnected(this)) {
                            EventTracking.log(
                                EventType.ConfigNet,
                                mapOf("step3" to "connect_to_5g_network")
                            )
                            ComDialog.Builder(this)
                                .setMessage(StringR.string.only_support_2_4_g_wifi_alert)
                                .setPositiveButton(StringR.string.yes) {
                                    goToPairingEmptyPwdAlert()
                                }
                                .setNegativeButton(StringR.string.no, null)
                                .create()
                                .show()
                        } else {
                            goToPairingEmptyPwdAlert()
                        }
                    }
                }
            }
        }
    }

    private fun setTextAlignment() {
        val textView = binding.inputPassTitle
        // Available width is the screen width minus 90dp, used to measure how many lines the title
        // wraps to.
        val width = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 90f)
        val lines = TextViewLinesUtil.getTextViewLines(textView, width.toInt())
        // A title that fits on one line is centered; a wrapped title gets a different gravity.
        if (lines <= 1) {
            textView.gravity = Gravity.CENTER
        } else {
            textView.gravity = 2
        }
    }
    /**
     * Validates the password before pairing. An empty password asks for confirmation, 1 to 7
     * characters shows a message and stops, and a password with a space asks whether to continue.
     * Anything else goes straight on; for example "abc12" (5 chars) is rejected and "my pass word"
     * asks first.
     */
    private fun goToPairingEmptyPwdAlert() {
        val password = binding.wifiPasswordEt.text?.toString() ?: ""
        if (TextUtils.isEmpty(password)) {
            // Password is empty
            EventTracking.log(
                EventType.ConfigNet,
                mapOf("step3" to "dont_input_password")
            )
            ComDialog.Builder(this)
                .setMessage(StringR.string.confirm_use_empty_wifi_password)
                .setPositiveButton(StringR.string.yes) {
                    goToPairingPage()
                }
                .setNegativeButton(StringR.string.no, null)
                .create()
                .show()
        } else if (password.length in 1..7) {
            // Password length is less than 8 characters
            showSnack(Res.string(StringR.string.password_length_too_short))
        } else if (password.contains(" ")) {
            // Password contains spaces
            ComDialog.Builder(this)
                .setMessage(StringR.string.the_password_have_space_alert)
                .setPositiveButton(StringR.string.confirm) {
                    goToPairingPage()
                }
                .setNegativeButton(StringR.string.modify, null)
                .create()
                .show()
        } else {
            // Password is valid
            goToPairingPage()
        }
    }

    private fun pleaseSelectWifi() {
        val wm = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        if (!wm.isWifiEnabled) {
            // Enabling is asynchronous; only a failed attempt reports back, as a snackbar.
            WifiUtils.withContext(this).enableWifi { isSuccess: Boolean ->
                if (!isSuccess) showSnack(
                    Res.string(
                        StringR.string.wifi_is_not_enable
                    )
                )
            }
        }
    }

    private fun goToPairingPage() {
        val ssid = binding.wifiNameTv.text.toString()
        val password = binding.wifiPasswordEt.text?.toString() ?: ""
        val mmkv = MMKV.defaultMMKV()
        // Checked with a non-empty password stores it under MD5(ssid). Checked with an empty
        // password leaves any earlier entry as it is. Unchecked deletes the entry.
        // setCurrentWifiName reads the same key.
        if (binding.confirmRb.isChecked) {
            if (!TextUtils.isEmpty(password)) {
                mmkv.encode(MD5.md5(ssid), password)
            }
        } else {
            mmkv.removeValueForKey(MD5.md5(ssid))
        }
        val intent: Intent
        val data = GlobalData.get()
        // Bluetooth pairing picks the activity by product key: models accepted by isDavidModel,
        // then one specific product key, then every other model. Non-Bluetooth pairing always uses
        // WifiPairingActivity.
        if (data.isBluetoothConfig) { // ble
            val model = data.currentPairModel
            if (isDavidModel(model?.productKey)) {
                intent = Intent(this, AliBlePairingActivity::class.java)
            } else if ("zy2zcdp8wmamkiqt" == data.currentPairModel
                    ?.productKey
            ) {
                intent = Intent(this, TuyaWifiPairingActivity::class.java)
            } else {
                intent = Intent(this, BlePairingActivity::class.java)
            }
        } else {
            intent = Intent(this, WifiPairingActivity::class.java)
        }
        // pairStepError collects diagnostic text for the pairing attempt: the SSID, a note when on
        // 5G, and a note when the password is empty.
        data.pairStepError.apply {
            append("路由器WiFi名称: $ssid").append('\n')
            if (NetUtils.is5GWifiConnected(this@ConfigWifiActivity)) {
                append("路由器WiFi为5G频段...").append('\n')
            }
            if (TextUtils.isEmpty(password)) {
                append("路由器密码为空...").append('\n')
            }
        }
        // The SSID and password travel to the target activity as extras under these two keys.
        intent.putExtra("WIFI_SSID_FIELD", ssid)
        intent.putExtra("WIFI_PASS_FIELD", password)
        data.pairStepError.apply {
            // Only a mask of the same length is logged, e.g. a 9-character password becomes
            // "*********".
            append("路由器密码: ${"*".repeat(password.length)}").append('\n')
        }

        // 直接启动目标 Activity
        startActivity(intent)

        // Skipped when the activity is already finishing, so finish is not requested twice.
        if (!isFinishing) {
            finishAfterTransition()  // 关闭当前 Activity
        }

        // 禁用过渡动画
        overridePendingTransition(0, 0)
    }

    /**
     * Registers the receiver only when none is registered, and refreshes the SSID on every resume
     * to pick up a network chosen in system settings.
     */
    override fun onResume() {
        super.onResume()
        if (scanIntent == null) {
            scanIntent = IntentFilter()
            scanIntent!!.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            registerReceiver(wifiScanReceiver, scanIntent)
        }
        setCurrentWifiName()
    }

    private fun scanSuccess() {
    }

    private fun scanFailure() {
    }

    /**
     * Resetting scanIntent lets the next onResume register the receiver again.
     */
    override fun onPause() {
        super.onPause()
        if (scanIntent != null) {
            unregisterReceiver(wifiScanReceiver)
            scanIntent = null
        }
    }

    /**
     * Shows the current SSID, or an empty name when the lookup returns the lowercase placeholder
     * text containing both "unknown" and "ssid".
     */
    private fun setCurrentWifiName() {
        val currentSSID = getCurrentSSID()
        if (currentSSID.contains("unknown") && currentSSID.contains("ssid")) {
            binding.wifiNameTv.text = ""
        } else {
            binding.wifiNameTv.text = currentSSID
        }
        // Runs once, for the first real name shown (not the placeholder). Later network changes
        // update the name but keep whatever password was typed.
        if (!TextUtils.isEmpty(binding.wifiNameTv.text) && isFirstEnter) {
            isFirstEnter = false
            val mmkv = MMKV.defaultMMKV()
            // The key is MD5 of the raw SSID, which equals the shown name here, so it matches the
            // key written by goToPairingPage.
            val value = mmkv.decodeString(MD5.md5(currentSSID), null)
            if (value != null) {
                binding.confirmRb.isChecked = true
                binding.wifiPasswordEt.setText(value)
                binding.wifiPasswordEt.setSelection(binding.wifiPasswordEt.text?.length ?: 0)
            }
            // No saved password for this network clears any text already in the field.
            if (value == null) {
                binding.wifiPasswordEt.text?.clear()
            }
        }
    }

    /**
     * Any Wi-Fi change refreshes the SSID; the connection flags passed in are not used.
     */
    override fun wifiChange(isWifiConnect: Boolean, is2_4g: Boolean, isUnknown: Boolean) {
        setCurrentWifiName()
    }

    /**
     * The SSID is read through AddDeviceBiz rather than WifiManager.
     */
    private fun getCurrentSSID(): String {
        return AddDeviceBiz.getInstance().getCurrentSsid(this)
    }

    /**
     * Builds the title text: the whole string in the primary text color, with the 6-character
     * "2.4GHz" highlighted. If the localized string lacks it, indexOf returns -1, no span is
     * added, and the text stays plain.
     */
    override fun replace() {
        val content = Res.string(StringR.string.please_select_2_4g_wifi)
        val spannableString = SpannableString(content)
        val startIndex = content.indexOf("2.4GHz")
        if (startIndex in spannableString.indices) {
            // 6 is the length of "2.4GHz", e.g. a match at 10 colors characters 10 to 15.
            val endIndex = startIndex + 6
            val black = ImageResManager.get().getResWrapper()
                .getColor(StringR.color.text_primary)
            val primary =
                ImageResManager.get().getResWrapper().getColor(StringR.color.primary)
            spannableString.setSpan(
                ForegroundColorSpan(black),
                0,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(primary),
                startIndex,
                endIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        binding.inputPassTitle.text = spannableString
        // Alignment depends on the wrapped line count, so it must run after the new text is set.
        setTextAlignment()
    }
}
