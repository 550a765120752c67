/*
 * Runs the first step of password recovery. The user picks a country or region and enters an
 * account name, which is checked as an email, or, when the country code is 86, also as an 11-digit
 * phone number. On submit, getVerifyCode looks for a base URL cached in MMKV under the account
 * name. If none is cached, getBaseUrl asks AccountVm for one, caches it and calls getVerifyCode
 * again. A successful send opens VerifyCodeActivity with the account and country extras. Error
 * codes 10060 or 3023 trigger a single fresh base-URL lookup, and setSelectCountry preselects a
 * country once the IoTSmart list arrives.
 */
package com.brilator.neakasa.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.IoTSmart.Country
import com.google.gson.reflect.TypeToken
import com.brilator.common_lib.util.AppManager
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.AccountVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.LangUtils
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.databinding.ForgetPasswordActivityBinding
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.ChineseAndWhiteSpaceFilter
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.neakasa.util.crypto.MD5
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.multi_language.TextAttributes
import com.tencent.mmkv.MMKV
import java.util.Locale

//第一步：忘记密码界面
class ForgetPassActivity : BaseActivity() {
    private lateinit var binding: ForgetPasswordActivityBinding
    var loading: WorkingDialog? = null
    private lateinit var accountVm: AccountVm
    /**
     * Set by the picker result or by setSelectCountry. While it is null, validatePass blocks
     * submission and getVerifyCode falls back to code "86".
     */
    private var selectedCountry: Country? = null

    private val emailRegex = "^[\\w.\\-]+@(?:[a-zA-Z0-9]+(?:-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}$"
    /**
     * Exactly 11 digits starting with 1, such as "13800000000", with no "+" or country prefix.
     */
    private val phoneRegex = "^1\\d{10}$"
    /**
     * Written only by setCountryInputLimit, and decides whether validatePass also accepts phone
     * numbers.
     */
    private var isInChina = false
    /**
     * Stops a second send while one is pending and is reset in the send callback. It is raised
     * only after a base URL is known, so the lookup path in getBaseUrl is not covered by it.
     */
    private var isRequestVerifyCode = false


    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val openCountrySelect = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            //选择的国家或地区
            selectedCountry = data?.getSerializableExtra("SelectedCountry") as? Country
            setCountryInputLimit(selectedCountry)
            //回显
            binding.countryName.text = String.format(
                "%s(+%s)",
                selectedCountry?.areaName ?: "", selectedCountry?.code ?: ""
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ForgetPasswordActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        accountVm = ViewModelProvider(this)[AccountVm::class.java]
        // Clears the global base URL on entry. getVerifyCode sets it again, from the cache or a
        // lookup, before any send.
        JHApi.get().globalBaseURL = null
        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)

