/*
 * Runs the first step of password recovery. The user enters an account name, requests a
 * verification code, types the code in, and is then sent to SetPwdActivity with both values. A
 * code request first checks for a region base URL cached for the account. Without one, getBaseUrl
 * asks the server for a URL keyed on an MD5 of the lowercased name, caches it and calls
 * getVerifyCode again. If sending fails with 10060 or 3023 on the first try, the cached URL is
 * cleared and looked up once more. A 60-second timer locks the request button after a successful
 * send, and a "PassResetSuccess" bus event closes the screen.
 */
package com.brilator.ft_login.activity

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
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
import com.brilator.ft_login.databinding.LoginForgetPasswordActivityBinding
import com.brilator.ft_login.vm.CodeType
import com.brilator.ft_login.vm.LoginVm
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import java.util.Locale

class ForgetPassActivity: BaseActivity() {

    private lateinit var binding:LoginForgetPasswordActivityBinding
    private lateinit var accountVm:LoginVm
    /**
     * Set only by setCountryInputLimit; decides whether validateUserName accepts phone numbers as
     * well as emails.
     */
    private var isInChina = false
    private var selectedCountry:IoTSmart.Country? = null
    private var isCountingDowning = false
    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    /**
     * Exactly 11 digits starting with 1, such as "13800000000".
     */
    private val phoneRegex = "^1\\d{10}$"
    private var loading: WorkingDialog?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginForgetPasswordActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        accountVm = ViewModelProvider(this).get(LoginVm::class.java)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Rapid repeat taps are ignored; the keyboard is hidden before finishing, and
        // finishAfterTransition is skipped if the activity is already finishing.
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setNavigationOnClickListener
            }
            dismissKeyboard()
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        // API 33 and above use the typed overload; older versions cast, so a missing or
        // wrong-typed extra leaves selectedCountry null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            selectedCountry = intent.getSerializableExtra("SelectedCountry", IoTSmart.Country::class.java)
        }else{
            selectedCountry = intent.getSerializableExtra("SelectedCountry") as? IoTSmart.Country
        }
        // Must run after the binding is inflated because it changes the username field's hint and
        // input type.
        setCountryInputLimit(selectedCountry)
        loading = WorkingDialog(this)
        loading?.setAlertMsg(R.string.get_verify_code)


        binding.title.setTextRes(R.string.forget_password)
        // The two text watchers below re-enable this only while both the username and the code
        // fields are non-empty.
        binding.nextStep.isEnabled = false

        binding.username.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                val vl = binding.verifyCodeValue.text?.length ?: 0
                binding.nextStep.isEnabled = length > 0 && vl > 0
                if (length>0){
                    binding.clearBtn.visibility = View.VISIBLE
                }else{
                    binding.clearBtn.visibility = View.GONE
                }
            }

        })
        binding.clearBtn.setOnClickListener{
            binding.username.setText("")
        }

        binding.verifyCodeValue.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                val ul = binding.username.text?.length ?: 0
                binding.nextStep.isEnabled = length > 0 && ul > 0
            }

        })
        binding.nextStep.setOnClickListener {v->
            if (isDoubleClick(v)) return@setOnClickListener
            nextStep()
        }

        // Bound to this activity's lifecycle; any value posted under this key finishes the screen,
        // so it closes once a later screen reports a successful reset.
        val elegantBus = ElegantBus.getDefault("PassResetSuccess")
        elegantBus.observe(this,object:ObserverWrapper<Any>(){
            override fun onChanged(t: Any?) {
                finishAfterTransition()
            }
        })
        binding.getVerifyCode.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // Validation comes first, so an invalid name never resets the API's region URL.
            if (!validateUserName()) return@setOnClickListener
            // 重置JHApi的区域BaseURL
            JHApi.get().setRegionBaseURL(null)
            // false marks the first attempt, which allows one cache-clearing retry inside
            // getVerifyCode.
            getVerifyCode(false)
        }
        // Caps input at 50 characters and applies the custom filter to every edit.
        binding.username.filters = arrayOf(InputFilter.LengthFilter(50),
            ChineseAndWhiteSpaceFilter())
    }

    /**
     * Looks up and caches the account's region URL, then hands control back to getVerifyCode;
     * every failure branch dismisses the loading dialog itself.
     */
    private fun getBaseUrl(isSecondTry: Boolean,username: String) {
        val lowercaseName = username.lowercase()
        val encodeUsername = MD5.md5(lowercaseName)
        // Falls back to 86 when no country was passed; a non-numeric country code would throw
        // here.
        val regionCode = selectedCountry?.code?.toInt() ?: 86

        accountVm.getBaseUrlByAccountName(encodeUsername,regionCode) { code: Int, baseUrl: String?, authcode: String?, identityid: String? ->  
            //region 6.1 获取BaseURL成功，保存获取到的BaseURL,并且重新调用发送验证码尝试一次
            if (code  == JHSuccessCode) {
                // Null, empty, or non-http values are treated as a failed lookup.
                if (baseUrl == null || TextUtils.isEmpty(baseUrl) || !baseUrl.startsWith("http")) {
                    // UI work is posted through handler.runOnUi; if handler is null, nothing is
                    // dismissed or shown.
                    handler?.runOnUi {
                        loading?.dismiss()
                        showSnack(Res.string(R.string.send_verify_code_failed))
                    }
                    return@getBaseUrlByAccountName
                }
                // 重试时如果baseURL与缓存相同，提示错误
                if (isSecondTry) {
                    val regionBaseUrlCache =
                        BaseUrlManager.getRegionBaseUrlFromCache(username)
                    if (!TextUtils.isEmpty(regionBaseUrlCache) && regionBaseUrlCache == "$baseUrl/") {
                        handler?.runOnUi {
                            loading?.dismiss()
                            // The error code reported depends on the environment: 10060 for the
                            // old test or prod setups, 3023 otherwise.
                            if (BaseUrlManager.isNowOldTestEnv() || BaseUrlManager.isNowOldProdEnv()) {
                                JHError.interceptJHError(10060)
                            } else {
                                JHError.interceptJHError(3023)
                            }
                        }
                        return@getBaseUrlByAccountName
                    }
                }
                // Written with the trailing slash, together with authcode and identityid, so the
                // following getVerifyCode call reads the new entry.
                BaseUrlManager.writeRegionBaseUrlToCache(
                    username, "$baseUrl/",
                    authcode, identityid
                )
                // Passing isSecondTry through stops a failure after recovery from triggering yet
                // another lookup.
                getVerifyCode(isSecondTry)
                return@getBaseUrlByAccountName
                //endregion
            }
            //region 6.2 获取BaseURL失败，关闭Loading,提示发送验证码失败
            handler?.runOnUi {
                loading?.dismiss()
                if (!JHError.interceptJHError(code)) {
                    showSnack(Res.string(R.string.send_verify_code_failed))
                }
            }
            //endregion
        }
    }

    /**
     * Guards against overlapping send requests: it is set before sendVerifyCode and reset first
     * thing in its callback. The URL-lookup path does not touch it.
     */
    private var isRequestVerifyCode = false

    /**
     * 获取验证码
     *
     * @param isSecondTry 是否是重试操作，首次调用该函数传入false
     */
    private fun getVerifyCode(isSecondTry: Boolean) {

        // Trimmed here, whereas validateUserName checks the untrimmed text.
        val username = binding.username.text?.toString()?.trim()?:""
        //region 1.BaseURL有效性判断，为空分两种情况
        //1.1 为空或失效，则用户名从输入框中取值，调用获取BaseURL接口
        if (!BaseUrlManager.isRegionBaseUrlIntact(username)) {
            if (loading !=null && !loading!!.isShowing)loading!!.show()
            // Returns right away; getBaseUrl calls back into getVerifyCode once a URL is cached.
            getBaseUrl(false,username)
            return
        }
        if (isRequestVerifyCode) return
        isRequestVerifyCode = true

        //1.2 BaseURL有效，直接调接口发送验证码
        if (loading != null && !loading!!.isShowing) {
            loading!!.show()
        }
        // Decides whether the code goes out as an email or as a phone message.
        val isEmail = username.matches(emailRegex.toRegex())
        val regionCode = selectedCountry?.code?.toInt() ?: 86
        accountVm.sendVerifyCode(isEmail,username,regionCode,CodeType.FindPass.raw){res->
            isRequestVerifyCode = false
            // A null response counts as a send failure.
            if (res == null){
                handler?.runOnUi {
                    loading?.dismiss()
                    showSnack(Res.string(R.string.send_verify_code_failed))
                }
                return@sendVerifyCode
            }
            val type = object :TypeToken<HttpResult<String>>(){}.type
            // If parsing fails, result is null and the error path below reports code 300.
            val result = GsonUtils.objFromJsonByType<HttpResult<String>>(res, type)

            if (result?.code == JHSuccessCode){
                handler?.runOnUi {
                    // The countdown and the restyling run on the UI thread because the timer
                    // touches views.
                    timer.start()
                    binding.getVerifyCode.setTextColorRes(R.color.text_primary)
                    binding.getVerifyCode.setBackgroundResource(R.drawable.rc12_text_primary_border_bg)
                    dismissKeyboard()
                    loading?.dismiss()
                    showSnack(Res.string(R.string.send_verify_code_success))
                }
                return@sendVerifyCode
            }
            //首次失败且为旧环境或IP错误时，清除缓存地址并重新获取BaseURL
            if (result?.code == 10060 || result?.code == 3023) {
                if (!isSecondTry) {
                    BaseUrlManager.clearBaseURLInCacheAndApi(username)
                    getBaseUrl(true,username)
                    return@sendVerifyCode
                }
            }
            handler?.runOnUi {
                loading?.dismiss()
                if (!JHError.interceptJHError(result?.code ?: 300)) {
                    showSnack(Res.string(R.string.send_verify_code_failed))
                }
            }
        }

        //endregion
    }

    /**
     * Runs for 60000 ms, ticking every 1000 ms. Each tick shows the remaining whole seconds, so
     * 45300 ms left shows "45s".
     */
    private val timer = object :CountDownTimer(60 * 1000, 1000){
        override fun onTick(millisUntilFinished: Long) {
            isCountingDowning = true
            binding.getVerifyCode.isEnabled = false
            binding.getVerifyCode.text = String.format(
                Locale.getDefault(), "%ds", millisUntilFinished / 1000
            )
        }

        // Re-enables the button and restores its original text, colour and border.
        override fun onFinish() {
            isCountingDowning = false
            binding.getVerifyCode.isEnabled = true
            binding.getVerifyCode.setTextRes(R.string.get_verify_code)
            binding.getVerifyCode.setTextColorRes(R.color.primary)
            binding.getVerifyCode.setBackgroundResource(R.drawable.rc12_primary_border_bg)
        }

    }

    /**
     * Outside China only an email is accepted; in China an email or an 11-digit phone number
     * passes. An empty name fails in both cases.
     */
    private fun validateUserName():Boolean{
        val username = binding.username.text?.toString()?:""
        if (TextUtils.isEmpty(username)){
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }
        if (!isInChina){

            if (!username.matches(emailRegex.toRegex())){
                showSnack(Res.string(R.string.username_email_format_incorrect))
                return false
            }
            return true
        }
        if (username.matches(emailRegex.toRegex())) return true
        if (username.matches(phoneRegex.toRegex())) return true
        showSnack(Res.string(R.string.username_email_or_phone_format_incorrect))
        return false

    }

    /**
     * Re-checks the username, then requires at least 6 characters; no upper length or character
     * set is enforced.
     */
    private fun validateCode():Boolean{

        if (!validateUserName()) return false
        val codeValue = binding.verifyCodeValue.text.toString()

        if (TextUtils.isEmpty(codeValue)) {
            showSnack(Res.string(R.string.verify_code_can_not_be_empty))
            return false
        }

        if (codeValue.length < 6) {
            showSnack(Res.string(R.string.verify_code_length_too_short))
            return false
        }

        return true
    }

    /**
     * Passes the trimmed name and code to SetPwdActivity under "AccountName" and "VerifyCode".
     */
    private fun nextStep(){

        if (!validateCode()) return
        val userNameValue = binding.username.text?.toString()?.trim()?:""
        val codeValue = binding.verifyCodeValue.text?.toString()?.trim()?:""
        dismissKeyboard()
        val intent = Intent(this,SetPwdActivity::class.java)
        intent.putExtra("AccountName",userNameValue)
        intent.putExtra("VerifyCode",codeValue)
        startActivity(intent)
    }

    /**
     * China mode applies when the country code is "86". With no country, it applies when the
     * system locale's country is "CN". Any other case gets email-only hints and an email input
     * type.
     */
    private fun setCountryInputLimit(country: IoTSmart.Country?){
        country?.run {
            if (this.code != "86"){
                isInChina = false
                binding.username.hint = Res.string(R.string.email)
                binding.username.setHintTextRes(R.string.email)
                binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                return
            }
            isInChina = true
            binding.username.hint = Res.string(R.string.email_or_phone_number)
            binding.username.hint = Res.string(R.string.email_or_phone_number)
            binding.username.inputType = InputType.TYPE_CLASS_TEXT
            return
        }
        if (LangUtils.getSystemLocale().country == "CN") {
            isInChina = true
            binding.username.hint = Res.string(R.string.email_or_phone_number)
            binding.username.setHintTextRes(R.string.email_or_phone_number)
            binding.username.inputType = InputType.TYPE_CLASS_TEXT
            return
        }

        isInChina = false
        binding.username.hint = Res.string(R.string.email)
        binding.username.setHintTextRes(R.string.email)
        binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    private fun dismissKeyboard() {
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Cancelling stops ticks from updating views after the activity is destroyed.
     */
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }
}
