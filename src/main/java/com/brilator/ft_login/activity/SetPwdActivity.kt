/*
 * Lets a user set a new password for an account whose name and verification code arrive in the
 * launching intent. The two password fields are set up the same way: each has a visibility toggle,
 * a clear button and a text watcher. Both watchers enable the submit button only while both fields
 * hold text. Submitting runs validateSetPass, shows the loading dialog, picks a request type from
 * the account name's shape and calls AccountVm.forgetPassword. The callback parses the JSON reply;
 * on success it saves the credentials in MMKV, posts a "PassResetSuccess" bus event and closes
 * after a short delay.
 */
package com.brilator.ft_login.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.ChineseAndWhiteSpaceFilter
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_login.databinding.LoginSetPassActivityBinding
import com.brilator.ft_login.vm.AccountVm
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.Toggleable
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import com.tencent.mmkv.MMKV

class SetPwdActivity : BaseActivity(), Toggleable {
    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    private lateinit var binding: LoginSetPassActivityBinding
    private lateinit var accountVm: AccountVm
    /**
     * Filled in onCreate from intent extras; a missing extra becomes an empty string, which is
     * still sent in the request.
     */
    private lateinit var accountName: String
    private lateinit var verifyCode: String
    private lateinit var loading: WorkingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginSetPassActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        accountVm = ViewModelProvider(this).get(AccountVm::class.java)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            // Rapid repeated taps are ignored through isDoubleClick before the keyboard is hidden
            // and the screen closed.
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            dismissKeyboard()
            if (!this.isFinishing) {
                finishAfterTransition()
            }
        }
        accountName = intent.getStringExtra("AccountName") ?: ""
        verifyCode = intent.getStringExtra("VerifyCode") ?: ""
        loading = WorkingDialog(this)
        binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.togglePasswordVisible.isChecked = false
        // The view tag holds the visibility state, 0 for hidden and 1 for shown; the checked state
        // is cleared on each click and set again only when switching to shown.
        binding.togglePasswordVisible.tag = 0
        binding.togglePasswordVisible.setOnClickListener {
            // A missing or non-Int tag is treated as 0, so the first click always reveals the
            // text.
            val tag = it.tag as? Int ?: 0
            binding.togglePasswordVisible.isChecked = false
            when (tag) {
                0 -> {
                    binding.togglePasswordVisible.isChecked = true
                    binding.password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    it.tag = 1
                }
                1 -> {
                    it.tag = 0
                    binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            // Moves the cursor to the end of the text after the transformation method is swapped.
            binding.password.setSelection(binding.password.text?.length ?: 0)
        }
        // The confirmation field uses the same tag-based toggle as the first field.
        binding.password2.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.togglePasswordVisible2.isChecked = false
        binding.togglePasswordVisible2.tag = 0
        binding.togglePasswordVisible2.setOnClickListener {
            val tag = it.tag as? Int ?: 0
            binding.togglePasswordVisible2.isChecked = false
            when (tag) {
                0 -> {
                    binding.togglePasswordVisible2.isChecked = true
                    binding.password2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    it.tag = 1
                }
                1 -> {
                    it.tag = 0
                    binding.password2.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            binding.password2.setSelection(binding.password2.text?.length ?: 0)
        }
        binding.clearBtn.setOnClickListener {
            binding.password.setText("")
        }
        binding.clearBtn2.setOnClickListener {
            binding.password2.setText("")
        }
        // Starts disabled; only the two text watchers below turn it on.
        binding.actionBtn.isEnabled = false
        binding.password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 0) {
                    binding.clearBtn.visibility = View.VISIBLE
                } else {
                    binding.clearBtn.visibility = View.GONE
                }
                val size1 = s?.length ?: 0
                val size2 = binding.password2.text?.length ?: 0
                // Enabled only when both fields are non-empty, e.g. "abc" here with an empty
                // second field keeps it disabled.
                binding.actionBtn.isEnabled = size1 > 0 && size2 > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        binding.password2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 0) {
                    binding.clearBtn2.visibility = View.VISIBLE
                } else {
                    binding.clearBtn2.visibility = View.GONE
                }
                val size1 = s?.length ?: 0
                val size2 = binding.password.text?.length ?: 0
                // Mirrors the first watcher, so typing in either field re-evaluates the button
                // against both.
                binding.actionBtn.isEnabled = size1 > 0 && size2 > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        binding.actionBtn.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            nextClick()
        }
        // Both fields cap input at 30 characters and also pass through ChineseAndWhiteSpaceFilter.
        binding.password.filters = arrayOf(
            InputFilter.LengthFilter(30),
            ChineseAndWhiteSpaceFilter()
        )
        binding.password2.filters = arrayOf(
            InputFilter.LengthFilter(30),
            ChineseAndWhiteSpaceFilter()
        )
    }

    /**
     * Checks run in order: either field empty, then either shorter than 8, then a mismatch; the
     * first failure shows its snackbar and returns false, e.g. "abcdefg" twice fails on length
     * before equality is checked.
     */
    private fun validateSetPass(): Boolean {
        val pass = binding.password.text.toString()
        val pass2 = binding.password2.text.toString()
        if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(pass2)) {
            showSnack(Res.string(R.string.password_can_not_be_empty))
            return false
        }
        if (pass.length < 8 || pass2.length < 8) {
            showSnack(Res.string(R.string.password_length_too_short))
            return false
        }
        if (pass != pass2) {
            showSnack(Res.string(R.string.the_password_input_not_same))
            return false
        }
        return true
    }

    private fun nextClick() {
        if (!validateSetPass()) {
            return
        }
        // The trimmed text is what is sent and saved, while the checks above ran on the untrimmed
        // text.
        val pass = binding.password.text.toString().trim()
        loading.show()
        // 2 = e-mail account, 1 = otherwise
        val requestType = if (accountName.matches(emailRegex.toRegex())) {
            2
        } else {
            1
        }
        accountVm.forgetPassword(requestType, accountName, verifyCode, pass) {
            if (it != null) {
                // The TypeToken keeps the generic HttpResult<String> type so Gson can parse the
                // reply into it.
                val httpResult = GsonUtils.objFromJsonByType<HttpResult<String>>(
                    it,
                    object : TypeToken<HttpResult<String>>() {}.type
                )
                // A null parse result has a null code, which never equals JHSuccessCode, so it
                // takes the error branch.
                if (httpResult?.code == JHSuccessCode) {
                    dismissKeyboard()
                    // Stores the account name and the new password in default MMKV storage under
                    // these two keys.
                    MMKV.defaultMMKV().encode("UserLoginName", accountName)
                    MMKV.defaultMMKV().encode("UserLoginPwd", pass)
                    toast(Res.string(R.string.reset_password_success))
                    // After 200 ms this posts the bus event and closes the screen if it is not
                    // already finishing; if handler is null, neither step runs.
                    handler?.runOnUiDelay({
                        ElegantBus.getDefault("PassResetSuccess").post("")
                        if (!this.isFinishing) {
                            finishAfterTransition()
                        }
                    }, 200L)
                } else if (!JHError.interceptJHError(httpResult?.code ?: 300)) {
                    showSnack(Res.string(R.string.reset_password_failed))
                }
            } else {
                showSnack(Res.string(R.string.reset_password_failed))
            }
            // Runs on every path through the callback, after the result is handled.
            loading.dismiss()
        }
    }

    /**
     * Rebuilds the options menu when toggled.
     */
    override fun toggle() {
        invalidateOptionsMenu()
    }

    private fun dismissKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }
}
