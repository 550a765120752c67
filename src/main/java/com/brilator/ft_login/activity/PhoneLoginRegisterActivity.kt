/*
 * Drives a sign-in-or-sign-up screen where the user gets a one-time verification code by phone
 * number (country code 86) or by email (any other country). Tapping the get-code button first
 * looks up the account's region by hashed name and country code, writes the returned region URLs
 * into the API, and records whether the account already exists. The code request then runs with a
 * login or register type, and a successful send starts a 60-second resend countdown. The submit
 * button later takes the existing-user branch to a code login and otherwise to registration. On
 * success, both branches route to the requested page and finish this screen.
 */
package com.brilator.ft_login.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iot.aep.sdk.IoTSmart.Country
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_login.databinding.LoginOrRegisterActivityBinding
import com.brilator.ft_login.vm.CodeType
import com.brilator.ft_login.vm.LoginVm
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import java.util.Locale

class PhoneLoginRegisterActivity : BaseActivity() {

    lateinit var binding: LoginOrRegisterActivityBinding
    private lateinit var accountVm: LoginVm
    var loading: WorkingDialog? = null

    private var selectedCountry: Country? = null
    var isInChina = false

    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    /**
     * Eleven digits starting with 1, for example "13812345678"; only applied when the country code
     * is 86.
     */
    private val phoneRegex = "^1\\d{10}\$"
    /**
     * Route and bundle taken from the launching intent, forwarded to the password screen and used
     * as the navigation target after success.
     */
    private var destRouter: String? = ""
    private var payloads: Bundle? = null

