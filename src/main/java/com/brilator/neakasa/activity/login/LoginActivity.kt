/*
 * Runs the sign-in screen. It gathers an account name, a password, a country or area and agreement
 * consent, then checks them in validateLogin. It records consent in MMKV and asks for
 * READ_PHONE_STATE before doLogin runs. doLogin needs a per-account base URL cached in MMKV under
 * the trimmed account name. With no cache it calls getBaseUrl, which fetches one using the MD5 of
 * the lowercased name and then calls doLogin again. On success it saves the area and, optionally,
 * the credentials, then opens MainActivity. The checkbox-like views keep their real on/off state
 * in their view tag (0 or 1); the click handlers rebuild isChecked from that tag.
 */
package com.brilator.neakasa.activity.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.View.OnFocusChangeListener
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.aliyun.iot.aep.sdk.IoTSmart
import com.brilator.common_lib.util.AppManager
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.MainActivity
import com.brilator.neakasa.activity.user.UserAgreement
import com.brilator.neakasa.activity.vm.LoginVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.LangUtils
import com.brilator.neakasa.app.SDKInit
import com.brilator.neakasa.app.hasPermissions
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.GlobalFunc
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.databinding.LoginActivityBinding
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.ChineseAndWhiteSpaceFilter
import com.brilator.neakasa.util.MyUrlSpan
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.neakasa.util.crypto.MD5
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.multi_language.TextAttributes
import com.tencent.mmkv.MMKV
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Shared state is selectedCountry and isInChina. Either the asynchronous country list in
 * setSelectCountry or the picker result can set them, and validateLogin and doLogin read them.
 */
class LoginActivity : BaseActivity() {
    lateinit var binding: LoginActivityBinding
    lateinit var loading: WorkingDialog
    lateinit var loginVm: LoginVm
    /**
     * Stays null until the country list callback or the picker sets it. validateLogin refuses to
     * continue while it is null, and doLogin falls back to "CN" and "86" when it is null.
     */
    var selectedCountry: IoTSmart.Country? = null
    /**
     * Only setCountryInputLimit writes this. It is true when the chosen code is "86", or, with no
     * selection, when the system locale country is CN. It decides whether validateLogin also
     * accepts phone numbers.
     */
    private var isInChina = false
    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    /**
     * Requires exactly eleven digits with a leading 1. "12345678901" passes, but the ten-digit
     * "1234567890" fails.
     */
    private val phoneRegex = "^1\\d{10}$"

    /**
     * 权限申请
     */
    private val readPhoneStatePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { _ -> if (validateLogin()) doLogin(false) }


