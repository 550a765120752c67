/*
 * Collects the Wi-Fi network name and password that a device will be paired onto, then passes them
 * to the Bluetooth or Wi-Fi pairing screen. The SSID comes from AddDeviceBiz and is refreshed in
 * onCreate, onResume and every wifiChange callback. The first time a non-empty name appears, a
 * password cached in MMKV under the MD5 of that SSID is filled in. The next button runs a chain of
 * checks before goToPairingEmptyPwdAlert and goToPairingPage, which store or drop the cached
 * password and finish this activity. A scan-results receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.brilator.neakasa.activity.pair_device

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View

import androidx.core.app.ActivityCompat

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz
import com.brilator.common_lib.util.DensityUtil
import com.brilator.common_lib.util.net_status.NetUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.databinding.ConfigWifiActivityBinding
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.ToastDialog
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.TextViewLinesUtil
import com.brilator.neakasa.util.crypto.MD5
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.multi_language.TextAttributes
import com.brilator.neakasa.util.wifiutils.WifiUtils
import com.brilator.sakura.ThemeHelper
import com.tencent.mmkv.MMKV

class ConfigWifiActivity : BaseActivity() {

    private lateinit var binding: ConfigWifiActivityBinding

    /**
     * Non-null exactly while wifiScanReceiver is registered, so onResume and onPause never
     * register or unregister it twice.
     */
    private var scanIntent: IntentFilter? = null
    /**
     * Makes the cached password load only once, so later refreshes from onResume or wifiChange do
     * not overwrite what the user typed.
     */
    private var isFirstEnter = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConfigWifiActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            finishAlert()
        }

        // The remember-password checkbox keeps its state in the view tag and the click handler
        // sets isChecked from it. Tag 1 means checked and a click unchecks it; tag 0 means
        // unchecked and a click checks it.
        binding.confirmRb.tag = 1
        binding.confirmRb.isChecked = true
        binding.confirmRb.setOnClickListener {
            val tag = it.tag as? Int ?: 0
            binding.confirmRb.isChecked = false
            when (tag) {
                1 -> {
                    it.tag = 0
                }
                0 -> {
                    binding.confirmRb.isChecked = true
                    it.tag = 1
                }
            }
        }

        // Same tag scheme for password visibility: tag 0 means masked, so a click shows plain text
        // and sets tag 1, and the next click masks the text again.
        binding.togglePasswordVisible.tag = 0
        binding.togglePasswordVisible.setOnClickListener {
            val tag = it.tag as? Int ?: 0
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
            // Places the cursor after the last character once the transformation has been swapped.
            val length = binding.wifiPasswordEt.text?.length ?: 0
            binding.wifiPasswordEt.setSelection(length)
        }

        val msg = Res.string(R.string.please_select_2_4g_wifi)
        val msgSpan = SpannableString(msg)
        // Highlights "2.4GHz" inside the localized message. The whole text gets the primary text
        // color and the six characters of "2.4GHz" get the primary color. If a translation lacks
        // that substring, indexOf returns -1 and no spans are applied.
        val indexOfWIFI = msg.indexOf("2.4GHz")
        if (indexOfWIFI in 0 until msgSpan.length) {
            val primaryTextColor = ThemeHelper.getTextPrimaryColor(this)
            val primaryColor = ThemeHelper.getPrimaryColor(this)
            msgSpan.setSpan(ForegroundColorSpan(primaryTextColor), 0, msgSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            msgSpan.setSpan(ForegroundColorSpan(primaryColor), indexOfWIFI, indexOfWIFI + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        binding.inputPassTitle.text = msgSpan
        // Measures the title's line count, so it must run after the spanned text is set above.
        setTextAlignment()
        TextAttributes.get().setTextViewHintResource(R.id.wifi_password_et, R.string.please_input_password)

        binding.wifiPasswordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The visibility toggle is shown only while the password field has at least one
            // character.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (length > 0) {
                    binding.togglePasswordVisible.visibility = View.VISIBLE
                }else {
                    binding.togglePasswordVisible.visibility = View.GONE
                }
            }
        })

        pleaseSelectWifi()
        binding.chooseWifi.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        setCurrentWifiName()

        binding.nextBtn.setOnClickListener {
            // Ignores the click when isDoubleClick reports a repeated tap.
            if (isDoubleClick(binding.nextBtn)) return@setOnClickListener
            val wifiName = binding.wifiNameTv.text.toString()
            val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            if (!wifiManager.isWifiEnabled) {
                ToastDialog.Builder(this)
                    .setMessage(Res.string(R.string.wifi_is_not_enable))
                    .setPositiveButton(Res.string(R.string.knew_it), null)
                    .create()
                    .show()
                return@setOnClickListener
            }
            if (!WifiUtils.withContext(this).isWifiConnected) {
                ToastDialog.Builder(this)
                    .setMessage(Res.string(R.string.please_select_2_4g_wifi))
                    .setPositiveButton(Res.string(R.string.knew_it), null)
                    .create()
                    .show()
                return@setOnClickListener
            }
            if (wifiName.isEmpty()) {
                ToastDialog.Builder(this)
                    .setMessage(Res.string(R.string.please_select_wifi_first))
                    .setPositiveButton(Res.string(R.string.knew_it), null)
                    .create()
                    .show()
                return@setOnClickListener
            }
            val currentPairModel = GlobalData.get().currentPairModel
            // A name starting with "neabot_" plus the pairing model's productKey is the device's
            // own hotspot, so it cannot be the target network. With a null model, the template
            // yields "neabot_null".
            if (wifiName.startsWith("neabot_${currentPairModel?.productKey}")) {
                EventTracking.log(EventType.ConfigNet, mapOf("step3" to "connect_to_device_hotspot"))
                ToastDialog.Builder(this)
                    .setMessage(Res.string(R.string.connect_to_device_hotspot_alert))
                    .setPositiveButton(Res.string(R.string.knew_it), null)
                    .create().show()
                return@setOnClickListener
            }
            // Rejects a placeholder name that contains both "unknown" and "ssid", compared in any
            // case.
            if (wifiName.contains("unknown", true) && wifiName.contains("ssid", true)) {
                showSnack(Res.string(R.string.please_select_wifi_first))
                return@setOnClickListener
            }

            // 未授予定位权限时提示用户开启
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                // Both fine and coarse location must be granted. Otherwise only a message is shown
                // and pairing does not continue.
                showSnack(Res.string(R.string.please_enable_loc_permission))
            }else {
                val wm = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                // With no scan results yet, a scan is started and this click ends. The user has to
                // press next again once results exist.
                if (wm.scanResults.isEmpty()) {
                    wm.startScan()
                }else {
                    // The 5G warning appears only when the name ends with "_5G" (any case) and
                    // NetUtils also reports a 5G connection. Answering yes still continues to the
                    // password check.
                    if (wifiName.endsWith("_5G", true)
                        && NetUtils.is5GWifiConnected(this)) {
                        EventTracking.log(EventType.ConfigNet, mapOf("step3" to "connect_to_5g_network"))
                        ComDialog.Builder(this)
                            .setMessage(Res.string(R.string.only_support_2_4_g_wifi_alert))
                            .setPositiveButton(Res.string(R.string.yes)) { dialog ->
                                goToPairingEmptyPwdAlert()
                            }
                            .setNegativeButton(Res.string(R.string.no), null)
                            .create()
                            .show()
                    }else {
                        goToPairingEmptyPwdAlert()
                    }
                }

            }

        }
        enableCSMenu()
    }

    /**
     * 提示文字超过一行时的布局适配
     */
    private fun setTextAlignment() {
        // The title may use the screen width minus 90dp.
        val textViewMaxWidth = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 90f)
        val textViewLines = TextViewLinesUtil.getTextViewLines(binding.inputPassTitle, textViewMaxWidth.toInt())
        // One line is centered. Two or more lines are pulled to the start side.
        if (textViewLines <= 1) {
            binding.inputPassTitle.gravity = Gravity.CENTER
        }else {
            // 多行时靠左显示
            binding.inputPassTitle.gravity = Gravity.AXIS_PULL_BEFORE
        }
    }

    private fun goToPairingEmptyPwdAlert() {
        // An empty password asks for confirmation before pairing. Passwords of 1 to 7 characters
        // are rejected, for example "abc" of length 3. Passwords of 8 or more characters go
        // straight to pairing.
        val password = binding.wifiPasswordEt.text?.toString() ?: ""
        if (TextUtils.isEmpty(password)) {
            EventTracking.log(EventType.ConfigNet, mapOf("step3" to "dont_input_password"))
            ComDialog.Builder(this)
                .setMessage(Res.string(R.string.confirm_use_empty_wifi_password))
                .setPositiveButton(Res.string(R.string.yes)) { dialog ->
                    goToPairingPage()
                }
                .setNegativeButton(Res.string(R.string.no), null)
                .create()
                .show()
        }else {
            if (password.length in 1..7) {
                showSnack(Res.string(R.string.password_length_too_short))
                return
            }
            goToPairingPage()
        }
    }

    private fun pleaseSelectWifi() {
        val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        if (!wifiManager.isWifiEnabled) {
            //wifi未开启时尝试开启
            WifiUtils.withContext(this)
                .enableWifi { result ->
                    if (!result) showSnack(Res.string(R.string.wifi_is_not_enable))
                }
        }
    }

    private fun goToPairingPage() {
        val wifiName = binding.wifiNameTv.text.toString()
        val password = binding.wifiPasswordEt.text?.toString() ?: ""
        // When remember is checked and the password is non-empty, the password is stored under the
        // MD5 of the SSID. When unchecked, the entry is removed. Checked with an empty password
        // leaves any existing entry untouched.
        if (binding.confirmRb.isChecked) {
            if (!TextUtils.isEmpty(password)) {
                val key = MD5.md5(wifiName)
                MMKV.defaultMMKV().encode(key, password)
            }
        }else {
            // 取消选中时，从缓存中移除密码
            val key = MD5.md5(wifiName)
            MMKV.defaultMMKV().removeValueForKey(key)
        }

        var intent: Intent? = null
        // A GlobalData flag picks the Bluetooth or Wi-Fi pairing activity. Both receive the same
        // SSID and password extras.
        if (GlobalData.get().isBluetoothConfig) {
            intent = Intent(this, BlePairingActivity::class.java)
        }else {
            intent = Intent(this, WifiPairingActivity::class.java)
        }
        intent.apply {
            putExtra("WIFI_SSID_FIELD", wifiName)
            putExtra("WIFI_PASS_FIELD", password)
        }
        startActivity(intent)
        // Finishes so that going back from the pairing screen does not return here.
        finish()
    }

    override fun onResume() {
        super.onResume()

        // The receiver is registered only when not already registered, keyed on scanIntent being
        // null.
        if (scanIntent == null) {
            scanIntent = IntentFilter()
            scanIntent!!.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            registerReceiver(wifiScanReceiver, scanIntent)
        }

        setCurrentWifiName()
    }

    override fun onPause() {
        super.onPause()

        if (scanIntent != null) {
            unregisterReceiver(wifiScanReceiver)
            scanIntent = null
        }
    }

    private val wifiScanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // EXTRA_RESULTS_UPDATED is false when the scan did not produce fresh results.
            val success: Boolean =
                intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
            if (success) {
                scanSuccess()
            } else {
                // scan failure handling
                scanFailure()
            }
        }
    }

    private fun scanSuccess() {}

    private fun scanFailure() {}

    private fun setCurrentWifiName() {
        // 获取当前已经连接的wifi ssid
        val wifiName = getCurrentSSID()
        // A placeholder name containing "unknown" and "ssid" is shown as empty, so the next
        // button's empty-name check stops the flow.
        if (wifiName.contains("unknown") && wifiName.contains("ssid")) {
            binding.wifiNameTv.text = ""
        }else {
            binding.wifiNameTv.text = wifiName
        }
        // 用户第一次进入，如果有缓存，默认勾选记住密码按钮，且填入密码
        if (!TextUtils.isEmpty(binding.wifiNameTv.text) && isFirstEnter) {
            isFirstEnter = false
            // The key is the MD5 of the same SSID that goToPairingPage uses when saving, so a
            // stored password is found again for that network.
            val key = MD5.md5(wifiName)
            val wifiPassword = MMKV.defaultMMKV().decodeString(key, null)
            if (wifiPassword != null) {
                binding.confirmRb.isChecked = true
                binding.wifiPasswordEt.setText(wifiPassword)
                binding.wifiPasswordEt.setSelection(wifiPassword.length)
            }
            if (wifiPassword == null) {
                binding.wifiPasswordEt.text?.clear()
            }
        }
    }

    /**
     * Every connectivity change re-reads the SSID. isFirstEnter keeps the password from being
     * refilled.
     */
    override fun wifiChange(isWifiConnect: Boolean, is2_4g: Boolean, isUnknown: Boolean) {
        setCurrentWifiName()
    }

    /**
     * The SSID is read through AddDeviceBiz rather than WifiManager.
     */
    private fun getCurrentSSID(): String = AddDeviceBiz.getInstance().getCurrentSsid(this)
}
