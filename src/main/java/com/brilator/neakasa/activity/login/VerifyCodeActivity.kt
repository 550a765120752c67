/*
 * Shows a screen where the user types a six-digit code sent to the email or phone account passed
 * in the intent extras, checks it with the server and, on success, opens SetPwdActivity with the
 * returned token. A hidden input field, verifyCode, takes the typing, and a TextWatcher copies
 * each character into the six display boxes v1 to v6. Sending a code goes through getVerifyCode.
 * When no server base URL is known yet, it first resolves one through one of the two getBaseUrl
 * overloads, which then call getVerifyCode again. One 60-second CountDownTimer drives the resend
 * button and the isCountingDowning flag, and isInputVerifyCodeEnable decides whether typing is
 * accepted outside the test environment.
 */
package com.brilator.neakasa.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import com.brilator.common_lib.util.AppManager
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.AccountVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.databinding.VerifyCodeLayoutBinding
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.neakasa.util.crypto.MD5
import com.brilator.neakasa.util.multi_language.Res
import com.tencent.mmkv.MMKV
import java.util.Locale
import kotlin.text.getOrNull

class VerifyCodeActivity : BaseActivity() {
    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    /**
     * Anchored pattern for exactly 11 digits where the first digit is 1, for example
     * "13812345678".
     */
    private val phoneRegex = "^1\\d{10}$"
    private lateinit var binding: VerifyCodeLayoutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VerifyCodeLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        accountVm = ViewModelProvider(this).get(AccountVm::class.java)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.show()
        binding.toolbar.setNavigationOnClickListener {
            dismissKeyboard()
            finish()
        }
        loading = WorkingDialog(this)
        // A missing extra becomes an empty string, so these lateinit fields are always set before
        // any other method reads them. An empty account name fails the email pattern and gets the
        // phone alert text.
        accountName = intent.getStringExtra("AccountName") ?: ""
        countryCode = intent.getStringExtra("CountryCode") ?: ""
        countryAbbrName = intent.getStringExtra("CountryAbbrName") ?: ""
        fromPage = intent.getStringExtra("SetPassFrom") ?: ""

        val isEmail = Regex(emailRegex).matches(accountName)

        // No code is sent here. Input is enabled and the countdown starts right away, so the
        // resend button stays blocked for the first 60 seconds.
        isRequestVerifyCode = false
        isInputVerifyCodeEnable = true
        timer.start()
        if (isEmail) {
            binding.alertMsg.text = String.format(
                Locale.getDefault(),
                Res.string(R.string.check_email_alert),
                accountName
            )
        } else {
            binding.alertMsg.text = String.format(
                Locale.getDefault(),
                Res.string(R.string.check_phone_alert),
                accountName
            )
        }
        binding.getVerifyCode.text = Res.string(R.string.get_verify_code)
        binding.getVerifyCode.setOnClickListener {
            // isCountingDowning is true from the first timer tick until onFinish, so taps during
            // the countdown are ignored. Passing false marks this as a first attempt, which allows
            // the one retry in getVerifyCode.
            if (!isCountingDowning && !isDoubleClick(it)) {
                getVerifyCode(false)
            }

        }

        // The button stays disabled until the TextWatcher sees exactly six characters.
        binding.nextBtn.isEnabled = false
        binding.nextBtn.setOnClickListener {
            if (!isDoubleClick(it)) {
                checkVerifyCode()
            }
        }

        // The six boxes only display text. Tapping any of them moves focus to the hidden field and
        // opens the keyboard so that typing reaches the watcher.
        binding.v1.setOnClickListener {
            requestFocusAndPopupSoftKeyboard()
        }
        binding.v2.setOnClickListener {
            requestFocusAndPopupSoftKeyboard()
        }
        binding.v3.setOnClickListener {
            requestFocusAndPopupSoftKeyboard()
        }
        binding.v4.setOnClickListener {
            requestFocusAndPopupSoftKeyboard()
        }
        binding.v5.setOnClickListener {
            requestFocusAndPopupSoftKeyboard()
        }
        binding.v6.setOnClickListener {
            requestFocusAndPopupSoftKeyboard()
        }


