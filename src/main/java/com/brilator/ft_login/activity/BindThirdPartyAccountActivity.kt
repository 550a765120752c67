/*
 * Links a WeChat or Google sign-in, passed in through the intent, to an account named by an email
 * or, in China mode, a phone number, registering the account first when it does not exist. The
 * get-code button runs validateUserName, then getBaseUrl, which looks up the region URLs and
 * whether the account exists for the MD5 of the lowercased username. It then calls getVerifyCode,
 * which sends the code, starts the 60-second timer and decides whether the password box is shown.
 * Text watchers keep the bind button enabled only while checkRegisterBtnEnable is satisfied. The
 * bind button runs registerAction, which validates and then calls wechatBindOrRegister or
 * googleBindOrRegister; on code 200 these cache the region URLs and route onward. isUserExist is
 * set only on the get-code path, so bind-versus-register depends on a code request made first.
 */
package com.brilator.ft_login.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iot.aep.sdk.IoTSmart
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.ChineseAndWhiteSpaceFilter
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_login.databinding.BindThirdPartyAccountActivityBinding
import com.brilator.ft_login.vm.CodeType
import com.brilator.ft_login.vm.LoginVm
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import java.util.Locale

class BindThirdPartyAccountActivity : BaseActivity() {
    private lateinit var accountVm: LoginVm
    lateinit var binding: BindThirdPartyAccountActivityBinding
    /**
     * Set by setCountryInputLimit: true for country code "86" or, with no country, a system locale
     * country of "CN". It allows phone usernames and skips the password checks in
     * validateRegister.
     */
    var isInChina: Boolean = false
    /**
     * Guards getVerifyCode against overlapping sends; the send callback clears it on every
     * outcome.
     */
    private var isRequestVerifyCode: Boolean = false
    /**
     * True only when the lookup in getBaseUrl returned exist == 1. It selects bind (type 2) over
     * register and drops the password for Google binds.
     */
    var isUserExist: Boolean = false
    /**
     * A single dialog reused for every step; each step swaps its message before showing it.
     */
    var loading: WorkingDialog? = null

    private val emailRegex: String by lazy { "(.+?)@(.+?)\\.(.+)" }
    /**
     * Accepts only an 11-digit string whose first digit is 1.
     */
    private val phoneRegex: String by lazy { "^1\\d{10}$" }
    private var selectedCountry: IoTSmart.Country? = null
    /**
     * Null or empty sends the user to "/main/main" after a successful bind.
     */
    private var destRouter: String? = ""
    private var payloads: Bundle? = null
    /**
     * Compared with ThirdType ordinals; any value other than WECHAT's ordinal takes the Google
     * paths.
     */
    var thirdType: Int = ThirdType.WECHAT.ordinal

    /**
     * The Google and WeChat credentials come from the intent, become "" when missing, and are
     * forwarded unchanged to the LoginVm calls.
     */
    private var googleUserId: String = ""
    private var googleIdToken: String = ""

    private var wechatOpenId: String = ""
    private var wechatUnionId: String = ""
    private var wechatIdentityToken: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BindThirdPartyAccountActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        accountVm = ViewModelProvider(this)[LoginVm::class.java]
        // The message set here is reset by getBaseUrl on each code request, because the bind
        // methods change it to binding or registering.
        loading = WorkingDialog(this).also { it.setAlertMsg(R.string.get_verify_code) }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        binding.toolbar.setNavigationOnClickListener {
            // Taps rejected by isDoubleClick do nothing; otherwise the keyboard is hidden before
            // the screen finishes.
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            dismissKeyboard()
            if (!this.isFinishing) {
                this.finishAfterTransition()
            }
        }

        isUserExist = false

        // API 33 and later use the typed lookup, and older versions use the deprecated one with a
        // safe cast. A missing or wrongly typed extra yields null, so the locale and the "86"/"CN"
        // defaults apply later.
        selectedCountry = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("SelectedCountry", IoTSmart.Country::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("SelectedCountry") as? IoTSmart.Country
        }

