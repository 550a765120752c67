/*
 * Runs a change-password screen where the user types a new password twice and submits it. Two text
 * watchers strip spaces as the user types, show each field's clear button and enable the submit
 * button only while both fields hold text. Submitting first runs validateCondition and then
 * editPassword, which sends the stored old password and the new one through AccountVm and parses
 * the JSON reply. On success the login state is wiped and, after a delay, the login route opens
 * and this screen closes. On failure the dialog closes and JHError gets first chance to handle the
 * code.
 */
package com.brilator.ft_user.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.AuthChecker
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.EditPasswordActivityBinding
import com.brilator.ft_user.vm.AccountVm
import com.tencent.mmkv.MMKV

class EditPasswordActivity : BaseActivity() {

    /**
     * Both lateinit fields are assigned at the top of onCreate, before any listener that reads
     * them is attached.
     */
    private lateinit var binding: EditPasswordActivityBinding
    private lateinit var vm: AccountVm
    /**
     * These values are assigned straight to inputType, which replaces every input flag the layout
     * set on the field.
     */
    private val inputTypePswHide = 0x81
    private val inputTypePswVisible = 0x91
    /**
     * False means the field starts hidden, so the first tap on its eye icon switches it to
     * visible.
     */
    private var isPasswordVisible = false
    private var isPassword2Visible = false

    /**
     * Created in onCreate; editPassword shows it for the request and dismisses it on either
     * outcome.
     */
    var workingDialog: WorkingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditPasswordActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(AccountVm::class.java)
        workingDialog = WorkingDialog(this)

        setSupportActionBar(binding.toolbar)
        useWhiteStatusBar()
        binding.toolbar.setNavigationOnClickListener {
            // Returns early when isDoubleClick reports a repeated tap, so one navigation tap
            // finishes the screen only once.
            if(isDoubleClick(it))
                return@setNavigationOnClickListener
            dismissKeyboard()
            if (!isFinishing) finishAfterTransition()
        }

        binding.clearBtn.setOnClickListener { binding.password.setText("") }
        binding.clearBtn2.setOnClickListener { binding.password2.setText("") }
        // Starts disabled; the afterTextChanged handlers below are the only code that turns it
        // back on.
        binding.nextStep.isEnabled = false

