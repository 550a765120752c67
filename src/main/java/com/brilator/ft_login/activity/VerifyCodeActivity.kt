/*
 * Runs the screen where the user types a six-digit verification code sent to the email or phone
 * account passed in through the intent. onCreate reads the intent extras, picks the email or phone
 * prompt with a regex, and starts a 60-second countdown that blocks the get-code button until it
 * finishes. A single text field holds the typed code and mirrors each character into six display
 * cells; its length decides whether the next button is enabled. The isCountingDowning flag is
 * shared between the timer callbacks and the get-code click listener, and replace and toggle
 * re-render the prompt and the menu when the activity is told to.
 */
package com.brilator.ft_login.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_login.databinding.LoginVerifyCodeLayoutBinding
import com.brilator.ft_login.vm.AccountVm
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ResourceWrapper
import java.util.Locale

class VerifyCodeActivity: BaseActivity(), Toggleable, TextReplaceable {

    private lateinit var countryAbbrName: String
    private lateinit var accountVm: AccountVm
    private var isCountingDowning = false
    private var isRequestVerifyCode = false
    /**
     * Set true in onCreate; in the production API environment, typing is rejected and the field
     * cleared while this is false.
     */
    private var isInputVerifyCodeEnable = false
    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    private val phoneRegex = "^1\\d{10}$"
    private var fromPage = ""
    private lateinit var countryCode: String
    private lateinit var binding: LoginVerifyCodeLayoutBinding
    private lateinit var accountName: String
    private var loading: WorkingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginVerifyCodeLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        accountVm = ViewModelProvider(this).get(AccountVm::class.java)
        
        setSupportActionBar(binding.toolbar)
        supportActionBar?.run {
            show()
            setDisplayShowTitleEnabled(false)
        }

