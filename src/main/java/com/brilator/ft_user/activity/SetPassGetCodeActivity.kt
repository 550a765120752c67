/*
 * Drives a screen where the user enters an account name and a verification code before going on to
 * set a new password. onCreate reads the user's area code from GlobalData, and
 * setCountryInputLimit uses it to decide which formats validateUserName accepts. It also wires the
 * toolbar, input watchers, filters and click handlers. The code button validates the name, then
 * getVerifyCode asks AccountVm to send a code, parses the JSON reply and, on success, starts a
 * 60-second countdown that locks the button. The next button validates both fields and opens
 * SetPassActivity with the code, and a "PassResetSuccess" bus event closes this screen.
 */
package com.brilator.ft_user.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.ChineseAndWhiteSpaceFilter
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_user.databinding.SetPassGetCodeActivityBinding
import com.brilator.ft_user.vm.AccountVm
import java.util.Locale
import java.util.regex.Pattern

/**
 * 找回密码取验证码页面
 */
class SetPassGetCodeActivity : BaseActivity() {

    private lateinit var binding: SetPassGetCodeActivityBinding

    private lateinit var accountVm: AccountVm

    /**
     * Set while the countdown runs and cleared when it finishes; no other code reads it.
     */
    private var isCountingDowning = false

    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    /**
     * Eleven digits starting with 1: "13800000000" matches, but "+8613800000000" does not.
     */
    private val phoneRegex = "^1\\d{10}$"

    /**
     * Set only by setCountryInputLimit; when true, validateUserName accepts a phone number as well
     * as an email.
     */
    private var isInChina = false

    /**
     * Sixty seconds with one-second ticks; onTick shows whole seconds left, so 59999 ms shows
     * "59s" through integer division.
     */
    private val timer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
        override fun onTick(l: Long) {
            isCountingDowning = true
            binding.getVerifyCode.isEnabled = false
            binding.getVerifyCode.text =
                String.format(Locale.getDefault(), "%ds", l / 1000)
        }