        binding.password.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Removes every space, e.g. "ab c d" splits into ["ab","c","d"] and becomes
                // "abcd". The setText call fires this watcher again, but the new text has no
                // spaces, so it does not loop. The cursor is moved to the end even when the space
                // was typed mid-text.
                if (s.toString().contains(" ")) {
                    val list = s.toString().split(" ")
                    val buffer = StringBuffer()
                    list.forEach {
                        buffer.append(it)
                    }
                    binding.password.setText(buffer.toString())
                    binding.password.setSelection(binding.password.text.length)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Taking compareTo(0) twice yields 1 only for a positive length, e.g. length 5
                // gives 1 and then 1. So this is true only when both fields are non-empty. A null
                // s makes the comparison false.
                binding.nextStep.isEnabled = s?.length?.compareTo(0)?.compareTo(0) == 1 && binding.password2.length().compareTo(0).compareTo(0) == 1
                if ((s?.length?.compareTo(0))?.compareTo(0) == 1) {
                    binding.clearBtn.visibility = View.VISIBLE
                } else {
                    binding.clearBtn.visibility = View.GONE
                }
            }
        })

        binding.password2.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(" ")) {
                    val list = s.toString().split(" ")
                    val buffer = StringBuffer()
                    list.forEach {
                        buffer.append(it)
                    }
                    binding.password2.setText(buffer.toString())
                    binding.password2.setSelection(binding.password2.text.length)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Mirrors the first watcher, because each watcher only sees edits to its own field
                // but must decide on both.
                binding.nextStep.isEnabled = binding.password.length().compareTo(0).compareTo(0) == 1 && s?.length?.compareTo(0)?.compareTo(0) == 1
                if ((s?.length?.compareTo(0))?.compareTo(0) == 1) {
                    binding.clearBtn2.visibility = View.VISIBLE
                } else {
                    binding.clearBtn2.visibility = View.GONE
                }
            }
        })

        binding.passwordVis.setOnClickListener {
            switchVisibility(1)
        }
        binding.passwordVis2.setOnClickListener {
            switchVisibility(2)
        }
        binding.nextStep.setOnClickListener {
            if(isDoubleClick(it))
                return@setOnClickListener
            if (!validateCondition())
                return@setOnClickListener
            editPassword()
        }
    }

    /**
     * Index 1 toggles the first field and any other value toggles the second. setSelection is
     * called after each inputType change so the cursor stays at the end of the text.
     */
    private fun switchVisibility(index: Int) {
        if (index == 1){
            if (isPasswordVisible) {
                binding.password.inputType = inputTypePswHide
                binding.password.setSelection(binding.password.length())
                binding.passwordVis.setImageResource(R.drawable.ic_hidden)
                isPasswordVisible = false
            } else {
                binding.password.inputType = inputTypePswVisible
                binding.password.setSelection(binding.password.length())
                binding.passwordVis.setImageResource(R.drawable.ic_unhidden)
                isPasswordVisible = true
            }
        } else {
            if (isPassword2Visible) {
                binding.password2.inputType = inputTypePswHide
                binding.password2.setSelection(binding.password2.length())
                binding.passwordVis2.setImageResource(R.drawable.ic_hidden)
                isPassword2Visible = false
            } else {
                binding.password2.inputType = inputTypePswVisible
                binding.password2.setSelection(binding.password2.length())
                binding.passwordVis2.setImageResource(R.drawable.ic_unhidden)
                isPassword2Visible = true
            }
        }
    }

    /**
     * Both texts are trimmed before the length check, so " 1234567 " counts as 7 characters and
     * fails. Length is checked before equality, so a short pair that also differs gets the
     * too-short message.
     */
    private fun validateCondition(): Boolean {
        val psw = binding.password.text?.trim()?.toString() ?: ""
        val pswConfirm = binding.password2.text?.trim()?.toString() ?: ""

        return if (psw.length >= 8 && pswConfirm.length >= 8) {
            if (psw != pswConfirm) {
                WindowsInsetsTool.hideSoftKeyboard(this)
                showSnack(Res.string(R.string.the_password_input_not_same))
                return false
            }
            true
        } else {
            WindowsInsetsTool.hideSoftKeyboard(this)
            showSnack(Res.string(R.string.password_length_too_short))
            false
        }
    }

    private fun editPassword() {
        // Shown through the BaseActivity handler so the dialog opens on the UI thread.
        handler?.runOnUi {
            workingDialog?.show()
        }
        val psw = binding.password.text?.trim()?.toString() ?: ""
        val pswConfirm = binding.password2.text?.trim()?.toString() ?: ""

        // The old password is the one this device signed in with.
        vm.editPassword(MMKV.defaultMMKV().decodeString("UserPasswordText") ?: "", psw) {
            //密码重置成功后,清除用户之前在本机的登录行为
            val httpResp = GsonUtils.objFromJsonByType<HttpResult<String>>(it, object :
                TypeToken<HttpResult<String>>() {}.type)
            // Success requires both a parsed reply and a code equal to JHSuccessCode. A reply that
            // fails to parse goes to the else branch.
            if (httpResp != null && httpResp.code == JHSuccessCode) {
                // Clears the session and then removes the stored "UserLoginPwd" entry.
                AuthChecker.logoutClean()
                toast(Res.string(R.string.reset_password_success))
                WindowsInsetsTool.hideSoftKeyboard(this)
                val mMkv : MMKV = MMKV.defaultMMKV()
                mMkv.removeValueForKey("UserLoginPwd")
                // Dismissing the dialog, opening the login route and finishing the screen all wait
                // 2000 ms, so the success toast is still showing while the dialog stays up.
                handler?.runOnUiDelay ({
                    workingDialog?.dismiss()
                    ARouter.getInstance().build("/login/login")
                        .navigation(this)
                    if (!isFinishing) {
                        finishAfterTransition()
                    }
                    // Zero resources for both arguments turn off the enter and exit animations for
                    // this switch.
                    overridePendingTransition(
                        0,
                        0
                    )
                },2000)
            } else {
                handler?.runOnUi {
                    workingDialog?.dismiss()
                }
                // A missing code, from a failed parse or an absent field, is passed on as 300. The
                // generic failure snack appears only when interceptJHError returns false.
                if (!JHError.interceptJHError(if(httpResp?.code == null) 300 else httpResp?.code!!)) {
                    showSnack(Res.string(R.string.reset_password_failed))
                }
            }
        }
    }

    /**
     * Hides the soft keyboard before the toolbar's back action finishes the screen.
     */
    private fun dismissKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }
}
