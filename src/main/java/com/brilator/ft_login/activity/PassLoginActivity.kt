/*
 * Drives a password login screen: it reads the destination route, its payloads and a selected
 * country from the launching intent, then picks China or foreign mode. That mode sets the username
 * hint, the keyboard type, which links are visible and how the account is validated. Text watchers
 * and view-model observers keep the clear buttons and the login button's enabled state in step
 * with the fields. Login runs validateLogin, then doLogin, which first fetches and caches a
 * per-account region base URL through getBaseUrl when none is cached. After that it calls
 * loginVm.newLogin, retries the region lookup once on codes 10060 or 3023, and on success stores
 * credentials in MMKV and routes onward with ARouter.
 */
package com.brilator.ft_login.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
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
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.ChineseAndWhiteSpaceFilter
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_login.databinding.LoginActivityBinding
import com.brilator.ft_login.vm.LoginVm
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import com.tencent.mmkv.MMKV

class PassLoginActivity : BaseActivity() {

    private lateinit var binding: LoginActivityBinding
    private lateinit var loginVm: LoginVm

    /**
     * Null means no country was passed; setCountryInputLimit then falls back to the system locale.
     */
    private var selectedCountry: IoTSmart.Country? = null
    /**
     * Written only by setCountryInputLimit; it selects the UI layout, the validation rules in
     * validateLogin and the login type in doLogin.
     */
    private var isInChina = false
    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    /**
     * Exactly 11 digits with a leading 1. For example, "13800000000" passes and "23800000000"
     * fails.
     */
    private val phoneRegex = "^1\\d{10}$"

