/*
 * Registration screen where the user picks a country or area, enters an email or phone number and
 * accepts the agreements, then requests a verification code and moves on to VerifyCodeActivity.
 * Clicking Register checks the READ_PHONE_STATE permission and then runs registerAction, which
 * validates the input and calls getVerifyCode. When no regional server URL is set, getVerifyCode
 * calls getBaseUrl, which resolves the URL from the area code and calls getVerifyCode again.
 * selectedCountry, isInChina and oldCountryISO are shared by these steps, and the JHApi global
 * base URL is cleared on create and whenever the country's ISO code changes, so the next request
 * resolves it again.
 */
package com.brilator.neakasa.activity.login

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.IoTSmart.Country
import com.aliyun.iot.aep.sdk.IoTSmart.ICountryListGetCallBack
import com.google.gson.reflect.TypeToken
import com.brilator.common_lib.util.AppManager
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.user.UserAgreement
import com.brilator.neakasa.activity.vm.AccountVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.LangUtils
import com.brilator.neakasa.app.SDKInit
import com.brilator.neakasa.app.hasPermissions
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.GlobalFunc
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.databinding.RegisterActivityBinding
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.ChineseAndWhiteSpaceFilter
import com.brilator.neakasa.util.MyUrlSpan
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.multi_language.TextAttributes
import com.tencent.mmkv.MMKV
import java.io.Serializable
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class RegisterActivity : BaseActivity() {

    /**
     * 选择的国家
     */
    private var selectedCountry: IoTSmart.Country? = null

    private val emailRegex: String =
        "(.+?)@(.+?)\\.(.+)"        // 邮箱正则: [username]@[domain].[extension]
    /**
     * Exactly eleven digits with a leading 1: "13800000000" passes, while "+8613800000000" or a
     * ten-digit number fails.
     */
    private val phoneRegex: String = "^1\\d{10}$"   // 手机正则: 以1开头的11位数字

    /**
     * ISO code of the last country applied; "-1" until one is loaded, and openCountrySelect
     * compares against it to decide whether the regional base URL must be reset.
     */
    private var oldCountryISO: String = "-1"
    lateinit var binding: RegisterActivityBinding

    private lateinit var accountVm: AccountVm

    /**
     * Shared by getBaseUrl and getVerifyCode; every failure branch of both dismisses it, and the
     * success branch dismisses it before navigating.
     */
    private var loading: WorkingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RegisterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        accountVm = ViewModelProvider(this)[AccountVm::class.java]

        loading = WorkingDialog(this)
        loading?.setAlertMsg(Res.string(R.string.get_verify_code))

        // 设置页面ActionBar和标题
        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.show()
        binding.toolbar.setNavigationOnClickListener {
            dismissKeyboard()
            finish()
        }

        // 重置区域服务地址, 需重新请求
        JHApi.get().setGlobalBaseURL(null)

        // 限制字符输入
        binding.username.filters = arrayOf(
            InputFilter.LengthFilter(50),    // 不超过50个字符
            ChineseAndWhiteSpaceFilter()    // 过滤空白键和中文
        )
        // 选择国家或地区
        binding.countrySelectBox.setOnClickListener { view ->
            if (isDoubleClick(view)) return@setOnClickListener
            openCountrySelect.launch(
                Intent(
                    this@RegisterActivity, CountryPickActivity::class.java
                )
            )
        }

        // 隐私协议与用户协议
        binding.agreeAgreementsCb.isChecked = false
        // The tag, not isChecked, holds the logical state (0 unchecked, 1 checked); each click
        // first forces isChecked to false and sets it to true only once agreement is confirmed,
        // overriding the platform's own toggle.
        binding.agreeAgreementsCb.tag = 0
        binding.agreeAgreementsCb.setOnClickListener { view ->
            val boxStatus: Int = view.tag as? Int ?: 0
            binding.agreeAgreementsCb.isChecked = false
            when (boxStatus) {
                0 -> {
                    // If the persisted flag is absent, the box is checked, the flag saved and the
                    // SDK initialised only inside the dialog's accept callback; dismissing the
                    // dialog any other way leaves the tag at 0.
                    if (!MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false)) {
                        GlobalFunc.showAgreementDialog(this@RegisterActivity, null) {
                            binding.agreeAgreementsCb.isChecked = true
                            view.tag = 1
                            MMKV.defaultMMKV().encode("UserAgreementAgreed_version6", true)
                            SDKInit.get().initSDK()
                            // 检查请求必要权限动态权限
                            if (!hasPermissions(
                                    this,
                                    this@RegisterActivity,
                                    Manifest.permission.READ_PHONE_STATE
                                )
                            ) {
                                showPermissionAlert()
                            }
                        }
                    } else {
                        binding.agreeAgreementsCb.isChecked = true
                        view.tag = 1
                    }
                    // Here the Register button follows only the username length; afterTextChanged
                    // additionally requires the box to be checked.
                    binding.register.isEnabled = binding.username.text?.length ?: 0 > 0
                }

                1 -> {
                    // Unchecking always disables Register, whatever the username holds.
                    binding.register.isEnabled = false
                    view.tag = 0
                }
            }
        }

        // 清除
        binding.clearBtn.setOnClickListener { binding.username.setText("") }

        binding.register.isEnabled = false
        // 输入框变化监听
        binding.username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Register is enabled only when there is text and the agreement box is checked; the
            // clear button shows only while the field is non-empty.
            override fun afterTextChanged(s: Editable?) {
                val len = s?.length ?: 0
                if (len > 0) {
                    binding.register.isEnabled = binding.agreeAgreementsCb.isChecked
                    binding.clearBtn.visibility = View.VISIBLE
                } else {
                    binding.register.isEnabled = false
                    binding.clearBtn.visibility = View.GONE
                }
            }
        })
        // 获取验证码
        binding.register.setOnClickListener(View.OnClickListener { view ->
            if (isDoubleClick(view)) return@OnClickListener
            // Without READ_PHONE_STATE the alert is shown, and the launcher's callback calls
            // registerAction after the user answers, whether or not the permission was granted.
            if (!hasPermissions(
                    this,
                    this@RegisterActivity,
                    Manifest.permission.READ_PHONE_STATE
                )
            ) {
                showPermissionAlert()
            } else {
                registerAction()
            }
        })

        // Sets the hint and input type from the system locale until the asynchronous country list
        // in setSelectCountry picks a country and calls this again.
        setCountryInputLimit(null)
        // 设置隐私协议和用户协议
        setUserAgreementAndPrivacyAgreements()
        // 设置当前选择的国家或地区
        setSelectCountry()
        invalidateOptionsMenu()
    }

    private fun getBaseUrl() {
        // Falls back to "86" when no country is selected.
        val countryCode = selectedCountry?.code ?: "86"
        accountVm.getBaseUrlByAreaCode(countryCode) { errorCode, baseUrl, feedbackUrl ->
            if (errorCode == 0) {
                if (!TextUtils.isEmpty(baseUrl) && baseUrl!!.startsWith("http")) {
                    JHApi.get().setFeedbackBaseURL(feedbackUrl)
                    JHApi.get().setGlobalBaseURL("$baseUrl/")
                    getVerifyCode()
                } else {
                    loading?.dismiss()
                    showSnack(Res.string(R.string.send_verify_code_failed))
                }
            } else {
                loading?.dismiss()
                // When interceptJHError returns true it has handled the code, and the generic
                // failure snack is skipped.
                if (!JHError.interceptJHError(errorCode)) {
                    showSnack(Res.string(R.string.send_verify_code_failed))
                }
            }
        }
    }

    /**
     * Set before the asynchronous send and reset at the start of its callback, so repeated taps
     * while a request is in flight return early.
     */
    private var isRequestVerifyCode = false // 防止重复请求验证码
    private fun getVerifyCode() {
        val accountName = binding.username.text.toString()
        val hasAreaUrl = !JHApi.get().isGlobalBaseURLEmpty()
        // The base-URL check comes before the duplicate-request guard, so resolving the URL does
        // not set the flag; getBaseUrl re-enters this method on success.
        if (!hasAreaUrl) {
            if (loading?.isShowing == false) {
                loading?.show()
            }
            getBaseUrl()
            return
        }

        if (isRequestVerifyCode) return
        isRequestVerifyCode = true
        if (loading?.isShowing == false) {
            loading?.show()
        }

        // The trimmed input is treated as an email when it matches the email pattern and as a
        // phone number otherwise.
        val isEmail: Boolean = accountName.trim().matches(emailRegex.toRegex())
        val countryCode: String = selectedCountry?.code ?: "86"
        val account: String = accountName.trim()
        val action: String = "1"
        accountVm.sendVerifyCode(
            isEmail,
            countryCode,
            account,
            action,
            false
        ) { jsonString ->
            isRequestVerifyCode = false
            if (jsonString != null) {
                // The response is parsed as HttpResult<String>; only a non-null result with code 0
                // counts as success.
                val type = object : TypeToken<HttpResult<String>>() {}.type
                val result = GsonUtils.objFromJsonByType<HttpResult<String>?>(jsonString, type)
                if (result != null && result.code == 0) {
                    // 隐藏键盘
                    dismissKeyboard()
                    // 发送验证码成功
                    loading?.dismiss()
                    // The non-null assertion relies on validateRegister having rejected a null
                    // selectedCountry on the registerAction path; the outcome of setCountry is
                    // only logged.
                    IoTSmart.setCountry(selectedCountry!!) { isSuccess ->
                        Log.i("Country", "is success:$isSuccess")
                    }
                    showSnack(Res.string(R.string.send_verify_code_success))
                    // VerifyCodeActivity receives the trimmed account, the area code, the country
                    // abbreviation (empty if none) and "Register" as the origin.
                    val intent = Intent(this, VerifyCodeActivity::class.java)
                    intent.putExtra("AccountName", account)
                    intent.putExtra("CountryCode", countryCode)
                    intent.putExtra(
                        "CountryAbbrName",
                        selectedCountry?.domainAbbreviation ?: ""
                    )
                    intent.putExtra("SetPassFrom", "Register")
                    startActivity(intent)
                } else {
                    loading?.dismiss()
                    // An unparseable response passes 300 to the error interceptor.
                    if (!JHError.interceptJHError(result?.code ?: 300)) {
                        showSnack(Res.string(R.string.send_verify_code_failed))
                    }
                }
            } else {
                loading?.dismiss()
                showSnack(Res.string(R.string.send_verify_code_failed))
            }
        }
    }

    /**
     * 验证注册信息
     *
     * @return 注册信息通过检测返回true
     */
    private fun validateRegister(): Boolean {
        // 判断是否有选择国家或地区
        if (selectedCountry == null) {
            showSnack(Res.string(R.string.please_select_register_country_or_area))
            return false
        }
        val usernameStr = binding.username.getText().toString() // 帐号
        // 检查输入帐号是否为空
        if (TextUtils.isEmpty(usernameStr)) {
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }
        // 检查是否有同意隐私协议和用户协议
        if (!binding.agreeAgreementsCb.isChecked) {
            showSnack(Res.string(R.string.please_agree_user_privacy_protocol_first))
            return false
        }
        // 检查帐号是邮箱还是手机号
        if (!isInChina) {
            if (usernameStr.matches(emailRegex.toRegex())) return true
            else {
                showSnack(Res.string(R.string.username_email_format_incorrect))
                return false
            }
        } else {
            return if (usernameStr.matches(emailRegex.toRegex())) true
            else if (!usernameStr.matches(phoneRegex.toRegex())) {
                showSnack(Res.string(R.string.username_email_or_phone_format_incorrect))
                false
            } else true
        }
    }

    /**
     * The menu is cleared and rebuilt with a single close icon each time it is prepared; onCreate
     * calls invalidateOptionsMenu so this runs.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menu?.add(
            0, R.id.exit, 1, ""
        )?.setIcon(R.drawable.ic_page_close)
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.exit) {
            dismissKeyboard()
            // LoginActivity's class is passed to AppManager.clearTopOfActivity; the item is still
            // passed on to the superclass afterwards.
            AppManager.getAppManager().clearTopOfActivity(LoginActivity::class.java)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * 设置当前选择国家或地区
     */
    private fun setSelectCountry() {
        // 尝试获取默认区域码地区
        val defaultLocale: Locale = LangUtils.getSystemLocale()
        val preSelectAreaCode: String =
            GlobalData.get().loginAreaCode
        val preSelectAbbrName: String =
            GlobalData.get().loginAbbrName
        IoTSmart.getCountryList(object : ICountryListGetCallBack {
            override fun onSucess(result: MutableList<Country>?) {
                if (result != null) {
                    val country: String? =
                        MMKV.defaultMMKV().decodeString("CurrentCountryName", null)
                    val index: Int =
                        result.indexOfFirst { it.domainAbbreviation == "TW" }
                    // 当前国家为台湾时修改其显示名称
                    if (index >= 0 && country != null && country.equals("TW", ignoreCase = true)) {
                        result[index].areaName = "台湾"
                        result[index].pinyin = "TaiWan"
                    }
                }
                if (result != null) {
                    val areaCode = preSelectAreaCode
                    val abbrName = preSelectAbbrName
                    for (country in result) {
                        // 检查是否有上一次登录的区域码
                        if (!TextUtils.isEmpty(areaCode)) {
                            // Both the area code and the abbreviation must match, since several
                            // entries can share one area code.
                            if (country.code.equals(areaCode, ignoreCase = true)
                                && country.domainAbbreviation.equals(
                                    abbrName,
                                    ignoreCase = true
                                )
                            ) selectedCountry = country
                        } else {
                            // 使用默认区域码
                            if (country.domainAbbreviation.equals(defaultLocale.country, true))
                                selectedCountry = country
                        }
                    }
                }
                // Nothing is updated when no entry matched, so the label and the locale-based
                // input limits from onCreate stay in place.
                selectedCountry?.let { country ->
                    oldCountryISO = country.isoCode ?: "-1"
                    binding.countryName.text =
                        String.format(
                            "%s(+%s)",
                            country.areaName ?: "",
                            country.code ?: ""
                        )
                    setCountryInputLimit(country)
                }
            }

            override fun onFail(errorCode: String?, responseCode: Int, errorMsg: String?) {
                binding.countryName.text = ""
                selectedCountry = null
            }
        })
    }

    /**
     * The enabled check means the permission launcher's callback also respects the username and
     * checkbox state.
     */
    private fun registerAction() {
        if (!binding.register.isEnabled) return
        if (!validateRegister()) return
        // 隐藏键盘
        dismissKeyboard()
        getVerifyCode()
    }

    /**
     * Confirming launches the system permission request; cancelling leaves the Register click
     * without effect.
     */
    fun showPermissionAlert() {
        ComDialog.Builder(this)
            .setTitle(Res.string(R.string.request_permission))
            .setMessage(Res.string(R.string.request_read_phone_permission_desc))
            .setPositiveButton(Res.string(R.string.confirm)
            ) { _ ->
                readPhoneStatePermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
            }
            .setNegativeButton(Res.string(R.string.cancel)
            ) { _ -> /* Do nothing */ }
            .create()
            .show()
    }

    // 设置用户协议和隐私协议
    private fun setUserAgreementAndPrivacyAgreements() {
        // 设置用户协议和隐私协议
        val userAgreementAndPrivacySpan: SpannableString =
            SpannableString(Res.string(R.string.agree_user_agreements_and_privacy_agreements))
        val userAgreementStr: String = Res.string(R.string.user_agreements)
        val privacyAgreementStr: String = Res.string(R.string.privacy_agreements)

        // 用户协议
        val userAgreementPattern: Pattern = Pattern.compile(userAgreementStr)
        val userAgreementMatcher: Matcher = userAgreementPattern.matcher(userAgreementAndPrivacySpan)
        while (userAgreementMatcher.find()) {
            userAgreementAndPrivacySpan.setSpan(object : MyUrlSpan(Color.argb(255, 41, 96, 242)) {
                override fun onClick(widget: View) {
                    dismissKeyboard()
                    val intent = Intent(this@RegisterActivity, UserAgreement::class.java)
                    intent.putExtra("LookProtocolType", 1)
                    intent.putExtra("LookProtocolSource", 1)
                    startActivity(intent)
                }
            }, userAgreementMatcher.start(), userAgreementMatcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        // 隐私协议
        val privacyPattern: Pattern = Pattern.compile(privacyAgreementStr)
        val privacyMatcher: Matcher = privacyPattern.matcher(userAgreementAndPrivacySpan)
        while (privacyMatcher.find()) {
            userAgreementAndPrivacySpan.setSpan(object : MyUrlSpan(Color.argb(255, 41, 96, 242)) {
                override fun onClick(widget: View) {
                    dismissKeyboard()
                    val intent = Intent(this@RegisterActivity, UserAgreement::class.java)
                    intent.putExtra("LookProtocolType", 2)
                    intent.putExtra("LookProtocolSource", 1)
                    startActivity(intent)
                }
            }, privacyMatcher.start(), privacyMatcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        binding.userAgreementsAndPrivacyAgreements.text = userAgreementAndPrivacySpan
        // LinkMovementMethod is required for the clickable spans to receive taps.
        binding.userAgreementsAndPrivacyAgreements.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Read by validateRegister to decide whether phone numbers are accepted.
     */
    private var isInChina = false
    /**
     * A null country falls back to the system locale (CN means China mode); otherwise area code
     * "86" means China mode. For example, a country with code "1" gets the email hint and email
     * input type, and only emails are accepted.
     */
    private fun setCountryInputLimit(country: Country?) {
        when {
            country == null -> {
                val defaultLocale: Locale = LangUtils.getSystemLocale()
                if (defaultLocale.country != "CN") {
                    isInChina = false
                    binding.username.hint = Res.string(R.string.email)
                    // The hint resource is also registered with TextAttributes under the field's
                    // id alongside the direct hint assignment.
                    TextAttributes.get().setTextViewHintResource(binding.username.id, R.string.email)
                    binding.username.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                } else {
                    isInChina = true
                    binding.username.hint = Res.string(R.string.email_or_phone_number)
                    TextAttributes.get()
                        .setTextViewHintResource(binding.username.id, R.string.email_or_phone_number)
                    binding.username.inputType = InputType.TYPE_CLASS_TEXT
                }
            }

            country.code != "86" -> {
                isInChina = false
                binding.username.hint = Res.string(R.string.email)
                TextAttributes.get().setTextViewHintResource(binding.username.id, R.string.email)
                binding.username.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }

            else -> {
                isInChina = true
                binding.username.hint = Res.string(R.string.email_or_phone_number)
                TextAttributes.get()
                    .setTextViewHintResource(binding.username.id, R.string.email_or_phone_number)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    /**
     * A cancelled picker changes nothing. A different ISO code clears the base URL so the next
     * request resolves the new region's server. If the result carries no country, the selection
     * becomes null and oldCountryISO becomes "".
     */
    private val openCountrySelect =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                val country: Serializable? = data?.getSerializableExtra("SelectedCountry")
                val selectedCountry = country as? IoTSmart.Country
                if (selectedCountry != null && oldCountryISO != selectedCountry.isoCode) {
                    JHApi.get().setGlobalBaseURL(null)
                }
                oldCountryISO = selectedCountry?.isoCode ?: ""
                this.selectedCountry = selectedCountry
                setCountryInputLimit(selectedCountry)
                binding.countryName.text =
                    String.format(
                        "%s(+%s)",
                        selectedCountry?.areaName ?: "",
                        selectedCountry?.code ?: ""
                    )
            }
        }

    /**
     * The grant result is ignored; registerAction runs either way.
     */
    private val readPhoneStatePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
            registerAction()
        }

    /**
     * Only acts when the username field has focus, clearing it and hiding the soft keyboard.
     */
    private fun dismissKeyboard() {
        if (binding.username.isFocused) {
            binding.username.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard2(binding.username)
        }
    }
}