        actionBar?.show()
        binding.toolbar.setNavigationOnClickListener {
            dismissKeyboard()
            finish()
        }
        loading = WorkingDialog(this)
        loading?.setAlertMsg(Res.string(R.string.get_verify_code))
        binding.title.text = Res.string(R.string.forget_password)
        // Stays disabled until the watcher below sees at least one character.
        binding.nextStep.isEnabled = false
        binding.username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.nextStep.isEnabled = (s?.length ?: 0) > 0
            }
        })
        binding.nextStep.setOnClickListener { v: View ->
            if (isDoubleClick(
                    v
                )
            ) {
                return@setOnClickListener
            }
            nextStep()
        }
        binding.username.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(50), ChineseAndWhiteSpaceFilter()
        )
        //选择国家或地区
        binding.countrySelectBox.setOnClickListener { v: View ->
            if (isDoubleClick(
                    v
                )
            ) {
                return@setOnClickListener
            }
            openCountrySelect.launch(Intent(this, CountryPickActivity::class.java))
        }
        // Applies locale-based hint and input type first, because setSelectCountry fills the
        // country only when its asynchronous callback returns.
        setCountryInputLimit(null)
        setSelectCountry()
        // Makes the system call onPrepareOptionsMenu, which adds the close icon.
        invalidateOptionsMenu()
    }

    private fun getBaseUrl(isSecondTry: Boolean, accountName: String) {
        val accountMd5 = MD5.md5(accountName.lowercase(Locale.ROOT))
        accountVm.getBaseUrlByAccountName(accountMd5) { code, baseUrl, feedbackUrl ->
            if (code == 0) {
                if (!TextUtils.isEmpty(baseUrl) && baseUrl!!.startsWith("http")) {
                    JHApi.get().setFeedbackBaseURL(feedbackUrl)
                    MMKV.defaultMMKV().encode("${accountName}_fbURL", feedbackUrl)
                    if (isSecondTry) {
                        val preBaseUrl = MMKV.defaultMMKV().decodeString(accountName, "")
                        if (!TextUtils.isEmpty(preBaseUrl) && preBaseUrl == "$baseUrl/") {
                            loading?.dismiss()
                            JHError.interceptJHError(
                                if (JHApi.get().isTestEnv) {
                                    // Reports 3023 when the current base URL differs from the old
                                    // test or production URL, and 10060 otherwise.
                                    if (JHApi.get().baseUrl != JHApi.get().oldTestBaseUrl) {
                                        3023
                                    } else {
                                        10060
                                    }
                                } else {
                                    if (JHApi.get().baseUrl != JHApi.get().oldProdBaseUrl) {
                                        3023
                                    } else {
                                        10060
                                    }
                                }
                            )
                            return@getBaseUrlByAccountName
                        }
                    }
                    // A trailing "/" is appended, so every cached base URL ends with "/", which
                    // the retry comparison above relies on.
                    JHApi.get().setGlobalBaseURL("$baseUrl/")
                    MMKV.defaultMMKV().encode(accountName, JHApi.get().globalBaseURL)
                    getVerifyCode(isSecondTry)
                    return@getBaseUrlByAccountName
                }
                // Code 0 with an empty or non-http URL is treated as a send failure.
                loading?.dismiss()
                showSnack(Res.string(R.string.send_verify_code_failed))
            } else {
                loading?.dismiss()
                // interceptJHError returning true means it handled the code, so the generic snack
                // is skipped.
                if (JHError.interceptJHError(code)) {
                    return@getBaseUrlByAccountName
                }
                showSnack(Res.string(R.string.send_verify_code_failed))
            }
        }
    }

    /**
     * @param isSecondTry 第二次请求就不要从新触发第二次请求了
     */
    fun getVerifyCode(isSecondTry: Boolean) {
        // Trimmed, so this key matches the one getBaseUrl writes when called below with the same
        // string.
        val username = binding.username.text.toString().trim()
        val baseUrl = MMKV.defaultMMKV().decodeString(username, "")
        if (TextUtils.isEmpty(baseUrl)) {
            if (loading?.isShowing == false) {
                loading?.show()
            }
            // Without a cached URL, getBaseUrl caches one and calls back getVerifyCode, where the
            // cache is then found.
            getBaseUrl(false, username)
            return
        }
        JHApi.get().setGlobalBaseURL(baseUrl)
        val fbUrl = MMKV.defaultMMKV().decodeString("${username}_fbURL", "")
        JHApi.get().setFeedbackBaseURL(fbUrl)
        if (isRequestVerifyCode) {
            return
        }
        isRequestVerifyCode = true
        if (loading?.isShowing == false) {
            loading?.show()
        }
        // Any name that fails the email regex is sent as a phone number, with code "86" when no
        // country is selected.
        val isEmail = username.matches(emailRegex.toRegex())
        val code = selectedCountry?.code ?: "86"
        // The callback receives the raw response string, or null.
        accountVm.sendVerifyCode(isEmail, code, username, "2", false) {
            isRequestVerifyCode = false
            if (it != null) {
                // A body that cannot be parsed gives a null result. That falls to the else branch,
                // where the code is reported as 300.
                val result =
                    GsonUtils.objFromJsonByType<HttpResult<*>>(
                        it,
                        object : TypeToken<HttpResult<String?>?>() {}.type
                    )
                if (result != null && result.code == 0) {
                    //需要验证码
                    dismissKeyboard()
                    loading?.dismiss()
                    showSnack(Res.string(R.string.send_verify_code_success))
                    val intent = Intent(this, VerifyCodeActivity::class.java)
                    intent.putExtra("AccountName", username)
                    intent.putExtra(
                        "CountryCode", code
                    )
                    intent.putExtra(
                        "CountryAbbrName", selectedCountry?.domainAbbreviation ?: ""
                    )
                    // Tells VerifyCodeActivity the flow started from the login side. The account,
                    // dial code and country abbreviation travel with it.
                    intent.putExtra("SetPassFrom", "LoginPage")
                    startActivity(intent)
                } else {
                    // On the first attempt only, 10060 or 3023 drops the cached feedback URL and
                    // repeats the lookup with isSecondTry set. getBaseUrl overwrites the cached
                    // base URL, and on the retry the same codes fall through to JHError.
                    if ((result?.code == 10060 || result?.code == 3023) && !isSecondTry) {
                        JHApi.get().setFeedbackBaseURL(null)
                        MMKV.defaultMMKV().removeValueForKey("${username}_fbURL")
                        getBaseUrl(true, username)
                        return@sendVerifyCode
                    }
                    loading?.dismiss()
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
     * 优先选中之前登录时选择的国家，否则选中与系统区域一致的国家。
     */
    private fun setSelectCountry() {
        val systemLocale = LangUtils.getSystemLocale()
        val preSelectCountryCode = GlobalData.get().loginAreaCode
        val preSelectCountryAbbrName = GlobalData.get().loginAbbrName

        // Asynchronous. On failure the label and selection are cleared, even if the user has
        // picked one in the meantime.
        IoTSmart.getCountryList(object : IoTSmart.ICountryListGetCallBack {
            override fun onFail(errorCode: String?, code: Int, message: String?) {
                binding.countryName.text = ""
                selectedCountry = null
            }

            override fun onSucess(countryList: List<Country>?) {
                if (countryList != null) {
                    // When the cached "CurrentCountryName" equals "TW" (ignoring case), the name
                    // and pinyin of the "TW" entry are changed in the returned list objects.
                    val index =
                        countryList.indexOfFirst { it.domainAbbreviation == "TW" }
                    val preCurrentName =
                        MMKV.defaultMMKV().decodeString("CurrentCountryName", null)
                    //修改名称为台湾
                    if (preCurrentName != null) {
                        if (index >= 0 && preCurrentName.equals("TW", ignoreCase = true)) {
                            countryList[index].areaName = "台湾"
                            countryList[index].pinyin = "TaiWan"
                        }
                    }
                }
                if (countryList != null) {
                    // The loop never breaks, so the last match wins. With a saved login area code,
                    // both code and abbreviation must match, so entries sharing code "1" are told
                    // apart. Only without one does the system locale's country decide.
                    for (country in countryList) {
                        if (!TextUtils.isEmpty(preSelectCountryCode)) {
                            if (country.code
                                    .equals(
                                        preSelectCountryCode,
                                        ignoreCase = true
                                    ) && country.domainAbbreviation
                                    .equals(
                                        preSelectCountryAbbrName,
                                        ignoreCase = true
                                    )
                            ) {
                                selectedCountry = country
                            }
                        } else if (country.domainAbbreviation
                                .equals(systemLocale.country, ignoreCase = true)
                        ) {
                            selectedCountry = country
                        }
                    }
                }

                // With no match, the earlier selection and label stay as they were.
                if (selectedCountry != null) {
                    binding.countryName.text =
                        String.format(
                            "%s(+%s)",
                            selectedCountry?.areaName ?: "",
                            selectedCountry?.code ?: ""
                        )
                    setCountryInputLimit(selectedCountry)
                }
            }
        })
    }

    //判断用户名格式
    private fun validatePass(): Boolean {
        // Checks run in order: country, non-empty name, format. Only the first failure is shown.
        if (selectedCountry == null) {
            showSnack(Res.string(R.string.please_select_country_or_area))
            return false
        }
        val username = binding.username.text.toString()
        if (TextUtils.isEmpty(username)) {
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }
        // Outside code 86 only email is accepted. With 86 a name like "13800000000" also passes.
        if (!isInChina) {
            if (!username.matches(emailRegex.toRegex())) {
                showSnack(Res.string(R.string.username_email_format_incorrect))
                return false
            }
        } else {
            if (!username.matches(emailRegex.toRegex()) && !username.matches(phoneRegex.toRegex())) {
                showSnack(Res.string(R.string.username_email_or_phone_format_incorrect))
                return false
            }
        }
        return true
    }

    fun nextStep() {
        //用户输入校验
        if (!validatePass()) {
            return
        }
        //获取baseUrl
        getVerifyCode(false)
    }

    private fun setCountryInputLimit(selectedCountry: Country?) {
        // Without a country, a system locale country of "CN" counts as China. Otherwise only dial
        // code "86" does.
        val isChinaCountry = if (selectedCountry == null) {
            LangUtils.getSystemLocale().country == "CN"
        } else {
            selectedCountry.code == "86"
        }
        isInChina = isChinaCountry
        // The hint is set directly and also registered with TextAttributes under the same
        // resource, keeping both in step.
        binding.username.hint =
            Res.string(if (isChinaCountry) R.string.email_or_phone_number else R.string.email)
        TextAttributes.get().setTextViewHintResource(
            binding.username.id,
            if (isChinaCountry) R.string.email_or_phone_number else R.string.email
        )
        // Outside China the keyboard uses the email variant. In China plain text allows phone
        // digits too.
        binding.username.inputType =
            if (isChinaCountry) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Clearing first stops the exit item being added again each time the menu is prepared.
        menu.clear()
        menu.add(0, R.id.exit, 1, "")?.setIcon(R.drawable.ic_page_close)
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.exit) {
            dismissKeyboard()
            // Keyboard hidden first, then AppManager.clearTopOfActivity is called with
            // LoginActivity. The item still goes on to super.
            AppManager.getAppManager().clearTopOfActivity(LoginActivity::class.java)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun dismissKeyboard() {
        // Acts only when the username field has focus, clearing the focus before hiding the
        // keyboard.
        if (binding.username.isFocused) {
            binding.username.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard2(binding.username as View)
        }
    }
}
