/*
 * Lets the user set a new password, typed twice, and sends it with a verification code from the
 * launching intent. onCreate sets up the two password fields. Each field gets a show/hide toggle,
 * a clear button and input filters, and watchers enable the action button only while both fields
 * hold text. Tapping that button runs validateSetPass, and nextClick then calls
 * AccountVm.updatePwd and parses the JSON reply into HttpResult. On success the password is
 * stored, a PassResetSuccess event is posted and the screen closes after a short delay.
 */
package com.brilator.ft_user.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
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
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.SetPassActivityBinding
import com.brilator.ft_user.vm.AccountVm
import com.brilator.magic.protocol.Toggleable
import com.tencent.mmkv.MMKV

class SetPassActivity : BaseActivity(), Toggleable {

    private lateinit var binding: SetPassActivityBinding
    private lateinit var accountVm: AccountVm
    /**
     * Read from the VerifyCode intent extra in onCreate and sent unchanged to updatePwd; it
     * becomes an empty string when the extra is absent.
     */
    private lateinit var verifyCode: String
    /**
     * Created once in onCreate and reused for every submit; it is shown just before the update
     * request starts.
     */
    private lateinit var loading: WorkingDialog

    private val emailRegex = "(.+?)@(.+?)\\.(.+)"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SetPassActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        accountVm = ViewModelProvider(this).get(AccountVm::class.java)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Repeated taps are ignored via isDoubleClick, the keyboard is hidden before leaving, and
        // finishing is skipped if the activity is already finishing.
        binding.toolbar.setNavigationOnClickListener { v: View ->
            if (isDoubleClick(v)) {
                return@setNavigationOnClickListener
            }
            dismissKeyboard()
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        verifyCode = intent.getStringExtra("VerifyCode") ?: ""
        loading = WorkingDialog(this)
        binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.togglePasswordVisible.isChecked = false
        // The view tag holds the visibility state, where 0 means masked and 1 means shown; a
        // missing or non-Int tag is treated as 0.
        binding.togglePasswordVisible.tag = 0
        binding.togglePasswordVisible.setOnClickListener { v: View ->
            val tag = v.tag
            val isShowPassword = if (tag is Int) tag else 0
            // The check is cleared first and set again only on the 0 branch, so after a tap the
            // checked state matches the new tag: going from 0 to 1 checks it, and going from 1 to
            // 0 leaves it unchecked.
            binding.togglePasswordVisible.isChecked = false
            when (isShowPassword) {
                0 -> {
                    binding.togglePasswordVisible.isChecked = true
                    binding.password.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    v.tag = 1
                }
                1 -> {
                    v.tag = 0
                    binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text; with null text the offset is 0.
            binding.password.setSelection(
                binding.password.text?.length ?: 0
            )
        }
        binding.password2.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.togglePasswordVisible2.isChecked = false
        binding.togglePasswordVisible2.tag = 0
        // Same tag-based toggle as the first field, but acting on password2 and its own button, so
        // the two toggles keep separate state.
        binding.togglePasswordVisible2.setOnClickListener { v: View ->
            val tag = v.tag
            val isShowPassword = if (tag is Int) tag else 0
            binding.togglePasswordVisible2.isChecked = false
            when (isShowPassword) {
                0 -> {
                    binding.togglePasswordVisible2.isChecked = true
                    binding.password2.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    v.tag = 1
                }
                1 -> {
                    v.tag = 0
                    binding.password2.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            binding.password2.setSelection(
                binding.password2.text?.length ?: 0
            )
        }
        binding.clearBtn.setOnClickListener { v: View? ->
            binding.password.setText("")
        }
        binding.clearBtn2.setOnClickListener { v: View? ->
            binding.password2.setText("")
        }
        // Starts disabled because both fields start empty; the watchers below re-evaluate it after
        // every edit of either field.
        binding.actionBtn.isEnabled = false
        binding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 0) {
                    binding.clearBtn.visibility = View.VISIBLE
                } else {
                    binding.clearBtn.visibility = View.GONE
                }
                // Reads the other field directly, so the button is enabled only when both are
                // non-empty; for example, typing one character here while password2 is empty keeps
                // it disabled.
                val len1 = s?.length ?: 0
                val len2 = binding.password2.text?.length ?: 0
                binding.actionBtn.isEnabled = (len1 > 0 && len2 > 0)
            }
        })
        binding.password2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 0) {
                    binding.clearBtn2.visibility = View.VISIBLE
                } else {
                    binding.clearBtn2.visibility = View.GONE
                }
                val len1 = s?.length ?: 0
                val len2 = binding.password.text?.length ?: 0
                binding.actionBtn.isEnabled = (len1 > 0 && len2 > 0)
            }
        })
        binding.actionBtn.setOnClickListener { v: View ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            nextClick()
        }
        // Each field is capped at 30 characters and also passes through
        // ChineseAndWhiteSpaceFilter. The 8-character minimum is enforced later in
        // validateSetPass, so accepted lengths run from 8 to 30.
        binding.password.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(30),
            ChineseAndWhiteSpaceFilter()
        )
        binding.password2.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(30),
            ChineseAndWhiteSpaceFilter()
        )
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: empty fields, then
     * length under 8, then mismatch. For example, abc paired with abcdefgh fails on length before
     * any comparison. Returns true only when both fields match and each has at least 8 characters.
     */
    private fun validateSetPass(): Boolean {
        val password = binding.password.text.toString()
        val password2 = binding.password2.text.toString()
        return when {
            TextUtils.isEmpty(password) || TextUtils.isEmpty(password2) -> {
                showSnack(Res.string(R.string.password_can_not_be_empty))
                false
            }
            password.length < 8 || password2.length < 8 -> {
                showSnack(Res.string(R.string.password_length_too_short))
                false
            }
            password != password2 -> {
                showSnack(Res.string(R.string.the_password_input_not_same))
                false
            }
            else -> true
        }
    }

    private fun nextClick() {
        if (!validateSetPass()) {
            return
        }
        val pass = binding.password.text.toString().trim()
        loading.show()

        // Falls back to -1 when there is no current user or user info, and that value is still
        // passed to updatePwd.
        val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        // The callback receives the raw response string or null; null is handled the same as a
        // failed update.
        accountVm.updatePwd(aliUserId, verifyCode, pass) { response ->
            if (response != null) {
                val result: HttpResult<String>? = GsonUtils.objFromJsonByType(
                    response,
                    object : TypeToken<HttpResult<String>>() {}.type
                )
                // Success requires a parsed result whose code equals JHSuccessCode; if parsing
                // yields null, the else branch runs.
                if (result != null && result.code == JHSuccessCode) {
                    MMKV.defaultMMKV().encode("UserPasswordText", pass)
                    this.dismissKeyboard()
                    toast(Res.string(R.string.set_password_success))
                    // Closing waits 200 ms after the toast, and the PassResetSuccess event with an
                    // empty payload is posted before finishing. If handler is null, neither the
                    // event nor the finish happens.
                    handler?.runOnUiDelay(
                        {
                            ElegantBus.getDefault("PassResetSuccess")
                                .post("")
                            if (!isFinishing) {
                                finishAfterTransition()
                            }
                        }, 200
                    )
                } else {
                    // A missing result is mapped to code 300 before being passed to
                    // JHError.interceptJHError; the generic failure snack appears only when that
                    // call returns false.
                    val code = result?.code ?: 300
                    if (JHError.interceptJHError(code)) {
                        //拦截处理
                    } else {
                        showSnack(Res.string(R.string.set_password_failed))
                    }
                }
            } else {
                showSnack(Res.string(R.string.set_password_failed))
            }
            // Runs after every branch, so the dialog is closed whether the update succeeded,
            // failed or returned null.
            loading.dismiss()
        }
    }

    private fun dismissKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Reached through the Toggleable interface; invalidateOptionsMenu makes the framework rebuild
     * the options menu.
     */
    override fun toggle() {
        invalidateOptionsMenu()
    }
}