    /**
     * One dialog shared by doLogin and the async callbacks of getBaseUrl; each path checks
     * isShowing before showing it and dismisses it on every exit.
     */
    private lateinit var loading: WorkingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }

        // Runs before any login request from this screen; the region for each account is then
        // taken from BaseUrlManager's per-account cache in doLogin and getBaseUrl.
        JHApi.get().setRegionBaseURL(null)
        loginVm = ViewModelProvider(this)[LoginVm::class.java]
        loading = WorkingDialog(this)
        loading.setAlertMsg(R.string.login_processing)

        // Limits the username to 50 characters and the password to 30; validateLogin also requires
        // at least 8 password characters, so passwords range from 8 to 30.
        binding.username.filters = arrayOf(
            InputFilter.LengthFilter(50),
            ChineseAndWhiteSpaceFilter()
        )
        binding.password.filters = arrayOf(
            InputFilter.LengthFilter(30),
            ChineseAndWhiteSpaceFilter()
        )

        // Both values are only read after a successful login, when they are passed to ARouter; an
        // empty destRouter falls back to "/main/main".
        destRouter = intent.getStringExtra("LoginRouteDestPage")
        payloads = intent.getBundleExtra("LoginRouteDestPayloads")

        // From API 33 the typed overload is used; older releases use the untyped call with a safe
        // cast, so an extra of the wrong type gives null.
        if (Build.VERSION.SDK_INT >= 33) {
            selectedCountry = intent.getSerializableExtra("SelectedCountry", IoTSmart.Country::class.java)
        } else {
            @Suppress("DEPRECATION")
            selectedCountry = intent.getSerializableExtra("SelectedCountry") as? IoTSmart.Country
        }
        // Must run before the branch below because it sets isInChina.
        setCountryInputLimit(selectedCountry)
        // China mode shows the forgot-password link and hides the foreign box and the register
        // link; foreign mode does the reverse. The visibility of foreignLoginBox later decides
        // whether cached credentials are loaded.
        if (isInChina) {
            binding.toolbar.title = Res.string(R.string.password_login)
            binding.foreignLoginBox.visibility = View.GONE
            binding.goToRegister.visibility = View.GONE
            binding.forgetPass.visibility = View.VISIBLE
        } else {
            binding.toolbar.title = Res.string(R.string.login)
            binding.foreignLoginBox.visibility = View.VISIBLE
            binding.goToRegister.visibility = View.VISIBLE
            binding.forgetPass.visibility = View.GONE
        }
        if (intent.getBooleanExtra("isExpired", false)) {
            toast(Res.string(R.string.iot_token_expired))
        }

        // The tag, not isChecked, holds the remember state: 0 is off and 1 is on. Each click
        // clears isChecked and sets it again only on the 0→1 step, so the check mark always
        // follows the tag.
        binding.rememberPass.tag = 0
        binding.rememberPass.setOnClickListener { v ->
            val tag = v.tag as? Int ?: 0
            binding.rememberPass.isChecked = false
            if (tag == 0) {
                binding.rememberPass.isChecked = true
                v.tag = 1
            } else if (tag == 1) {
                v.tag = 0
            }
        }
        // Same tag toggle as rememberPass; tag 1 shows the password in plain text and tag 0 masks
        // it.
        binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.togglePasswordVisible.isChecked = false
        binding.togglePasswordVisible.tag = 0
        binding.togglePasswordVisible.setOnClickListener { v ->
            val tag = v.tag as? Int ?: 0
            binding.togglePasswordVisible.isChecked = false
            if (tag == 0) {
                binding.togglePasswordVisible.isChecked = true
                v.tag = 1
                binding.password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else if (tag == 1) {
                v.tag = 0
                binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            binding.password.setSelection(binding.password.text?.length ?: 0)
        }

        // Stays disabled until checkLoginBtnEnable sees text in both fields.
        binding.login.isEnabled = false
        binding.login.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // Disabled while a request is in flight; every failure path in validateLogin,
            // getBaseUrl and doLogin turns it back on.
            binding.login.isEnabled = false
            loginAction()
        }

        binding.forgetPass.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            go(ForgetPassActivity::class.java)
        }
        binding.forgetPass2.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            go(ForgetPassActivity::class.java)
        }

        binding.goToRegister.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            val intent = Intent(this, EmailRegisterActivity::class.java)
            intent.putExtra("SelectedCountry", selectedCountry)
            startActivity(intent)
        }

        binding.clearBtn.setOnClickListener {
            binding.username.setText("")
        }
        // The clear button shows only when the field is focused and not empty; the watcher below
        // applies the same rule when the text changes.
        binding.username.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if ((binding.username.length()) > 0) {
                    binding.clearBtn.visibility = View.VISIBLE
                    return@setOnFocusChangeListener
                }
            }
            binding.clearBtn.visibility = View.GONE
        }
        binding.username.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (length > 0) {
                    if (binding.username.isFocused) {
                        binding.clearBtn.visibility = View.VISIBLE
                    } else {
                        binding.clearBtn.visibility = View.GONE
                    }
                } else {
                    binding.clearBtn.visibility = View.GONE
                }
                checkLoginBtnEnable()
            }
        })

        binding.clearBtn2.setOnClickListener {
            binding.password.setText("")
        }
        // Same focus and clear-button rule as for the username field.
        binding.password.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if ((binding.password.length()) > 0) {
                    binding.clearBtn2.visibility = View.VISIBLE
                    return@setOnFocusChangeListener
                }
            }
            binding.clearBtn2.visibility = View.GONE
        }
        binding.password.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (length > 0) {
                    if (binding.password.isFocused) {
                        binding.clearBtn2.visibility = View.VISIBLE
                    } else {
                        binding.clearBtn2.visibility = View.GONE
                    }
                } else {
                    binding.clearBtn2.visibility = View.GONE
                }
                checkLoginBtnEnable()
            }
        })

        // Fills the fields with credentials pushed by the view model, such as those loaded by
        // readFromCache, and moves the cursor to the end.
        loginVm.getUsername().observe(this) {
            binding.username.setText(it ?: "")
            binding.username.setSelection(binding.username.text?.length ?: 0)
            checkLoginBtnEnable()
        }
        loginVm.getPassword().observe(this) {
            binding.password.setText(it ?: "")
            binding.password.setSelection(binding.password.text?.length ?: 0)
            val length = it?.length ?: 0
            // A non-empty cached password sets remember to checked with tag 1, so that state
            // survives until the user clicks it off.
            if (length > 0) {
                binding.rememberPass.isChecked = false
                binding.rememberPass.isChecked = true
                binding.rememberPass.tag = 1
            }
            checkLoginBtnEnable()
        }

        // Cached credentials are loaded on creation only in foreign mode; onNewIntent loads them
        // in either mode.
        if (binding.foreignLoginBox.visibility == View.VISIBLE) {
            loginVm.readFromCache()
        }
    }

    /**
     * Enables login only when both fields hold at least one character. For example, a username "a"
     * with an empty password leaves the button disabled.
     */
    private fun checkLoginBtnEnable() {
        val accountLength = binding.username.text?.length ?: 0
        val passwordLength = binding.password.text?.length ?: 0
        binding.login.isEnabled = accountLength > 0 && passwordLength > 0
    }

    /**
     * Reloads cached credentials only; the new intent's extras are not read, so destRouter,
     * payloads and selectedCountry keep their values from onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loginVm.readFromCache()
    }

    /**
     * Starts as "" rather than null; both count as empty to TextUtils.isEmpty at the navigation
     * step.
     */
    private var destRouter: String? = ""
    private var payloads: Bundle? = null

    private fun loginAction() {
        // The click handler already disabled the button, so a validation failure must turn it back
        // on.
        if (!validateLogin()) {
            binding.login.isEnabled = true
            return
        }
        doLogin(false)
    }

    /**
     * Looks up the region base URL for the account and, on success, caches it and calls doLogin
     * again. isSecondTry is true only when doLogin is retrying after a 10060 or 3023 response.
     */
    private fun getBaseUrl(isSecondTry: Boolean, accountName: String) {
        val accountMD5 = MD5.md5(accountName.lowercase())
        // Uses the selected country's code as an integer, or 86 when no country was passed; toInt
        // throws if the code is not numeric.
        val phoneCode = selectedCountry?.code?.toInt() ?: 86

        loginVm.getBaseUrlByAccountName(accountMD5, phoneCode) { errCode, baseUrl, firmwareOtaBaseUrl, firmwareOtaBaseUrl2 ->
            if (errCode == JHSuccessCode) {
                // region接口请求成功
                if (TextUtils.isEmpty(baseUrl) || baseUrl?.startsWith("http") != true) {
                    // baseUrl为空或不是http地址，视作请求未成功
                    handler?.runOnUi {
                        loading.dismiss()
                        binding.login.isEnabled = true
                        showSnack(Res.string(R.string.login_failed))
                    }
                } else {
                    // On a retry, if the region URL returned equals the cached one, the region has
                    // not changed, so logging in again would fail the same way and the error is
                    // reported instead.
                    if (isSecondTry) {
                        // 判断region接口的值是否和缓存中的值一致
                        val cacheBaseUrl = BaseUrlManager.getRegionBaseUrlFromCache(accountName)
                        if (!TextUtils.isEmpty(cacheBaseUrl)) {
                            if (cacheBaseUrl == ("$baseUrl/")) {
                                handler?.runOnUi {
                                    loading.dismiss()
                                    binding.login.isEnabled = true
                                    // The code passed to JHError depends on which environment
                                    // BaseUrlManager reports; these are the same two codes that
                                    // trigger the retry in doLogin.
                                    val errCode: Int = if (BaseUrlManager.isNowOldTestEnv() || BaseUrlManager.isNowOldProdEnv()) {
                                        10060
                                    } else {
                                        3023
                                    }
                                    JHError.interceptJHError(errCode)
                                }
                                return@getBaseUrlByAccountName
                            }
                        }
                    }
                    // 保存url到缓存
                    val url = "$baseUrl/"
                    // Stores the region URL with a trailing slash together with both firmware OTA
                    // URLs, so the following doLogin finds the account's region info complete.
                    BaseUrlManager.writeRegionBaseUrlToCache(accountName, url, firmwareOtaBaseUrl,
                        firmwareOtaBaseUrl2
                    )
                    // 请求账号密码登录接口
                    doLogin(isSecondTry)
                }
            } else {
                // region接口请求未成功
                handler?.runOnUi {
                    loading.dismiss()
                    binding.login.isEnabled = true
                    // The snack appears only when JHError does not handle the code itself.
                    if (!JHError.interceptJHError(errCode)) {
                        showSnack(Res.string(R.string.login_failed))
                    }
                }
            }
        }
    }

    private fun doLogin(isSecondTry: Boolean) {
        // The account is trimmed here, while validateLogin checks the untrimmed text.
        val accountName = binding.username.text?.toString()?.trim() ?: ""

        // When the region info is incomplete, getBaseUrl fetches and caches it and then calls
        // doLogin again. Here it always passes false, even inside a retry.
        if (!BaseUrlManager.isRegionBaseUrlIntact(accountName)) {
            // 判断用户的所有基础信息是否完备
            // 不完备，网络请求获取
            if (!loading.isShowing) loading.show()
            getBaseUrl(false, accountName)
            return
        }

        // 若基础信息完备，账号密码登录
        val password = binding.password.text?.toString()?.trim() ?: ""
        if (!loading.isShowing) loading.show()
        // Saves the credentials before the request when remember is checked; they are saved again
        // on success.
        if (binding.rememberPass.isChecked) loginVm.saveToCache(accountName, password)

        val isPhoneAccount = accountName.matches(Regex(phoneRegex))
        val loginType = if (isInChina) {
            if (isPhoneAccount) LoginType.PhonePass.raw
            else LoginType.EmailPass.raw
        } else {
            LoginType.EmailPass.raw
        }

        // A code of 200 means success; every other code goes to the retry or error branch.
        loginVm.newLogin(loginType, accountName, null, password) { code, _ ->
            if (code == 200) {
                handler?.runOnUi {
                    binding.login.isEnabled = true
                    loading.dismiss()
                }
                // The password is stored under this key on every successful login, whether or not
                // remember is checked.
                MMKV.defaultMMKV().encode("UserPasswordText", password)
                if (binding.rememberPass.isChecked) {
                    loginVm.saveToCache(accountName, password)
                } else {
                    // Without remember, only the login name is kept and any stored password under
                    // "UserLoginPwd" is removed.
                    MMKV.defaultMMKV().encode("UserLoginName", accountName)
                    MMKV.defaultMMKV().removeValueForKey("UserLoginPwd")
                }

                val destRouter = destRouter
                val destRouterValue = if (TextUtils.isEmpty(destRouter)) "/main/main" else destRouter
                ARouter.getInstance().build(destRouterValue)
                    .withBundle("LoginRouteDestPayloads", payloads)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this@PassLoginActivity)
                if (!isFinishing) finishAfterTransition()
                // Passing 0 for both animations suppresses the transition when leaving this
                // screen.
                overridePendingTransition(0, 0)
            } else {
                // On the first attempt, 10060 or 3023 clears the account's cached base URL and
                // looks up the region again with isSecondTry set to true. For example: the first
                // login returns 3023, the cache is cleared, getBaseUrl(true) finds a new URL, and
                // doLogin(true) runs again; a second 3023 then falls through to the error branch.
                if (!isSecondTry && (code == 10060 ||
                            code == 3023
                            )) {
                    BaseUrlManager.clearBaseURLInCacheAndApi(accountName)
                    getBaseUrl(true, accountName)
                } else {
                    handler?.runOnUi {
                        binding.login.isEnabled = true
                        loading.dismiss()
                        if (!JHError.interceptJHError(code)) {
                            showSnack(Res.string(R.string.login_failed))
                        }
                    }

                }
            }
        }
    }

    /**
     * Checks run in this order: empty username, empty password, password shorter than 8, then
     * account format. The first failure shows its snack and returns false.
     */
    private fun validateLogin(): Boolean {
        val accountName = binding.username.text.toString()
        if (TextUtils.isEmpty(accountName)) {
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }
        val password = binding.password.text.toString()
        if (TextUtils.isEmpty(password)) {
            showSnack(Res.string(R.string.password_can_not_be_empty))
            return false
        }
        if (password.length < 8) {
            showSnack(Res.string(R.string.password_length_too_short))
            return false
        }
        // Foreign mode accepts only email accounts.
        if (!isInChina) {
            val matchesEmail = accountName.matches(Regex(emailRegex))
            if (!matchesEmail) {
                showSnack(Res.string(R.string.username_email_format_incorrect))
                return false
            }
            return true
        }
        // China mode accepts an email or a phone number. For example, "12345" fails both and shows
        // the combined format error.
        val matchesEmail = accountName.matches(Regex(emailRegex))
        if (matchesEmail) return true
        val matchesPhone = accountName.matches(Regex(phoneRegex))
        if (matchesPhone) return true
        showSnack(Res.string(R.string.username_email_or_phone_format_incorrect))
        return false
    }

    /**
     * Sets isInChina, the username hint and the keyboard type. With no country, a system locale
     * country of "CN" means China mode; otherwise a country code of "86" does.
     */
    private fun setCountryInputLimit(country: IoTSmart.Country?) {
        if (country == null) {
            val countryCode = LangUtils.getSystemLocale().country
            if (countryCode == "CN") {
                isInChina = true
                binding.username.setHintTextRes(R.string.email_or_phone_number)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT
            } else {
                isInChina = false
                binding.username.setHintTextRes(R.string.email)
                // Adds the email variation to plain text input so the keyboard is suited to typing
                // email addresses in foreign mode.
                binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            return
        }
        if (country.code == "86") {
            isInChina = true
            binding.username.setHintTextRes(R.string.email_or_phone_number)
            binding.username.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            isInChina = false
            binding.username.setHintTextRes(R.string.email)
            binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
    }

    /**
     * Whichever field has focus loses it and the soft keyboard is hidden when the screen stops.
     */
    override fun onStop() {
        super.onStop()
        if (binding.username.isFocused) {
            binding.username.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard(binding.username)
        }
        if (binding.password.isFocused) {
            binding.password.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard(binding.password)
        }
    }
}