        // Restores the label and primary styling that getVerifyCode swapped out on success.
        override fun onFinish() {
            isCountingDowning = false
            binding.getVerifyCode.isEnabled = true
            binding.getVerifyCode.setTextRes(com.brilator.ft_resources.R.string.get_verify_code)
            binding.getVerifyCode.setTextColorRes(com.brilator.ft_resources.R.color.primary)
            binding.getVerifyCode.setBackgroundResource(com.brilator.ft_resources.R.drawable.rc12_primary_border_bg)
        }
    }

    /**
     * Created in onCreate, shown while a send request is in flight and dismissed on each outcome.
     */
    private var loading: WorkingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SetPassGetCodeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        accountVm = ViewModelProvider(this).get(AccountVm::class.java)
        //Q:初始化toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            dismissKeyboard()
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        // The user may be null when nobody is logged in, so the area code needs a fallback.
        val user = GlobalData.get().user
        val userInfo = user?.userInfo
        // 86 为中国区号，未登录时默认按中国处理
        val countryCode = userInfo?.areaCode ?: 86
        setCountryInputLimit(countryCode)
        loading = WorkingDialog(this@SetPassGetCodeActivity).apply {
            setAlertMsg(com.brilator.ft_resources.R.string.get_verify_code)
        }

        //Q:给输入框添加监听
        binding.nextStep.isEnabled = false
        binding.username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Reads the other field too, so both watchers compute the same state; name "a" with an
            // empty code keeps next disabled. The clear button shows only for a non-empty name.
            override fun afterTextChanged(p0: Editable?) {
                val userNameLength = p0?.length ?: 0
                val saveCodeLength = binding.verifyCodeValue.text?.length ?: 0
                binding.nextStep.isEnabled = !(userNameLength <= 0 || saveCodeLength <= 0)
                if (userNameLength > 0) {
                    binding.clearBtn.visibility = View.VISIBLE
                } else {
                    binding.clearBtn.visibility = View.GONE
                }
            }
        })
        binding.clearBtn.setOnClickListener {
            // Fires the watcher above, which hides the clear button and disables next.
            binding.username.setText("")
        }
        binding.verifyCodeValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                val saveCodeLength = p0?.length ?: 0
                val userNameLength = binding.username.text?.length ?: 0
                binding.nextStep.isEnabled = !(userNameLength <= 0 || saveCodeLength <= 0)
            }
        })
        binding.nextStep.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            nextStep()
        }
        binding.getVerifyCode.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // validateUserName shows its own message on failure, so nothing is sent.
            if (!validateUserName()) {
                return@setOnClickListener
            }
            getVerifyCode()
        }

        // Caps the name at 50 characters and applies ChineseAndWhiteSpaceFilter; assigning the
        // array replaces any filters set earlier.
        binding.username.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(50),
            ChineseAndWhiteSpaceFilter()
        )

        // Bound to this activity's lifecycle; any event on this channel finishes the screen,
        // whatever its payload.
        ElegantBus.getDefault("PassResetSuccess")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(o: Any?) {
                    finishAfterTransition()
                }
            })
    }

    /**
     * Blocks overlapping send requests; set before the call and cleared first in the callback,
     * whatever the outcome.
     */
    private var isRequestVerifyCode = false

    /**
     * 获取验证码
     */
    private fun getVerifyCode() {
        val userName = binding.username.text?.toString()?.trim() ?: ""
        if (isRequestVerifyCode) {
            return
        }
        isRequestVerifyCode = true
        loading?.let {
            if (!it.isShowing) it.show()
        }
        val user = GlobalData.get().user
        val userInfo = user?.userInfo
        // The callback gets the raw response string, or null. UI work is posted through
        // handler.runOnUi, so if handler is null nothing on screen changes, including the loading
        // dialog.
        accountVm.sendVerifyCode(userInfo?.aliUserId ?: -1, userName, 1) { retStr ->
            isRequestVerifyCode = false
            if (retStr != null) {
                val result = GsonUtils.objFromJsonByType<HttpResult<String>>(
                    retStr,
                    object : TypeToken<HttpResult<String>>() {}.type
                )
                // Counts as success only when parsing gives an object whose code equals
                // JHSuccessCode; a parse that yields null goes to the failure branch.
                if (result != null && result.code == JHSuccessCode) {
                    handler?.runOnUi {
                        // The first tick disables the button, and the text_primary styling stays
                        // until onFinish.
                        timer.start()
                        binding.getVerifyCode.setTextColorRes(com.brilator.ft_resources.R.color.text_primary)
                        binding.getVerifyCode.setBackgroundResource(com.brilator.ft_resources.R.drawable.rc12_text_primary_border_bg)
                        dismissKeyboard()
                        loading?.dismiss()
                        showSnack(Res.string(com.brilator.ft_resources.R.string.send_verify_code_success))
                    }
                } else {
                    //发送验证码异常
                    handler?.runOnUi {
                        loading?.dismiss()
                        // JHError.interceptJHError gets the code first, and 300 is passed when
                        // there is no result. The generic failure message shows only when it
                        // returns false.
                        if (!JHError.interceptJHError(result?.code ?: 300)) {
                            showSnack(Res.string(com.brilator.ft_resources.R.string.send_verify_code_failed))
                        }
                    }
                }
            } else {
                //发送验证码异常
                handler?.runOnUi {
                    loading?.dismiss()
                    showSnack(Res.string(com.brilator.ft_resources.R.string.send_verify_code_failed))
                }
            }
        }
    }

    /**
     * 校验邮箱及手机号
     */
    private fun validateUserName(): Boolean {
        val userName: String = binding.username.text?.toString() ?: ""

        if (TextUtils.isEmpty(userName)) {
            showSnack(Res.string(com.brilator.ft_resources.R.string.username_can_not_be_empty))
            return false
        }
        // Outside area code 86, only an email passes; otherwise email is tried first, then phone.
        // So "13800000000" passes only when isInChina.
        if (!isInChina) {
            val emailMatch = Pattern.compile(emailRegex).matcher(userName).matches()
            if (!emailMatch) {
                showSnack(Res.string(com.brilator.ft_resources.R.string.username_email_format_incorrect))
                return false
            }
        } else {
            val emailMatch = Pattern.compile(emailRegex).matcher(userName).matches()
            if (emailMatch) {
                return true
            }
            val phoneMatch = Pattern.compile(phoneRegex).matcher(userName).matches()
            if (phoneMatch) {
                return true
            }
            showSnack(Res.string(com.brilator.ft_resources.R.string.username_email_or_phone_format_incorrect))
            return false
        }
        return true
    }

    /**
     * 校验验证码
     */
    private fun validateCode(): Boolean {
        // Checks the name again, so next is refused for a bad name even if the code button was
        // never pressed.
        if (!validateUserName()) {
            return false
        }
        val code = binding.verifyCodeValue.text.toString()
        if (TextUtils.isEmpty(code)) {
            showSnack(Res.string(com.brilator.ft_resources.R.string.verify_code_can_not_be_empty))
            return false
        } else if (code.length < 6) {
            showSnack(Res.string(com.brilator.ft_resources.R.string.verify_code_length_too_short))
            return false
        }
        return true
    }

    private fun nextStep() {
        if (!validateCode()) {
            return
        }
        val code = binding.verifyCodeValue.text?.toString()?.trim() ?: ""
        dismissKeyboard()
        // Only the code goes into the intent; the account name is not passed.
        val intent = Intent(this, SetPassActivity::class.java)
        intent.putExtra("VerifyCode", code)
        startActivity(intent)
    }

    /**
     * Any code other than 86 limits input to email, with an email keyboard; 86 uses a plain text
     * keyboard so a phone number or an email can be typed.
     */
    private fun setCountryInputLimit(countryCode: Int) {
        if (countryCode != 86) {
            isInChina = false
            binding.username.hint = Res.string(com.brilator.ft_resources.R.string.email)
            binding.username.setHintTextRes(com.brilator.ft_resources.R.string.email)
            binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else {
            isInChina = true
            binding.username.hint = Res.string(com.brilator.ft_resources.R.string.email_or_phone_number)
            binding.username.setHintTextRes(com.brilator.ft_resources.R.string.email_or_phone_number)
            binding.username.inputType = InputType.TYPE_CLASS_TEXT
        }
    }

    private fun dismissKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onDestroy() {
        // Stops ticks that would otherwise keep updating the binding after the screen is
        // destroyed.
        timer.cancel()
        super.onDestroy()
    }
}