    /**
     * 选择行政区域
     */
    private val openCountrySelect = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Runs only when the picker returns RESULT_OK. A missing extra, or one that is not an
            // IoTSmart.Country, leaves selectedCountry null.
            val data: Intent? = result.data
            selectedCountry =
                data?.getSerializableExtra("SelectedCountry") as? IoTSmart.Country
            // A null code falls back to "86", so GlobalData still gets an area code even without a
            // picked country.
            val areaCode = if (selectedCountry?.code != null) {
                selectedCountry?.code
            } else {
                // 默认中国
                "86"
            }
            // A missing abbreviation is stored as an empty string rather than null.
            val area: String = if (selectedCountry?.domainAbbreviation != null) {
                selectedCountry?.domainAbbreviation!!
            } else {
                ""
            }
            // Writing these to GlobalData lets setSelectCountry preselect the same entry when the
            // screen is built again.
            GlobalData.get().setLoginAreaCode(areaCode)
            GlobalData.get().setLoginAbbrName(area)
            // Switches the hint, input type and isInChina to the new country before the user can
            // submit, so validation follows the new choice.
            setCountryInputLimit(selectedCountry)
            binding.countryName.text =
                String.format("%s(+%s)", selectedCountry?.areaName ?: "", selectedCountry?.code ?: "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before the rest of onCreate, because every listener below
        // reaches the views through it.
        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loginVm = ViewModelProvider(this)[LoginVm::class.java]
        loading = WorkingDialog(this)
        loading.setAlertMsg(Res.string(R.string.login_processing))
        // The 30-character cap together with the 8-character minimum in validateLogin limits
        // passwords to 8..30 characters. Account names get the same cap.
        binding.username.filters = arrayOf(
            InputFilter.LengthFilter(30),
            ChineseAndWhiteSpaceFilter()
        )
        binding.password.filters = arrayOf(
            InputFilter.LengthFilter(30),
            ChineseAndWhiteSpaceFilter()
        )
        setUserAgreementAndPrivacyAgreements()
        // The tag is the real state. Each click first forces isChecked to false and then sets it
        // again from the tag, so how the widget toggles itself on click does not matter.
        binding.agreeRb.isChecked = false
        binding.agreeRb.tag = 0
        binding.agreeRb.setOnClickListener { view ->
            val selectedState: Int = view.tag as? Int ?: 0
            binding.agreeRb.isChecked = false
            when (selectedState) {
                0 -> {// 未选中状态
                    // Consent is stored under this key once per install. If it is already stored,
                    // a click checks the box directly. Otherwise the agreement dialog must be
                    // accepted first.
                    val agreed: Boolean = MMKV.defaultMMKV()
                        .decodeBool("UserAgreementAgreed_version6", false)

                    if (!agreed) {
                        GlobalFunc.showAgreementDialog(this@LoginActivity, null) {
                            binding.agreeRb.isChecked = true
                            view.tag = 1
                            MMKV.defaultMMKV()
                                .encode("UserAgreementAgreed_version6", true)
                            // The SDK is initialised only after consent has been written, which is
                            // the same order loginAction uses.
                            SDKInit.get().initSDK()
                            // Only asks for the permission here; the login itself is not started
                            // from this checkbox.
                            if (!hasPermissions(
                                    this@LoginActivity,
                                    this@LoginActivity,
                                    Manifest.permission.READ_PHONE_STATE
                                )
                            ) {
                                showPermissionAlert()
                            }
                        }
                    } else {
                        // 已同意
                        binding.agreeRb.isChecked = true
                        view.tag = 1
                    }
                }

                // Unchecking only needs the tag reset, because isChecked was already forced to
                // false above.
                1 -> view.tag = 0 // 已经选中状态
            }
        }
        // Same tag scheme as agreeRb, but without a consent check. doLogin reads isChecked to
        // decide whether to keep the password.
        binding.rememberPass.tag = 0
        binding.rememberPass.setOnClickListener { view ->
            val selectedState: Int = view.tag as? Int ?: 0
            binding.rememberPass.isChecked = false
            when (selectedState) {
                0 -> {
                    binding.rememberPass.isChecked = true
                    view.tag = 1 // 将tag更新为选中状态
                }

                1 -> view.tag = 0
            }
        }

        // The password starts masked. The toggle below swaps between the masking and plain
        // transformations.
        binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.togglePasswordVisible.isChecked = false
        binding.togglePasswordVisible.tag = 0
        binding.togglePasswordVisible.setOnClickListener { view ->
            val tagValue: Int = view.tag as? Int ?: 0
            binding.togglePasswordVisible.isChecked = false
            when (tagValue) {
                0 -> {
                    binding.togglePasswordVisible.isChecked = true
                    view.tag = 1 // 将tag更新为选中状态
                    binding.password.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }

                1 -> {
                    view.tag = 0
                    binding.password.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }
            // 将光标移到文本末尾
            binding.password.setSelection(binding.password.text?.length ?: 0)
        }

        // Login stays disabled until both text watchers see non-empty fields, or until the
        // cached-password observer turns it on.
        binding.login.isEnabled = false
        // isDoubleClick returning true drops the tap, so repeated taps cannot start overlapping
        // logins.
        binding.login.setOnClickListener { view ->
            if (isDoubleClick(view)) {
                return@setOnClickListener
            }
            loginAction()
        }
        binding.goToRegister.setOnClickListener { view ->
            if (isDoubleClick(view)) {
                return@setOnClickListener
            }
            registerAction()
        }

        binding.clearBtn.setOnClickListener {
            binding.username.setText("")
        }
        // The clear button shows only while the field has focus and holds text. The text watcher
        // below applies the same rule as the user types.
        binding.username.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && binding.username.length() > 0) {
                binding.clearBtn.visibility = View.VISIBLE
            } else {
                binding.clearBtn.visibility = View.GONE
            }
        }
        // Each watcher enables login only when both fields are non-empty. For example, typing "a"
        // while the password is empty keeps it disabled.
        binding.username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (length > 0) {
                    // Checks the other field, because this watcher only sees the username's
                    // length.
                    binding.login.isEnabled = (binding.password.text?.length ?: 0) > 0
                    // 仅当有焦点时才显示clearBtn
                    if (binding.username.isFocused) {
                        binding.clearBtn.visibility = View.VISIBLE
                    } else {
                        binding.clearBtn.visibility = View.GONE
                    }
                } else {
                    binding.clearBtn.visibility = View.GONE
                    binding.login.isEnabled = false
                }
            }
        })

        binding.clearBtn2.setOnClickListener {
            binding.password.setText("")
        }
        binding.password.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && binding.password.length() > 0) {
                binding.clearBtn2.visibility = View.VISIBLE
            } else {
                binding.clearBtn2.visibility = View.GONE
            }
        }
        // Mirrors the username watcher for the password field and its clearBtn2.
        binding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (length > 0) {
                    binding.login.isEnabled = (binding.username.text?.length ?: 0) > 0
                    // 仅当有焦点时才显示clearBtn
                    if (binding.password.isFocused) {
                        binding.clearBtn2.visibility = View.VISIBLE
                    } else {
                        binding.clearBtn2.visibility = View.GONE
                    }
                } else {
                    binding.login.isEnabled = false
                    binding.clearBtn2.visibility = View.GONE
                }
            }
        })

        // Starts the asynchronous country list load. Until its callback picks an entry,
        // selectedCountry may be null and validateLogin will ask for a country.
        setSelectCountry()

        binding.countrySelectBox.setOnClickListener { view ->
            if (isDoubleClick(view)) {
                return@setOnClickListener
            }
            // The picker's answer arrives in the openCountrySelect callback above.
            openCountrySelect.launch(Intent(this@LoginActivity,CountryPickActivity::class.java))
        }

        // setText here also fires the text watchers, so the login button and clear buttons update
        // from cached values as well.
        loginVm.username.observe(this, Observer { u ->
            binding.username.setText(u ?: "")
            binding.username.setSelection(u?.length ?: 0)
        })
        loginVm.password.observe(this, Observer { pd ->
            binding.password.setText(pd ?: "")
            binding.password.setSelection(pd?.length ?: 0)
            // A non-empty cached password marks rememberPass as checked, tag included, so a later
            // login keeps saving credentials unless the user turns it off.
            if ((pd?.length ?: 0) > 0) {
                binding.rememberPass.isChecked = false
                binding.rememberPass.isChecked = true
                binding.rememberPass.tag = 1
            }
            // Enables login whatever the field lengths are once the password value arrives; the
            // text watchers adjust it again on the next edit.
            binding.login.isEnabled = true
        })

        // The cached credentials reach the fields through the two observers registered just above.
        loginVm.readFromCache()
        AppManager.getAppManager().finishAllActivityExceptTop()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance reloads the cached credentials and repeats the activity clean-up from
        // onCreate.
        loginVm.readFromCache()
        AppManager.getAppManager().finishAllActivityExceptTop()
    }

    /**
     * 隐私协议和用户协议
     */
    private fun setUserAgreementAndPrivacyAgreements() {
        // The localized sentence is searched for each agreement title. Every occurrence becomes a
        // clickable span that opens UserAgreement with a different LookProtocolType.
        val spannableString =
            SpannableString(Res.string(R.string.agree_user_agreements_and_privacy_agreements))
        val userAgreements = Res.string(R.string.user_agreements)
        val privacyAgreements = SpannableString(Res.string(R.string.privacy_agreements))
        // The title text is compiled as a pattern, so the search runs on the spannable sentence
        // itself and the span offsets line up with the displayed text.
        val userAgreementsPattern = Pattern.compile(userAgreements)
        val userAgreementsMatcher = userAgreementsPattern.matcher(spannableString)
        // Loops over every match, so a title that appears twice in the sentence gets two spans.
        while (userAgreementsMatcher.find()) {
            val agreementsColor = Color.argb(255, 41, 96, 242)
            val userSpan: ClickableSpan = object : MyUrlSpan(agreementsColor) {
                override fun onClick(widget: View) {
                    val intent = Intent(this@LoginActivity, UserAgreement::class.java)
                    // Type 1 opens the user agreement page; the privacy span below passes 2. Both
                    // pass source 1.
                    intent.putExtra("LookProtocolType", 1)
                    intent.putExtra("LookProtocolSource", 1)
                    this@LoginActivity.startActivity(intent)
                }
            }
            // Apply the clickable span
            spannableString.setSpan(
                userSpan,
                userAgreementsMatcher.start(),
                userAgreementsMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        // Same span process as above, for the privacy agreement title.
        val privacyAgreementsPattern = Pattern.compile(privacyAgreements.toString())
        val privacyAgreementsMatcher = privacyAgreementsPattern.matcher(spannableString)
        while (privacyAgreementsMatcher.find()) {
            val agreementsColor = Color.argb(255, 41, 96, 242)
            val privacySpan: ClickableSpan = object : MyUrlSpan(agreementsColor) {
                override fun onClick(widget: View) {
                    val intent = Intent(this@LoginActivity, UserAgreement::class.java)
                    intent.putExtra("LookProtocolType", 2)
                    intent.putExtra("LookProtocolSource", 1)
                    this@LoginActivity.startActivity(intent)
                }
            }
            // Apply the clickable span
            spannableString.setSpan(
                privacySpan,
                privacyAgreementsMatcher.start(),
                privacyAgreementsMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        // Set the modified SpannableString to the TextView
        binding.userAgreementsAndPrivacyAgreements.text = spannableString
        // LinkMovementMethod lets the TextView route taps to the ClickableSpans; without it the
        // spans are not clickable.
        binding.userAgreementsAndPrivacyAgreements.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 执行登录
     */
    private fun loginAction() {
        // Validation runs first, so a missing country, an empty field or an unchecked agreement
        // never opens a dialog or a network call.
        if (!validateLogin()) return
        val agreed: Boolean = MMKV.defaultMMKV()
            .decodeBool("UserAgreementAgreed_version6", false)

        // With consent already stored, only the permission is checked. A missing permission leads
        // to the explanatory dialog, and its launcher callback attempts the login later.
        if (agreed) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showPermissionAlert()
            } else {
                doLogin(false)
            }
        } else {
            // With no stored consent, the dialog's accept callback does what agreeRb's click does.
            // It then goes on to the permission check or doLogin itself.
            GlobalFunc.showAgreementDialog(this@LoginActivity, null) {
                binding.agreeRb.isChecked = true
                binding.agreeRb.tag = 1
                // 用户同意隐私政策
                MMKV.defaultMMKV().encode("UserAgreementAgreed_version6", true)
                SDKInit.get().initSDK()
                if (!hasPermissions(
                        this@LoginActivity,
                        this@LoginActivity,
                        Manifest.permission.READ_PHONE_STATE
                    )
                ) {
                    showPermissionAlert()
                } else {
                    doLogin(false)
                }
            }
        }
    }

    /**
     * Confirm launches the READ_PHONE_STATE request. That launcher's callback ignores the result
     * and runs validateLogin then doLogin(false), so login continues even if permission is denied.
     * Cancel does nothing, so no login starts.
     */
    fun showPermissionAlert() {
        ComDialog.Builder(this@LoginActivity).setTitle(Res.string(R.string.request_permission))
            .setMessage(Res.string(R.string.request_read_phone_permission_desc))
            .setPositiveButton(Res.string(R.string.confirm)) {
                readPhoneStatePermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
            }.setNegativeButton(Res.string(R.string.cancel)) {

            }.create().show()
    }

    /**  请求baseUrl **/
    fun getBaseUrl(isSecondTry: Boolean, accountName: String) {
        val md5Name = MD5.md5(accountName.lowercase())
        loginVm.getBaseUrlByAccountName(md5Name) { code, baseUrl, feedbackBaseURL ->
            if (code == 0) {
                // A non-empty URL starting with "http" is required. Anything else ends the attempt
                // with the generic failure message.
                if (!TextUtils.isEmpty(baseUrl) && baseUrl!!.startsWith("http")) {
                    // The feedback URL is applied and cached under "<name>_fbURL" before the base
                    // URL is checked, so doLogin can restore it later.
                    JHApi.get().setFeedbackBaseURL(feedbackBaseURL)
                    MMKV.defaultMMKV()
                        .encode("${accountName}_fbURL", feedbackBaseURL)
                    // On the retry triggered by codes 10060 or 3023, the server may return the
                    // same URL as the cached one (stored with a trailing slash). In that case a
                    // second login is not tried. The code instead reports 3023 when JHApi's
                    // current baseUrl differs from its old test or production URL, and 10060
                    // otherwise.
                    if (isSecondTry) {
                        val cURL =
                            MMKV.defaultMMKV().decodeString(accountName, "")
                        if (!TextUtils.isEmpty(cURL) && cURL == "$baseUrl/") {
                            loading.dismiss()
                            JHError.interceptJHError(
                                if (if (JHApi.get().isTestEnv) {
                                        JHApi.get().baseUrl != JHApi.get().oldTestBaseUrl
                                    } else {
                                        JHApi.get().baseUrl != JHApi.get().oldProdBaseUrl
                                    }
                                ) {
                                    3023
                                } else {
                                    10060
                                }
                            )
                            return@getBaseUrlByAccountName
                        }
                    }
                    // A slash is appended before the URL is stored under the account name. That is
                    // the exact value doLogin reads back and the retry check compares against.
                    JHApi.get().setGlobalBaseURL("$baseUrl/")
                    MMKV.defaultMMKV().encode(
                        accountName,
                        JHApi.get().globalBaseURL
                    )
                    // Passes isSecondTry through, so another 10060 or 3023 from this attempt ends
                    // the flow instead of fetching again.
                    doLogin(isSecondTry)
                } else {
                    loading.dismiss()
                    showSnack(Res.string(R.string.login_failed))
                }
            } else {
                loading.dismiss()
                // interceptJHError returning false means no handling for that code, so the generic
                // failure snack is shown instead.
                if (!JHError.interceptJHError(code)) {
                    showSnack(Res.string(R.string.login_failed))
                }
            }
        }
    }

    /** 登录 **/
    fun doLogin(isSecondTry: Boolean) {
        // The trimmed name is the cache key. With no cached base URL, getBaseUrl fetches and
        // stores one, then calls back into doLogin, which then finds the cache and goes on.
        val username = (binding.username.text?.toString()?.trim() ?: "")
        val cache = MMKV.defaultMMKV().decodeString(username, "")
        if (TextUtils.isEmpty(cache)) {
            if (!loading.isShowing) {
                loading.show()
            }
            getBaseUrl(false, username)
            return
        }
        // The cached URL and its matching feedback URL are set in JHApi before the login request,
        // so the request goes to this account's server.
        JHApi.get().setGlobalBaseURL(cache)
        // 取出来
        JHApi.get().setFeedbackBaseURL(
            MMKV.defaultMMKV().decodeString(
                "${username}_fbURL", ""
            )
        )
        val password = (binding.password.text?.toString()?.trim() ?: "")
        if (!loading.isShowing) {
            loading.show()
        }
        // Phone format is judged from the name alone. For example "12345678901" is sent with
        // isPhone true whatever country is selected.
        val isPhone = username.matches(phoneRegex.toRegex())
        // 区域设置
        IoTSmart.setCountry(
            selectedCountry?.domainAbbreviation ?: "CN",
            null
        )

        loginVm.doLogin(
            username,
            selectedCountry?.code ?: "86",
            password, isPhone
        ) { code, errorMsg ->
            if (code == 200) {
                loading.dismiss()
                MMKV.defaultMMKV().encode("UserPasswordText", password)
                val areaCode: String = if (selectedCountry?.code != null) {
                    selectedCountry?.code
                } else {
                    "86"
                }.toString()
                val abbr: String = if (selectedCountry?.domainAbbreviation != null) {
                    selectedCountry?.domainAbbreviation!!
                } else {
                    ""
                }
                // Saved as "<code>_<abbr>", for example "86_CN". setSelectCountry splits this on
                // "_" to preselect the country when GlobalData has no area code.
                MMKV.defaultMMKV()
                    .encode("WatchedAdUUIDS", "${areaCode}_${abbr}")
                GlobalData.get().setLoginAreaCode(areaCode)
                GlobalData.get().setLoginAbbrName(abbr)

                // With remember unchecked, only the name is kept and both stored password keys are
                // removed. With it checked, the view model caches both name and password.
                if (!binding.rememberPass.isChecked) {
                    MMKV.defaultMMKV().encode("UserLoginName", username)
                    MMKV.defaultMMKV().removeValueForKey("UserLoginPwd")
                    MMKV.defaultMMKV().removeValueForKey("UserPasswordText")
                } else {
                    loginVm.saveToCache(username, password)
                }

                // finish() removes the login screen, so Back from MainActivity does not return
                // here.
                go(MainActivity::class.java)
                finish()
            } else {
                // The base URL is fetched again only once per login; the isSecondTry flag stops a
                // loop between doLogin and getBaseUrl.
                if ((code == 10060 || code == 3023) && !isSecondTry) {
                    // 域名错误，重新获取baseUrl
                    JHApi.get().setFeedbackBaseURL(null)
                    // Dropping the cached feedback URL makes getBaseUrl's answer replace it. The
                    // cached base URL is kept so the retry can compare against it.
                    MMKV.defaultMMKV().removeValueForKey("${username}_fbURL")
                    getBaseUrl(true, username)
                } else {
                    loading.dismiss()
                    if (!JHError.interceptJHError(code)) {
                        showSnack(Res.string(R.string.login_failed))
                    }
                }
            }
        }
    }


    /**
     * Public and takes a View. It uses the same isDoubleClick guard before opening
     * ForgetPassActivity.
     */
    fun forgetAction(v: View) {
        if (isDoubleClick(v)) {
            return
        }
        startActivity(
            Intent(
                this@LoginActivity,
                ForgetPassActivity::class.java
            )
        )
    }

    /** 注册 **/
    private fun registerAction() {
        go(RegisterActivity::class.java)
    }

    /** 校验信息 **/
    private fun validateLogin(): Boolean {
        // Checks run in a fixed order and the first failure shows its own message and returns
        // false. Country comes first, then empty fields, length, consent and the account format.
        if (selectedCountry == null) {
            showSnack(Res.string(R.string.please_select_login_country_or_area))
            return false
        }
        // Unlike doLogin, this check does not trim the name. A name of spaces alone would pass the
        // empty check but then fail the format patterns.
        val username: CharSequence = binding.username.text.toString()
        if (TextUtils.isEmpty(username)) {
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }
        val password = binding.password.text.toString()
        if (TextUtils.isEmpty(password)) {
            showSnack(Res.string(R.string.password_can_not_be_empty))
            return false
        }
        // Eight characters is the minimum; with the input filter's cap of 30, valid passwords have
        // 8 to 30 characters.
        if (password.length < 8) {
            showSnack(Res.string(R.string.password_length_too_short))
            return false
        }

        if (!binding.agreeRb.isChecked) {
            showSnack(Res.string(R.string.please_agree_user_privacy_protocol_first))
            return false
        }
        // Outside China only an email is accepted. In China an email or an eleven-digit phone
        // number is accepted, so "12345678901" passes only when isInChina is true.
        if (!isInChina) {
            val emailPattern: Pattern = Pattern.compile(emailRegex)
            val emailMatcher: Matcher = emailPattern.matcher(username)
            return if (emailMatcher.matches()) {
                true
            } else {
                showSnack(Res.string(R.string.username_email_format_incorrect))
                false
            }
        } else {
            val emailPattern: Pattern = Pattern.compile(emailRegex)
            val emailMatcher: Matcher = emailPattern.matcher(username)
            if (emailMatcher.matches()) {
                return true
            }
            val phonePattern = Pattern.compile(phoneRegex)
            val phoneMatcher = phonePattern.matcher(username)
            if (phoneMatcher.matches()) {
                return true
            }
            showSnack(Res.string(R.string.username_email_or_phone_format_incorrect))
            return false
        }
    }

    /**
     * 设置默认选择行政区域
     */
    private fun setSelectCountry() {
        val locale = LangUtils.getSystemLocale()
        val sp =
            MMKV.defaultMMKV()
        // The preselection comes from GlobalData first. Only when its area code is empty does the
        // stored "<code>_<abbr>" value supply it, for example "86_CN" giving code "86" and
        // abbreviation "CN".
        var preSelectAreaCode = GlobalData.get().loginAreaCode
        var preSelectAbbrName = GlobalData.get().loginAbbrName
        if (TextUtils.isEmpty(preSelectAreaCode)) {
            val v = MMKV.defaultMMKV().decodeString("WatchedAdUUIDS", "")
            if (!TextUtils.isEmpty(v)) {
                val arr = v?.split("_")
                preSelectAreaCode = arr?.getOrNull(0) ?: ""
                preSelectAbbrName = arr?.getOrNull(1) ?: ""
            }
        }

        // The list arrives asynchronously, so selectedCountry, the label and the input limits
        // update only when this callback runs.
        IoTSmart.getCountryList(object : IoTSmart.ICountryListGetCallBack {

            override fun onSucess(countryArr: MutableList<IoTSmart.Country>?) {
                // When the stored CurrentCountryName is "TW" (any case), the first entry with
                // abbreviation "TW" gets the replacement name and pinyin. The loop stops at that
                // first entry either way.
                val currentCountryName = sp.decodeString("CurrentCountryName", null)
                if (countryArr != null) {
                    for ((key, countryObj) in countryArr.withIndex()) {
                        if (countryObj.domainAbbreviation == "TW") {
                            if (currentCountryName != null && currentCountryName.equals(
                                    "TW", ignoreCase = true
                                )
                            ) {
                                countryArr[key].areaName = "台湾"
                                countryArr[key].pinyin = "TaiWan"
                            }
                            break
                        }
                    }
                }


                // With a preselected code, an entry matches on code or on abbreviation. A
                // code-only match is kept but scanning goes on, and an abbreviation match stops
                // the loop. So when several entries share a code, the one whose abbreviation
                // matches wins. An abbreviation alone is not used: with an empty code the locale
                // branch runs, and the last entry matching the system country is kept.
                if (countryArr != null) {
                    for (countryObj in countryArr) {
                        if (!TextUtils.isEmpty(preSelectAreaCode)) {
                            if ((!TextUtils.isEmpty(preSelectAreaCode) && countryObj.code.equals(
                                    preSelectAreaCode, ignoreCase = true
                                )) || (!TextUtils.isEmpty(preSelectAbbrName) && countryObj.domainAbbreviation.equals(
                                    preSelectAbbrName, ignoreCase = true
                                ))
                            ) {
                                selectedCountry = countryObj
                                if (!TextUtils.isEmpty(preSelectAbbrName) && countryObj.domainAbbreviation.equals(
                                        preSelectAbbrName, ignoreCase = true
                                    )
                                ) {
                                    break
                                }
                            }
                        } else if (countryObj.domainAbbreviation.equals(
                                locale.country, ignoreCase = true
                            )
                        ) {
                            selectedCountry = countryObj
                        }
                    }
                }
                // Only a matched entry is written back and shown. If nothing matched, the earlier
                // selection, the input limits and isInChina are left as they were.
                if (selectedCountry != null) {
                    GlobalData.get().setLoginAreaCode(selectedCountry?.code)
                    GlobalData.get().setLoginAbbrName(selectedCountry?.domainAbbreviation)

                    binding.countryName.text = String.format(
                        "%s(+%s)",
                        selectedCountry?.areaName ?: "", selectedCountry?.code ?: ""
                    )
                    setCountryInputLimit(selectedCountry)
                }
            }

            // A failed load clears both the label and the selection, so validateLogin will ask the
            // user to pick a country.
            override fun onFail(s: String?, i: Int, s1: String?) {
                binding.countryName.text = ""
                selectedCountry = null
            }
        })
    }

    /**
     * 更改行政区域是限制输入框输入方式
     * @param map 选择的行政区域
     */
    private fun setCountryInputLimit(map: IoTSmart.Country?) {
        // With no country, the system locale decides the mode. With a country, only code "86"
        // enables email-or-phone entry; every other code limits entry to email with an email input
        // type.
        if (map == null) {
            if (LangUtils.getSystemLocale().country != "CN") {
                isInChina = false
                binding.username.hint = Res.string(R.string.email)
                // The hint resource id is also registered with TextAttributes, in addition to
                // setting the hint text directly.
                TextAttributes.get().setTextViewHintResource(binding.username.id, R.string.email)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            } else {
                isInChina = true
                binding.username.hint = Res.string(R.string.email_or_phone_number)
                TextAttributes.get()
                    .setTextViewHintResource(binding.username.id, R.string.email_or_phone_number)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT
            }
        } else {
            if (map.code != "86") {
                isInChina = false
                binding.username.hint = Res.string(R.string.email)
                TextAttributes.get().setTextViewHintResource(binding.username.id, R.string.email)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            } else {
                isInChina = true
                binding.username.hint = Res.string(R.string.email_or_phone_number)
                TextAttributes.get()
                    .setTextViewHintResource(binding.username.id, R.string.email_or_phone_number)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    /**
     * Only the focused field gives up focus and hides the keyboard; the else-if means at most one
     * of the two is handled.
     */
    override fun onStop() {
        super.onStop()
        //被遮挡时 隐藏软键盘
        if (binding.username.isFocused) {
            binding.username.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard2(binding.username)
        } else if (binding.password.isFocused) {
            binding.password.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard2(binding.password)
        }
    }
}