        destRouter = intent.getStringExtra("LoginRouteDestPage")
        payloads = intent.getBundleExtra("LoginRouteDestPayloads")
        thirdType = intent.getIntExtra("LoginRouteThirdType", 0)

        googleUserId = intent.getStringExtra("GoogleUserId") ?: ""
        googleIdToken = intent.getStringExtra("GoogleIdToken") ?: ""

        wechatOpenId = intent.getStringExtra("WechatOpenId") ?: ""
        wechatUnionId = intent.getStringExtra("WechatUnionId") ?: ""
        wechatIdentityToken = intent.getStringExtra("WechatIdentityToken") ?: ""

        // Must run after selectedCountry is read, since it sets isInChina, which validation and
        // the China-only checks read.
        setCountryInputLimit(selectedCountry)

        // The username is capped at 50 characters, with ChineseAndWhiteSpaceFilter also applied.
        binding.username.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(50),
            ChineseAndWhiteSpaceFilter()
        )
        binding.clearBtn.setOnClickListener {
            binding.username.setText("")
        }

        binding.clearBtn2.setOnClickListener {
            binding.password.setText("")
        }

        // The button starts disabled; each watcher below re-evaluates it through
        // checkRegisterBtnEnable.
        binding.bindBtn.isEnabled = false
        binding.username.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // The clear button is visible only while the field has text, so clearing the field
                // also hides it.
                override fun afterTextChanged(s: Editable?) {
                    if ((s?.length ?: 0) > 0) {
                        binding.clearBtn.visibility = View.VISIBLE
                    } else {
                        binding.clearBtn.visibility = View.GONE
                    }

                    checkRegisterBtnEnable()
                }
            }
        )
        binding.verifyCodeValue.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    checkRegisterBtnEnable()
                }
            }
        )

        binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.togglePasswordVisible.isChecked = false
        // The tag holds the visibility state, 0 for masked and 1 for shown. The checked state is
        // reset first and set true only when switching to shown.
        binding.togglePasswordVisible.tag = 0
        binding.togglePasswordVisible.setOnClickListener {
            // A missing or non-Int tag counts as 0, so the first tap reveals the password.
            val tag: Int = it.tag as? Int ?: 0
            binding.togglePasswordVisible.isChecked = false
            when (tag) {
                0 -> {
                    binding.togglePasswordVisible.isChecked = true
                    it.tag = 1
                    binding.password.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                }

                1 -> {
                    it.tag = 0
                    binding.password.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }
            // Puts the cursor at the end of the text after the transformation method is swapped.
            binding.password.setSelection(binding.password.text?.length ?: 0)
        }

        binding.password.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if ((s?.length ?: 0) > 0) {
                        binding.clearBtn2.visibility = View.VISIBLE
                    } else {
                        binding.clearBtn2.visibility = View.GONE
                    }
                    checkRegisterBtnEnable()
                }
            }
        )

        binding.getVerifyCode.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener

            if (!validateUserName()) return@setOnClickListener

            // isUserExist is reset before the lookup, so a failed lookup leaves the screen in
            // register mode.
            isUserExist = false
            // Clears JHApi's region URL before getBaseUrl writes fresh ones through
            // BaseUrlManager.
            JHApi.get().regionBaseURL = null
            getBaseUrl()
        }

        binding.bindBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // Disabled at once to block repeated binds; registerAction re-enables it on a
            // validation failure, and the bind callbacks re-enable it on any result.
            binding.bindBtn.isEnabled = false
            registerAction()
        }
    }

    private fun checkRegisterBtnEnable() {
        val usernamelength = binding.username.text?.length ?: 0
        val verifyCodelength = binding.verifyCodeValue.text?.length ?: 0
        val passwordlength = binding.password.text?.length ?: 0
        if (binding.passwordBox.visibility == View.GONE) {
            binding.bindBtn.isEnabled = usernamelength > 0 && verifyCodelength > 0
        } else {
            binding.bindBtn.isEnabled =
                usernamelength > 0 && passwordlength > 0 && verifyCodelength > 0
        }
    }

    /**
     * Resolves the region for the typed account, switches the API to it, records whether the
     * account exists, and hands off to getVerifyCode; each failure dismisses the dialog and shows
     * a snack.
     */
    private fun getBaseUrl() {
        loading?.setAlertMsg(R.string.get_verify_code)
        if (loading != null && !loading!!.isShowing) {
            loading?.show()
        }

        // Defaults to 86 when no country was chosen. A code that is not numeric makes parseInt
        // throw.
        val countryCode: Int = Integer.parseInt(selectedCountry?.code ?: "86")
        val username: String = (binding.username.text?.toString() ?: "").trim()

        val email = username.lowercase()
        val accountName = MD5.md5(email)
        val isEmailAccount = Regex(emailRegex).matches(username)

        accountVm.getBaseUrlByAccountNameAndAreaCount(
            accountName,
            countryCode,
            cb = { errorCode, resp ->
                if (errorCode == JHSuccessCode) {
                    val webBaseUrl = resp?.baseurl?.web
                    if (!webBaseUrl.isNullOrEmpty() && webBaseUrl.startsWith("http")) {
                        val result = "$webBaseUrl/"

                        val opBaseUrl = resp?.baseurl?.op ?: ""
                        val faultBaseUrl = resp?.baseurl?.fault ?: ""


                        // The region is written before the existence check, so it is switched even
                        // when the China email rule below rejects the request.
                        BaseUrlManager.writeRegionBaseUrlToApi(
                            result,
                            opBaseUrl,
                            faultBaseUrl
                        )

                        // Only exist == 1 counts; a null or any other value means a new account.
                        val isExist = resp?.exist == 1

                        // The server's country code takes precedence over the locally selected
                        // one.
                        val code = resp?.country_code ?: countryCode
                        if (!isExist && isInChina && isEmailAccount) {
                            // new accounts in China can only register with a phone number
                            handler?.runOnUi {
                                loading?.dismiss()
                                showSnack(Res.string(R.string.only_phone_support_in_china))
                            }
                            return@getBaseUrlByAccountNameAndAreaCount
                        }

                        isUserExist = isExist
                        getVerifyCode(code)
                    } else {
                        handler?.runOnUi {
                            loading?.dismiss()
                            showSnack(Res.string(R.string.send_verify_code_failed))
                        }
                    }
                } else {
                    handler?.runOnUi {
                        loading?.dismiss()
                        // The generic failure snack is shown only when interceptJHError returns
                        // false.
                        if (!JHError.interceptJHError(errorCode)) {
                            showSnack(Res.string(R.string.send_verify_code_failed))
                        }
                    }
                }
            }
        )
    }

    /**
     * Sends a code of the registration-bind type matching thirdType to the email or phone in the
     * username field, under the given country code.
     */
    fun getVerifyCode(code: Int) {
        val username: String = "${binding.username.text}".trim()

        val isEmailAccount = username.matches(
            Regex(emailRegex)
        )

        // Returns while a send is in flight; the flag is cleared in the callback.
        if (isRequestVerifyCode) return
        isRequestVerifyCode = true
        if (loading != null && !loading!!.isShowing) {
            loading?.show()
        }

        val codeType =
            if (thirdType == ThirdType.WECHAT.ordinal) CodeType.WechatRegisterBind.raw else CodeType.GoogleRegisterBind.raw

        accountVm.sendVerifyCode(
            isEmailAccount,
            username,
            code,
            codeType,
            cb = { result ->
                isRequestVerifyCode = false

                if (result != null) {
                    // The generic type needs a TypeToken. A failed parse or cast gives null, which
                    // falls to the failure branch with code 300.
                    val type = object : TypeToken<HttpResult<String>>() {}.type
                    val responseModel = GsonUtils.objFromJsonByType(result, type) as? HttpResult<String>

                    if (responseModel?.code == JHSuccessCode) {
                        handler?.runOnUi {
                            // Only a new Google account with an email username needs a password,
                            // and any stale text is cleared. Every other case hides the box, so
                            // checkRegisterBtnEnable stops requiring it.
                            if (thirdType == ThirdType.GOOGLE.ordinal && isEmailAccount && !isUserExist) {
                                binding.password.setText("")
                                binding.passwordBox.visibility = View.VISIBLE
                            } else {
                                binding.passwordBox.visibility = View.GONE
                            }

                            // Starting the timer disables the button and shows the countdown;
                            // onFinish restores the primary styling replaced on the next two
                            // lines.
                            timer.start()
                            binding.getVerifyCode.setTextColorRes(R.color.text_primary)
                            binding.getVerifyCode.setBackgroundResource(R.drawable.rc12_text_primary_border_bg)

                            dismissKeyboard()
                            loading?.dismiss()
                            showSnack(Res.string(R.string.send_verify_code_success))
                        }
                    } else {
                        val code = responseModel?.code
                        // Server code 3039, for a new China-mode email account, gets the
                        // phone-only message instead of the generic failure.
                        if (!isUserExist && isInChina && isEmailAccount && code == 3039) {
                            handler?.runOnUi {
                                loading?.dismiss()
                                showSnack(Res.string(R.string.only_phone_support_in_china))
                            }
                            return@sendVerifyCode
                        }

                        handler?.runOnUi {
                            loading?.dismiss()
                            if (!JHError.interceptJHError(responseModel?.code ?: 300)) {
                                showSnack(Res.string(R.string.send_verify_code_failed))
                            }
                        }
                    }
                } else {
                    handler?.runOnUi {
                        loading?.dismiss()
                        showSnack(Res.string(R.string.send_verify_code_failed))
                    }
                }
            }
        )
    }

    /**
     * Checks the raw, untrimmed text. The email pattern still accepts surrounding spaces because
     * its groups match any character, but a phone number containing a space fails phoneRegex.
     */
    private fun validateUserName(): Boolean {
        val username: String = binding.username.text?.toString() ?: ""

        if (TextUtils.isEmpty(username)) {
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }

        // Outside China only an email is accepted; in China an email or a phone number is.
        if (!isInChina) {
            if (username.matches(Regex(emailRegex))) {
                return true
            } else {
                showSnack(Res.string(R.string.username_email_format_incorrect))
                return false
            }
        } else {
            if (username.matches(Regex(emailRegex))) {
                return true
            }

            if (username.matches(Regex(phoneRegex))) {
                return true
            }

            showSnack(Res.string(R.string.username_email_or_phone_format_incorrect))
            return false
        }
    }

    /**
     * Checks the username, then the code, then the password, showing a snack for the first failure
     * found.
     */
    private fun validateRegister(): Boolean {
        if (!validateUserName()) {
            return false
        }

        val verifyCode: String = binding.verifyCodeValue.text?.toString() ?: ""

        if (TextUtils.isEmpty(verifyCode)) {
            showSnack(Res.string(R.string.verify_code_can_not_be_empty))
            return false
        }

        // Codes shorter than 6 characters are rejected; there is no upper limit and no digit
        // check.
        if (verifyCode.length < 6) {
            showSnack(Res.string(R.string.verify_code_length_too_short))
            return false
        }

        // Existing accounts, WeChat binds and China-mode users skip the password checks. Everyone
        // else needs a non-empty password of at least 8 characters.
        if (isUserExist || thirdType == ThirdType.WECHAT.ordinal) {
            return true
        }

        if (isInChina) {
            return true
        }

        val password: String = binding.password.text?.toString() ?: ""
        if (TextUtils.isEmpty(password)) {
            showSnack(Res.string(R.string.password_can_not_be_empty))
            return false
        }

        if (password.length < 8) {
            showSnack(Res.string(R.string.password_length_too_short))
            return false
        }
        return true
    }

    private fun registerAction() {
        if (!validateRegister()) {
            // Re-enables the button that the click listener disabled, since no request will be
            // made.
            binding.bindBtn.isEnabled = true
            return
        }

        dismissKeyboard()

        if (thirdType == ThirdType.WECHAT.ordinal) {
            wechatBindOrRegister()
        } else {
            googleBindOrRegister()
        }
    }

    /**
     * The country code decides China mode, and the system locale is used only when no country was
     * passed. For example, code "1" gives an email-only field with an email keyboard, while a null
     * country on a "CN" locale gives plain text that accepts email or phone.
     */
    private fun setCountryInputLimit(country: IoTSmart.Country?) {
        if (country == null) {
            if (LangUtils.getSystemLocale().country != "CN") {
                isInChina = false
                binding.username.setHintTextRes(R.string.email)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            } else {
                isInChina = true
                binding.username.setHintTextRes(R.string.email_or_phone_number)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT
            }
        } else {
            if (country.code != "86") {
                isInChina = false
                binding.username.setHintTextRes(R.string.email)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            } else {
                isInChina = true
                binding.username.setHintTextRes(R.string.email_or_phone_number)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    private fun wechatBindOrRegister() {
        val username: String = (binding.username.text?.toString() ?: "").trim()

        // The country code and location default to 86 and "CN" when no country was chosen.
        val countryCode: Int = Integer.parseInt(selectedCountry?.code ?: "86")
        val signUpLocation: String = selectedCountry?.domainAbbreviation ?: "CN"

        // The code is trimmed here but not in googleBindOrRegister.
        val verifyCode: String = (binding.verifyCodeValue.text?.toString() ?: "").trim()
        // WeChat sends 3 for a new account and 2 for an existing one. The account goes as phone,
        // the one field the WeChat login sends for both; the password is always null.
        var processInfo: Int = 3

        if (isUserExist) {
            loading?.setAlertMsg(R.string.binding)
            processInfo = 2
        } else {
            loading?.setAlertMsg(R.string.registering)
        }

        loading?.show()

        accountVm.wechatLogin(
            type = processInfo,
            openId = wechatOpenId,
            unionId = wechatUnionId,
            identityToken = wechatIdentityToken,
            countryCode = countryCode,
            countryAbbr = signUpLocation,
            email = username,
            phone = username,
            verifyCode = verifyCode,
            password = null,
            cb = { errorCode, _ ->

                handler?.runOnUi {
                    // The button and dialog are reset on every result before the success or
                    // failure handling. If handler is null, none of this UI work runs.
                    binding.bindBtn.isEnabled = true
                    // The dialog is dismissed here for both outcomes; the failure branch only adds
                    // the snack.
                    loading?.dismiss()
                }

                if (errorCode != 200) {
                    handler?.runOnUi {
                        if (!JHError.interceptJHError(errorCode)) {
                            // The failure message follows the mode chosen before the call: bind
                            // for type 2, register otherwise.
                            if (processInfo == 2) {
                                showSnack(Res.string(R.string.bind_account_failed))
                            } else {
                                showSnack(Res.string(R.string.register_failed))
                            }
                        }
                    }
                } else {
                    // Reads the region URLs JHApi holds now and caches them under the username, so
                    // a later login can reuse that region.
                    val regionBaseURL = JHApi.get().regionBaseURL
                    val feedbackRegionBaseURL = JHApi.get().feedbackRegionBaseURL
                    val faultReportRegionBaseURL = JHApi.get().faultReportRegionBaseURL

                    BaseUrlManager.writeRegionBaseUrlToCache(
                        username,
                        regionBaseURL,
                        feedbackRegionBaseURL,
                        faultReportRegionBaseURL
                    )

                    val routePath = if (TextUtils.isEmpty(destRouter)) {
                        "/main/main"
                    } else {
                        // Reached only when destRouter is non-null and non-empty, since
                        // TextUtils.isEmpty treats null as empty.
                        destRouter as String
                    }

                    // The payloads from the intent are passed on to the destination, and
                    // FLAG_ACTIVITY_CLEAR_TOP clears activities above it if it is already in the
                    // stack.
                    ARouter.getInstance().build(routePath)
                        .withBundle("LoginRouteDestPayloads", payloads)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this)

                    if (!this.isFinishing) {
                        this.finishAfterTransition()
                    }
                    // Suppresses the transition animation for the finish.
                    overridePendingTransition(0, 0)
                }
            }
        )
    }

    /**
     * Uses type 4 to register a new account and type 2 to bind an existing one. The callback
     * handles results as the WeChat path does, but caches the region under both the username and
     * the Google user id.
     */
    private fun googleBindOrRegister() {
        val username: String = (binding.username.text?.toString() ?: "").trim()

        val countryCode: Int = Integer.parseInt(selectedCountry?.code ?: "86")
        val signUpLocation: String = selectedCountry?.domainAbbreviation ?: "CN"

        val verifyCode: String = binding.verifyCodeValue.text?.toString() ?: ""
        // For new accounts the trimmed text is sent as is, even when empty. Only an existing
        // account sends null, dropping any typed password.
        val password: String? = binding.password.text?.toString()?.trim()

        var processInfo: Int = 4
        var pwd: String? = password
        if (isUserExist) {
            loading?.setAlertMsg(R.string.binding)
            processInfo = 2
            pwd = null
        } else {
            loading?.setAlertMsg(R.string.registering)
        }

        loading?.show()

        accountVm.googleLogin(
            type = processInfo,
            id = googleUserId,
            idToken = googleIdToken,
            countryCode = countryCode,
            countryAbbr = signUpLocation,
            email = username,
            verifyCode = verifyCode,
            password = pwd,
            cb = { errorCode, _ ->

                handler?.runOnUi {
                    // Runs for every result, so a failure leaves the button usable for another
                    // try.
                    binding.bindBtn.isEnabled = true
                    loading?.dismiss()
                }

                if (errorCode != 200) {
                    handler?.runOnUi {
                        if (!JHError.interceptJHError(errorCode)) {
                            if (processInfo == 2) {
                                showSnack(Res.string(R.string.bind_account_failed))
                            } else {
                                showSnack(Res.string(R.string.register_failed))
                            }
                        }
                    }
                } else {
                    val regionBaseURL = JHApi.get().regionBaseURL
                    val feedbackRegionBaseURL = JHApi.get().feedbackRegionBaseURL
                    val faultReportRegionBaseURL = JHApi.get().faultReportRegionBaseURL

                    BaseUrlManager.writeRegionBaseUrlToCache(
                        username,
                        regionBaseURL,
                        feedbackRegionBaseURL,
                        faultReportRegionBaseURL
                    )

                    // A second cache entry keyed by the Google user id, alongside the username
                    // entry above.
                    BaseUrlManager.writeRegionBaseUrlToCache(
                        googleUserId,
                        regionBaseURL,
                        feedbackRegionBaseURL,
                        faultReportRegionBaseURL
                    )


                    // An empty or null destRouter falls back to "/main/main", and the payloads go
                    // along as in the WeChat path.
                    val routePath = if (TextUtils.isEmpty(destRouter)) {
                        "/main/main"
                    } else {
                        destRouter as String
                    }

                    ARouter.getInstance().build(routePath)
                        .withBundle("LoginRouteDestPayloads", payloads)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this)

                    if (!this.isFinishing) {
                        this.finishAfterTransition()
                    }
                    overridePendingTransition(0, 0)
                }
            }
        )
    }

    fun dismissKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Runs 60 seconds with 1-second ticks. The label shows whole seconds left by integer division,
     * so 59,999 ms shows "59s". Its callbacks touch binding only after start(), which happens once
     * onCreate has set binding.
     */
    val timer: CountDownTimer = object : CountDownTimer(60 * 1000L, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // Disabled on every tick, so the button stays disabled for the whole countdown.
            binding.getVerifyCode.isEnabled = false
            binding.getVerifyCode.text =
                String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000)
        }

        // Re-enables the button and restores the original label and primary colors for the next
        // request.
        override fun onFinish() {
            binding.getVerifyCode.isEnabled = true
            binding.getVerifyCode.setTextRes(R.string.get_verify_code)
            binding.getVerifyCode.setTextColorRes(R.color.primary)
            binding.getVerifyCode.setBackgroundResource(R.drawable.rc12_primary_border_bg)
        }
    }

    override fun onDestroy() {
        // Cancelled first so no tick or finish callback updates the views of a destroyed activity.
        timer.cancel()
        super.onDestroy()
    }
}