        // The keyboard is hidden before finishing, and finishAfterTransition is skipped if the
        // activity is already finishing so a second tap cannot finish it twice.
        binding.toolbar.setNavigationOnClickListener { view ->
            if (!isDoubleClick(view)) {
                dismissKeyboard()
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
        }

        loading = WorkingDialog(this)

        accountName = intent.getStringExtra("AccountName") ?: ""
        // A missing country code falls back to "1", while the other extras fall back to an empty
        // string.
        countryCode = intent.getStringExtra("CountryCode") ?: "1"
        countryAbbrName = intent.getStringExtra("CountryAbbrName") ?: ""
        fromPage = intent.getStringExtra("SetPassFrom") ?: ""

        // Because the prompt is chosen by the email regex, any account name that is not an email,
        // even an empty one, gets the phone prompt.
        if (accountName.matches(emailRegex.toRegex())) {
            binding.alertMsg.text = String.format(Locale.getDefault(), Res.string(R.string.check_email_alert), accountName)
        } else {
            binding.alertMsg.text = String.format(Locale.getDefault(), Res.string(R.string.check_phone_alert), accountName)
        }
        isRequestVerifyCode = false
        isInputVerifyCodeEnable = true
        // The countdown starts as soon as the screen opens, so the get-code button shows the
        // remaining seconds rather than being tappable at once.
        timer.start()
        binding.getVerifyCode.setTextRes(R.string.get_verify_code)

        binding.getVerifyCode.setOnClickListener {
            // The countdown check comes before the double-click check, so taps during the
            // countdown are dropped without reaching the double-click check.
            if (isCountingDowning) {
                return@setOnClickListener
            }
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            getVerifyCode(false)
        }

        // Starts disabled; the text watcher enables it only when exactly six characters are
        // present.
        binding.nextBtn.isEnabled = false
        binding.nextBtn.setOnClickListener {
            if (!isDoubleClick(it)) {
                checkVerifyCode()
            }
        }

        // The six cells only display digits; tapping any of them moves focus to the hidden code
        // field and opens the keyboard.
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

        binding.verifyCode.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (BaseUrlManager.isProdApiEnv() && !isInputVerifyCodeEnable) {
                    showSnack(Res.string(R.string.please_get_verify_code_first))
                    s?.clear()
                    return
                }
                // getOrNull keeps short input safe: for "123", cells v1 to v3 show 1, 2 and 3, and
                // v4 to v6 are blanked, while the next button stays disabled until the sixth
                // character.
                binding.nextBtn.isEnabled = s?.length == 6
                binding.v1.text = s?.getOrNull(0)?.toString() ?: ""
                binding.v2.text = s?.getOrNull(1)?.toString() ?: ""
                binding.v3.text = s?.getOrNull(2)?.toString() ?: ""
                binding.v4.text = s?.getOrNull(3)?.toString() ?: ""
                binding.v5.text = s?.getOrNull(4)?.toString() ?: ""
                binding.v6.text = s?.getOrNull(5)?.toString() ?: ""
            }

        })
    }

    private fun requestFocusAndPopupSoftKeyboard() {
        binding.verifyCode.isFocusable = true
        binding.verifyCode.isFocusableInTouchMode = true
        binding.verifyCode.requestFocus()
        WindowsInsetsTool.showSoftKeyboard(binding.verifyCode)
    }

    /**
     * Returns false and shows a snack for empty or shorter-than-six input, for example "12345";
     * any length of six or more passes.
     */
    private fun validate(): Boolean {
        val verifyCode = binding.verifyCode.text.toString()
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

    /**
     * Validation must pass before the loading dialog is switched to the checking message and
     * shown.
     */
    private fun checkVerifyCode() {
        if (!validate()) {
            return
        }
        val verifyCode = binding.verifyCode.text.toString()
        loading?.setAlertMsg(R.string.check_verify_code)
        loading?.show()
        accountName.matches(emailRegex.toRegex())
    }

    private fun getBaseUrl(isSecondTry: Boolean, accountName: String) {
        MD5.md5(accountName.lowercase())
    }

    /**
     * Before a code is requested, the region base URL must be present: for LoginPage it is checked
     * per trimmed account name, otherwise on the shared JHApi instance. If it is missing, the
     * loading dialog is shown, the base URL lookup is started, and the method returns without
     * touching the timer.
     */
    private fun getVerifyCode(isSecondTry: Boolean) {
        if (fromPage == "LoginPage") {
            val accountName = accountName.trim()
            if (!BaseUrlManager.isRegionBaseUrlIntact(accountName)) {
                //该账号对应的baseUrl不完整
                loading?.run {
                    if (!isShowing) {
                        show()
                    }
                }
                getBaseUrl(false, accountName)
                return
            }
        } else {
            if (JHApi.get().isRegionBaseURLEmpty()) {
                //该账号对应的baseUrl不完整
                loading?.run {
                    if (!isShowing) {
                        show()
                    }
                }
                getBaseUrl()
                return
            }
        }
        // The running countdown is cancelled and the button label reset before the loading dialog
        // shows the request message.
        timer.cancel()
        binding.getVerifyCode.setTextRes(R.string.get_verify_code)
        loading?.setAlertMsg(R.string.get_verify_code)
        loading?.run {
            if (!isShowing) {
                show()
            }
        }
        accountName.matches(emailRegex.toRegex())
        fromPage == "LoginPage"
    }

    /**
     * Sixty seconds in one-second ticks; the label is whole seconds by integer division, so 45500
     * ms left shows "45s".
     */
    private val timer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            isCountingDowning = true
            binding.getVerifyCode.text = String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000)
        }

        override fun onFinish() {
            isCountingDowning = false
            binding.getVerifyCode.setTextRes(R.string.resend_verify_code)
        }

    }

    /**
     * The menu is cleared and rebuilt on every prepare with one always-visible close item, so the
     * icon is fetched from ResourceWrapper again each time toggle invalidates the menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        val closeIcon = ResourceWrapper.get().getDrawable(R.drawable.ic_page_close)
        (menu?.add(Menu.NONE, R.id.exit, 1, "")?.setIcon(closeIcon))?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the close item hides the keyboard and asks AppManager to clear the stack above
        // PassLoginActivity; every other item goes straight to the superclass.
        if (item.itemId == R.id.exit) {
            dismissKeyboard()
            AppManager.getAppManager().clearTopOfActivity(PassLoginActivity::class.java)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Cancelling here stops later ticks from writing to the button after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    private fun dismissKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }

    override fun toggle() {
        invalidateOptionsMenu()
    }

    /**
     * Rebuilds the prompt from the current string resources, using the same email-or-phone choice
     * as onCreate.
     */
    override fun replace() {
        if (accountName.matches(emailRegex.toRegex())) {
            binding.alertMsg.text = String.format(Locale.getDefault(), Res.string(R.string.check_email_alert), accountName)
        } else {
            binding.alertMsg.text = String.format(Locale.getDefault(), Res.string(R.string.check_phone_alert), accountName)
        }
    }

    /**
     * Parameterless overload called from the non-LoginPage branch of getVerifyCode, separate from
     * the two-argument version.
     */
    private fun getBaseUrl() {}

    data class TokenDTO(val token: String)
}