    /**
     * Set while a code request is in flight so repeated calls to getVerifyCode return early;
     * cleared when the request's callback runs, whatever its result.
     */
    private var isRequestVerifyCode = false
    /**
     * Decides both the code type sent and, on submit, whether the login endpoint or the register
     * endpoint is called.
     */
    var isUserExist = false
    /**
     * Counts down 60000 ms in 1000 ms ticks, keeping the get-code button disabled and labelled
     * with whole seconds left (45300 ms shows "45s"). It is started only after a successful send,
     * and onFinish undoes the colour and background set at that point.
     */
    val timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            binding.getVerifyCode.isEnabled = false
            binding.getVerifyCode.text = String.format(
                Locale.getDefault(),
                "%ds",
                millisUntilFinished / 1000
            )
        }

        override fun onFinish() {
            binding.getVerifyCode.isEnabled = true
            binding.getVerifyCode.setTextRes(R.string.get_verify_code)
            binding.getVerifyCode.setTextColorRes(R.color.primary)
            binding.getVerifyCode.setBackgroundResource(R.drawable.rc12_primary_border_bg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginOrRegisterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        accountVm = ViewModelProvider(this)[LoginVm::class.java]
        // One dialog is shared by the lookup, code request, login and registration, so every
        // failure path dismisses it.
        loading = WorkingDialog(this).apply {
            setAlertMsg(R.string.get_verify_code)
        }

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            dismissKeyboard()

            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        // get selected country
        selectedCountry = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above needs the typed overload; on older versions the cast yields null
            // for a missing or mismatched extra, which falls back to country code 86 below.
            intent.getSerializableExtra("SelectedCountry", Country::class.java)
        } else {
            intent.getSerializableExtra("SelectedCountry") as? Country
        }
        // The country code is later parsed with toInt(), so it must be numeric.
        val countryCode = selectedCountry?.code ?: "86"
        isInChina = countryCode == "86"

        destRouter =
            intent.getStringExtra("LoginRouteDestPage")
        payloads =
            intent.getBundleExtra("LoginRouteDestPayloads")

        binding.clearBtn.setOnClickListener {
            binding.username.setText("")
        }
        // Stays disabled until both the username and the code fields are non-empty; the two
        // watchers below re-check after every edit.
        binding.register.isEnabled = false
        binding.username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val usernameLen = s?.length ?: 0
                if (usernameLen > 0) {
                    binding.clearBtn.visibility = View.VISIBLE
                } else {
                    binding.clearBtn.visibility = View.GONE
                }
                checkRegisterBtnEnable()
            }
        })
        binding.verifyCodeValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                checkRegisterBtnEnable()
            }
        })
        binding.getVerifyCode.setOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setOnClickListener
            if (!validateUserName()) return@setOnClickListener

            // Reset before each lookup so a flag left from an earlier account cannot pick the
            // login path; getBaseUrl sets it again from the server reply.
            isUserExist = false
            // 重新获取baseUrl
            JHApi.get().regionBaseURL = null
            getBaseUrl()
        }

        binding.passLogin.setOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setOnClickListener
            // Passes the same country, destination and payloads on, and does not finish this
            // screen.
            val i = Intent(this, PassLoginActivity::class.java)
            i.putExtra("SelectedCountry", selectedCountry)
            i.putExtra("LoginRouteDestPayloads", payloads)
            i.putExtra("LoginRouteDestPage", destRouter)
            startActivity(i)
        }

        binding.register.setOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setOnClickListener
            // Disabled at once to block a second submit; registerAction and every callback branch
            // in registerUser turn it back on.
            binding.register.isEnabled = false
            registerAction()
        }
    }

    private fun checkRegisterBtnEnable() {
        val usernameLen = binding.username.text?.length ?: 0
        val verifyCodeLen = binding.verifyCodeValue.text?.length ?: 0

        binding.register.isEnabled = usernameLen > 0 && verifyCodeLen > 0
    }

    /**
     * Looks up the account's region before any code is sent, then chains into getVerifyCode on
     * success; every failure dismisses the dialog and shows a snackbar unless
     * JHError.interceptJHError handles the code.
     */
    private fun getBaseUrl() {
        val countryCode = selectedCountry?.code ?: "86"
        val usernameVal = binding.username.text.toString()
        val usernameStr = usernameVal.trim().lowercase(Locale.getDefault())

        val passwordAry = MD5.md5(usernameStr)
        val usernameType = usernameVal.trim().matches(emailRegex.toRegex())

        accountVm.getBaseUrlByAccountNameAndAreaCount(
            passwordAry, countryCode.toInt()
        ) { returnCode, getBaseUrlByAccountBean ->

            if (returnCode == JHSuccessCode) {
                val webUrl = getBaseUrlByAccountBean?.baseurl?.web
                // A usable web URL must be non-empty and start with "http"; a slash is appended,
                // so a value without one ends with exactly one, while op and fault default to
                // empty strings.
                if (webUrl != null && !TextUtils.isEmpty(webUrl) && webUrl.startsWith("http")) {
                    val baseUrl = "$webUrl/"
                    val opUrl = getBaseUrlByAccountBean?.baseurl?.op ?: ""
                    val faultUrl = getBaseUrlByAccountBean?.baseurl?.fault ?: ""
                    BaseUrlManager.writeRegionBaseUrlToApi(baseUrl, opUrl, faultUrl)

                    // 当前区域是不是已经注册过
                    val userExist = getBaseUrlByAccountBean?.exist == 1
                    // The country code from the reply takes precedence over the selected one for
                    // the code request.
                    val countryCodeResult = getBaseUrlByAccountBean?.country_code ?: countryCode.toInt()

                    if (userExist) {
                        // 已经注册，走登录流程
                    } else {
                        // 在中国，是邮箱
                        if (isInChina && usernameType) {
                            handler?.runOnUi {
                                loading?.dismiss()
                                showSnack(Res.string(R.string.only_phone_support_in_china))
                            }
                            return@getBaseUrlByAccountNameAndAreaCount
                        }
                    }

                    isUserExist = userExist
                    getVerifyCode(countryCodeResult)
                } else {
                    handler?.runOnUi {
                        loading?.dismiss()
                        showSnack(Res.string(R.string.send_verify_code_failed))
                    }
                }
            } else {
                handler?.runOnUi {
                    loading?.dismiss()
                    if (!JHError.interceptJHError(returnCode)) {
                        showSnack(Res.string(R.string.send_verify_code_failed))
                    }
                }
            }
        }
    }

    /**
     * Public and guarded by isRequestVerifyCode; it reads the username field again, trimmed, so
     * the name it sends matches what the user sees at call time.
     */
    fun getVerifyCode(countryCode: Int) {
        val usernameVal = binding.username.text.toString()
        val usernameText = usernameVal.trim()
        val usernameType = usernameText.matches(emailRegex.toRegex())

        if (isRequestVerifyCode) {
            return
        }
        isRequestVerifyCode = true

        if (null != loading) {
            if (!loading!!.isShowing) {
                loading!!.show()
            }
            loading!!.setAlertMsg(R.string.get_verify_code)
        }

        // An existing account gets a login code, any other gets a registration code, so getBaseUrl
        // must set isUserExist before this call.
        val codeType =
            if (isUserExist) CodeType.PhoneLogin.raw else CodeType.Register.raw
        accountVm.sendVerifyCode(
            usernameType, usernameText, countryCode, codeType
        ) { dataStr ->
            isRequestVerifyCode = false

            if (null != dataStr) {
                // The TypeToken keeps the generic HttpResult<String> type for Gson; a reply that
                // fails to parse becomes null and goes to the failure branch.
                val type = object : TypeToken<HttpResult<String>?>() {}.type
                val result = GsonUtils.objFromJsonByType(dataStr, type) as HttpResult<String>?
                if (result?.code == JHSuccessCode) {
                    handler?.runOnUi {
                        timer.start()
                        binding.getVerifyCode.setTextColorRes(R.color.text_primary)
                        binding.getVerifyCode.setBackgroundResource(R.drawable.rc12_text_primary_border_bg)
                        dismissKeyboard()
                        loading?.dismiss()
                        showSnack(Res.string(R.string.send_verify_code_success))
                    }
                } else {
                    handler?.runOnUi {
                        loading?.dismiss()
                        // A missing or unparseable result passes 300 to JHError.interceptJHError.
                        if (!JHError.interceptJHError(result?.code ?: 300)) {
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
    }

    // 验证username str
    private fun validateUserName(): Boolean {
        val username = binding.username.text.toString()
        if (TextUtils.isEmpty(username)) {
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }

        if (!isInChina) {
            if (username.matches(emailRegex.toRegex())) {
                return true
            } else {
                showSnack(Res.string(R.string.username_email_format_incorrect))
                return false
            }
        }

        if (username.matches(phoneRegex.toRegex())) {
            return true
        } else {
            showSnack(Res.string(R.string.phone_format_incorrect))
            return false
        }
    }

    // 验证注册相关的字段
    private fun validateRegister(): Boolean {
        if (!validateUserName()) {
            return false
        }
        val verifyCode = binding.verifyCodeValue.text.toString()
        if (TextUtils.isEmpty(verifyCode)) {
            showSnack(Res.string(R.string.verify_code_can_not_be_empty))
            return false
        }

        if (verifyCode.length < 6) {
            showSnack(Res.string(R.string.verify_code_length_too_short))
            return false
        }
        return true
    }

    // 注册
    private fun registerAction() {
        if (!validateRegister()) {
            binding.register.isEnabled = true
            return
        }
        dismissKeyboard()
        registerUser()
    }

    /**
     * The branch follows isUserExist from the last successful lookup; the country code and domain
     * abbreviation default to 86 and "CN" without a selected country.
     */
    private fun registerUser() {
        val usernameStr = binding.username.text.toString()
        val username = usernameStr.trim()
        val countryCode = selectedCountry?.code ?: "86"
        val domainAb = selectedCountry?.domainAbbreviation ?: "CN"
        val verifyCode = binding.verifyCodeValue.text.toString().trim()

        if (isUserExist) {
            // 已经注册的用户，直接走登录接口
            loading?.setAlertMsgStr("")
            loading?.show()
            // Logs in with the phone-code type using the trimmed name and code; only 200 counts as
            // success.
            accountVm.newLogin(LoginType.PhoneCode.raw, username, verifyCode, null) { code, _ ->
                if (code != 200) {
                    handler?.runOnUi {
                        binding.register.isEnabled = true
                        loading?.dismiss()
                        if (!JHError.interceptJHError(code)) {
                            showSnack(Res.string(R.string.login_failed))
                        }
                    }
                } else {
                    handler?.runOnUi {
                        binding.register.isEnabled = true
                        loading?.dismiss()
                    }
                    // Falls back to "/main/main" when no destination was given, forwards the
                    // payloads and clears activities above the target, then finishes this screen
                    // with the transition animation suppressed.
                    ARouter.getInstance()
                        .build(if (TextUtils.isEmpty(destRouter)) "/main/main" else destRouter)
                        .withBundle("LoginRouteDestPayloads", payloads)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(this)

                    if (!isFinishing) {
                        finishAfterTransition()
                    }
                    overridePendingTransition(0, 0)
                }
            }
        } else {
            loading?.setAlertMsg(R.string.registering)
            loading?.show()

            val usernameType = username.matches(emailRegex.toRegex())
            // The name is sent as an email or phone according to the same email pattern used
            // during validation.
            accountVm.register(
                usernameType,
                username, verifyCode, null, countryCode.toInt(), domainAb
            ) { returnCode, _ ->
                handler?.runOnUi {
                    binding.register.isEnabled = true
                    loading?.dismiss()
                    dismissKeyboard()
                }

                if (returnCode != 200) {
                    handler?.runOnUi {
                        // -200 is reported as a login failure without consulting
                        // JHError.interceptJHError.
                        if (returnCode == -200) {
                            showSnack(Res.string(R.string.login_failed))
                        } else {
                            if (!JHError.interceptJHError(returnCode)) {
                                if (isUserExist) {
                                    showSnack(Res.string(R.string.login_failed))
                                } else {
                                    showSnack(Res.string(R.string.register_failed))
                                }
                            }
                        }
                    }
                    return@register
                }

                // 注册成功
                val region = JHApi.get().regionBaseURL
                val fbRegion = JHApi.get().feedbackRegionBaseURL
                val faultReportRegion = JHApi.get().faultReportRegionBaseURL
                BaseUrlManager.writeRegionBaseUrlToCache(username, region, fbRegion, faultReportRegion)

                ARouter.getInstance()
                    .build(if (TextUtils.isEmpty(destRouter)) "/main/main" else destRouter)
                    .withBundle("LoginRouteDestPayloads", payloads)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this)

                if (!isFinishing) {
                    finishAfterTransition()
                }
                overridePendingTransition(0, 0)
            }
        }
    }

    fun dismissKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onDestroy() {
        // Cancelled so onTick and onFinish cannot touch the binding after the activity is gone.
        timer.cancel()
        super.onDestroy()
    }
}