        binding.verifyCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Outside the test environment, after a failed send, anything typed is wiped and
                // all six boxes are blanked. In the test environment, input is always accepted.
                if (!JHApi.get().isTestEnv() && !isInputVerifyCodeEnable) {
                    showSnack(Res.string(R.string.please_get_verify_code_first))
                    s?.clear()
                    binding.nextBtn.isEnabled = false
                    binding.v1.text = ""
                    binding.v2.text = ""
                    binding.v3.text = ""
                    binding.v4.text = ""
                    binding.v5.text = ""
                    binding.v6.text = ""
                } else {
                    // getOrNull gives null past the end of the text, so the boxes beyond the typed
                    // length show nothing. For example, "123" fills v1 to v3, blanks v4 to v6 and
                    // keeps the next button disabled.
                    binding.nextBtn.isEnabled = s?.length == 6
                    binding.v1.text = s?.getOrNull(0)?.toString() ?: ""
                    binding.v2.text = s?.getOrNull(1)?.toString() ?: ""
                    binding.v3.text = s?.getOrNull(2)?.toString() ?: ""
                    binding.v4.text = s?.getOrNull(3)?.toString() ?: ""
                    binding.v5.text = s?.getOrNull(4)?.toString() ?: ""
                    binding.v6.text = s?.getOrNull(5)?.toString() ?: ""
                }
            }
        })
    }

    private fun requestFocusAndPopupSoftKeyboard() {
        // The field is made focusable first so that requestFocus can succeed before the keyboard
        // is shown.
        binding.verifyCode.isFocusable = true
        binding.verifyCode.isFocusableInTouchMode = true
        binding.verifyCode.requestFocus()
        WindowsInsetsTool.showSoftKeyboard(binding.verifyCode)
    }

    /**
     * Checks the typed code before any network call. Empty text and text shorter than six
     * characters each show their own message and return false.
     */
    private fun validate(): Boolean {
        val verifyCode = binding.verifyCode
        val strVerifyCode = verifyCode.text.toString()

        if (TextUtils.isEmpty(strVerifyCode)) {
            showSnack(Res.string(R.string.verify_code_can_not_be_empty))
            return false
        }
        if (strVerifyCode.length < 6) {
            showSnack(Res.string(R.string.verify_code_length_too_short))
            return false
        }
        return true
    }

    private fun checkVerifyCode() {
        if (!validate()) {
            return
        }

        val verifyCode = binding.verifyCode.text.toString()
        loading?.setAlertMsg(Res.string(R.string.check_verify_code))
        loading?.show()
        // The email-or-phone choice is made again from the same pattern, so the check request
        // matches the way the code was sent.
        val check = Regex(emailRegex).matches(accountName)
        accountVm.checkVerifyCode(
            check,
            countryCode,
            accountName,
            verifyCode,
            false
        ) {
            // The callback gets the raw response JSON, or null when there is none. The dialog is
            // dismissed before either path.
            loading?.dismiss()
            if (it != null) {
                val httpResult: HttpResult<TokenDTO>? = GsonUtils.objFromJsonByType(
                    it,
                    object : TypeToken<HttpResult<TokenDTO>>() {}.type
                )

                // Only code 0 counts as success. A missing data object gives an empty token rather
                // than stopping the navigation.
                if (httpResult != null && httpResult.code == 0) {
                    val token =
                        httpResult.data?.token ?: ""

                    dismissKeyboard()

                    // All the original extras, the typed code and the token are passed on, and
                    // this screen stays in the back stack.
                    val intent = Intent(this, SetPwdActivity::class.java)
                    intent.putExtra("AccountName", accountName)
                    intent.putExtra("CountryCode", countryCode)
                    intent.putExtra("CountryAbbrName", countryAbbrName)
                    intent.putExtra("VerifyCode", verifyCode)
                    intent.putExtra("VerifyTokenStr", token)
                    intent.putExtra("SetPassFrom", fromPage)
                    startActivity(intent)
                } else {
                    // An unparsable response is sent to interceptJHError as code 300. The generic
                    // snack appears only when interceptJHError returns false.
                    val interceptError = JHError.interceptJHError(httpResult?.code ?: 300)
                    if (!interceptError) {
                        showSnack(Res.string(R.string.check_verify_code_failed))
                    }
                }
            } else {
                showSnack(Res.string(R.string.check_verify_code_failed))
            }
        }
    }

    /**
     * Resolves the server for one account using the MD5 hash of its lower-cased name. MMKV caches
     * the global base URL under the account name and the feedback URL under the account name plus
     * "_fbURL".
     */
    private fun getBaseUrl(isSecondTry: Boolean, accountName: String) {
        val accountNameMD5: String =
            MD5.md5(accountName.lowercase(Locale.ROOT))
        accountVm.getBaseUrlByAccountName(accountNameMD5) { code, baseUrl, feedbackBaseUrl ->
            if (code == 0) {
                // A successful lookup still fails with the generic message unless the URL is
                // non-empty and starts with "http".
                if (!TextUtils.isEmpty(baseUrl) && baseUrl?.startsWith("http") == true) {
                    JHApi.get().setFeedbackBaseURL(feedbackBaseUrl)
                    MMKV.defaultMMKV()
                        .encode("${accountName}_fbURL", feedbackBaseUrl)

                    if (isSecondTry) {
                        val previousBaseUrl =
                            MMKV.defaultMMKV().decodeString(accountName, "")
                        if (!TextUtils.isEmpty(previousBaseUrl) && previousBaseUrl == "$baseUrl/"
                        ) {
                            loading?.dismiss()
                            JHError.interceptJHError(
                                if (JHApi.get().isTestEnv()) {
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

                    // The URL is stored with a trailing slash, the same form the retry comparison
                    // expects. getVerifyCode then finds the cache entry and goes on to send.
                    JHApi.get().setGlobalBaseURL("$baseUrl/")
                    MMKV.defaultMMKV()
                        .encode(accountName, JHApi.get().globalBaseURL)

                    getVerifyCode(isSecondTry)
                    return@getBaseUrlByAccountName
                }

                loading?.dismiss()
                showSnack(Res.string(R.string.send_verify_code_failed))
            } else {
                loading?.dismiss()
                val interceptError = JHError.interceptJHError(code)
                if (!interceptError) {
                    showSnack(Res.string(R.string.send_verify_code_failed))
                }
            }
        }
    }

    /**
     * Used outside the "LoginPage" flow. It resolves the server by country code, caches nothing
     * and always continues as a first attempt.
     */
    private fun getBaseUrl(
    ) {
        accountVm.getBaseUrlByAreaCode(countryCode) { code, baseUrl, feedbackUrl ->
            if (code == 0) {
                if (!TextUtils.isEmpty(baseUrl) && baseUrl?.startsWith("http") == true) {
                    JHApi.get().setGlobalBaseURL("$baseUrl/")
                    JHApi.get().setFeedbackBaseURL(feedbackUrl)
                    getVerifyCode(false)
                    return@getBaseUrlByAreaCode
                }
                loading?.dismiss()
                showSnack(Res.string(R.string.send_verify_code_failed))
            } else {
                loading?.dismiss()
                val interceptError = JHError.interceptJHError(code)
                if (!interceptError) {
                    showSnack(Res.string(R.string.send_verify_code_failed))
                }
            }
        }
    }

    private fun getVerifyCode(isSecondTry: Boolean) {
        // Coming from "LoginPage" selects the per-account URL lookup and send flag "2". Every
        // other source uses the area-code lookup and flag "1".
        val isForgetPwdFlow = fromPage == "LoginPage"
        if (isForgetPwdFlow) {
            // This trimmed copy is used only for the MMKV keys in this block.
            val accountName = accountName.trim()
            val baseUrl =
                MMKV.defaultMMKV()
                    .decodeString(accountName, "")
            // With no cached URL, the lookup runs and this call ends. The lookup calls
            // getVerifyCode again once a URL is stored.
            if (TextUtils.isEmpty(baseUrl)) {
                if (loading?.isShowing == false) {
                    loading?.show()
                }
                getBaseUrl(false, accountName)
                return
            } else {
                JHApi.get().setGlobalBaseURL(baseUrl)
                val fbBaseUrl = MMKV.defaultMMKV()
                    .decodeString("${accountName}_fbURL", "")
                JHApi.get().setFeedbackBaseURL(fbBaseUrl)
            }
        } else {
            if (JHApi.get().isGlobalBaseURLEmpty) {
                if (loading?.isShowing == false) {
                    loading?.show()
                }
                getBaseUrl()
                return
            }
        }

        // Cancelling does not run onFinish. The countdown restarts from 60 seconds only when the
        // send succeeds.
        timer.cancel()
        binding.getVerifyCode.text = Res.string(R.string.get_verify_code)
        loading?.setAlertMsg(Res.string(R.string.get_verify_code))
        if (loading?.isShowing == false) {
            loading?.show()
        }
        val isEmail = Regex(emailRegex).matches(accountName)
        val flag =
            if (fromPage == "LoginPage") {
                "2"
            } else {
                "1"
            }

        accountVm.sendVerifyCode(
            isEmail,
            countryCode,
            accountName,
            flag,
            false
        ) {
            if (it != null) {
                val httpResult: HttpResult<String>? = GsonUtils.objFromJsonByType(
                    it,
                    object : TypeToken<HttpResult<String>>() {}.type
                )
                // Any result other than a parsed response with code 0 is treated as a failure.
                val success = httpResult != null && httpResult.code == 0

                if (success) {
                    loading?.dismiss()
                    isInputVerifyCodeEnable = true
                    showSnack(Res.string(R.string.send_verify_code_success))
                    timer.start()
                    if (isEmail) {
                        binding.alertMsg.text =
                            String.format(
                                Locale.getDefault(),
                                Res.string(R.string.check_email_alert),
                                accountName
                            )
                    } else {
                        binding.alertMsg.text =
                            String.format(
                                Locale.getDefault(),
                                Res.string(R.string.check_phone_alert),
                                accountName
                            )
                    }
                } else {
                    // A 10060 or 3023 error in the forgot-password flow, on the first attempt
                    // only, clears the cached feedback URL and starts a second lookup. The cached
                    // base URL under the account name is kept, because getBaseUrl reads it to tell
                    // whether the server changed.
                    if (isForgetPwdFlow && (httpResult?.code == 10060 || httpResult?.code == 3023) && !isSecondTry) {
                        JHApi.get().setFeedbackBaseURL(null)

                        MMKV.defaultMMKV().removeValueForKey("${accountName.trim()}_fbURL")
                        // Look up the account's base URL again and retry once
                        getBaseUrl(true, accountName.trim())
                        return@sendVerifyCode
                    }

                    loading?.dismiss()
                    // After a failed send, input is disabled, so the watcher clears anything typed
                    // until a later send succeeds.
                    isInputVerifyCodeEnable = false
                    val interceptError = JHError.interceptJHError(httpResult?.code ?: 300)
                    if (!interceptError) {
                        showSnack(Res.string(R.string.send_verify_code_failed))
                    }
                }
            } else {
                loading?.dismiss()
                isInputVerifyCodeEnable = false
                showSnack(Res.string(R.string.send_verify_code_failed))
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear();
        // The menu is cleared and rebuilt on each prepare, so there is only ever one exit item.
        val item = menu?.add(0, R.id.exit, 1, "")
        item?.setIcon(R.drawable.ic_page_close)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.exit) {
            dismissKeyboard()
            AppManager.getAppManager().clearTopOfActivity(LoginActivity::class.java)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Cancelling here stops ticks from writing to the binding after the screen is gone.
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Shared by the async callbacks. The isShowing checks avoid showing the dialog again while a
     * lookup and a send run one after the other.
     */
    var loading: WorkingDialog? = null

    private lateinit var accountName: String
    private lateinit var countryCode: String
    private lateinit var countryAbbrName: String

    private lateinit var accountVm: AccountVm
    private var fromPage = ""

    /**
     * Starts false but is set to true in onCreate. A failed send sets it back to false, and a
     * successful one sets it to true.
     */
    private var isInputVerifyCodeEnable = false
    private var isCountingDowning = false

    private var isRequestVerifyCode = false
    /**
     * Runs for 60000 ms and ticks every 1000 ms. The label shows whole seconds left, so 59400 ms
     * remaining is shown as "59s".
     */
    private val timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            isCountingDowning = true
            binding.getVerifyCode.text = String.format(
                Locale.getDefault(),
                "%ds",
                millisUntilFinished / 1000
            )
        }

        override fun onFinish() {
            isCountingDowning = false
            binding.getVerifyCode.text = Res.string(R.string.resend_verify_code)
        }
    }

    /**
     * The keyboard is hidden only when the code field has focus.
     */
    private fun dismissKeyboard() {
        if (binding.verifyCode.isFocused) {
            binding.verifyCode.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard2(binding.verifyCode)
        }
    }

    /**
     * Holds the data object of a successful check response. Its token is forwarded to
     * SetPwdActivity.
     */
    data class TokenDTO(val token: String)
}
