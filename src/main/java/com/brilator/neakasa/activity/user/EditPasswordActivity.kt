/*
 * Guides the user through a three-step password change that reuses one input field: the old
 * password, then the new password, then the new password again. The step counter decides which
 * texts setStepTitleAndHint shows and which checks validateCondition applies. The next-step button
 * moves forward only after validation passes, and the toolbar arrow moves back or closes the
 * screen at step 0. At step 2, editPassword sends the accepted old and new values through the view
 * model, and on success the session is cleared and the login screen opens.
 */
package com.brilator.neakasa.activity.user

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.google.gson.reflect.TypeToken
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.login.LoginActivity
import com.brilator.neakasa.activity.vm.AccountVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.databinding.EditPasswordActivityBinding
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.multi_language.TextAttributes
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent

//編輯登錄密碼
class EditPasswordActivity : BaseActivity() {
    private lateinit var binding: EditPasswordActivityBinding
    private lateinit var vm: AccountVm

    // 輸入密碼顯示狀態 是否可見
    private var isPasswordVisible = false
    /**
     * Current step, 0 to 2; only the toolbar arrow (decrement) and the next-step button
     * (increment) change it, and each change is followed by a redraw through setStepTitleAndHint.
     */
    private var step :Int = 0
    /**
     * These three hold the text accepted at each step; validateCondition fills them and
     * setStepTitleAndHint clears the ones for the shown step and later steps.
     */
    private var oldPasswordText = ""
    private var newPasswordText = ""
    private var newPasswordAgainText = ""
    /**
     * The two input types that switchVisibility alternates between, with isPasswordVisible
     * recording which one is active.
     */
    private val InputType_PSW_Hide = 129
    private val InputType_PSW_Visible = 145

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditPasswordActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(AccountVm::class.java)

        setSupportActionBar(binding.toolbar)
        useWhiteStatusBar()
        binding.toolbar.setNavigationOnClickListener {
            if (step == 0){
                dismissKeyboard()
                finish()
            } else {
                // Pre-decrement so the field already holds the earlier step when redrawn; the
                // redraw also empties the values from that step onward, so going back from 2 to 1
                // discards the new password.
                setStepTitleAndHint(--step)
            }
        }

        binding.clearBtn.setOnClickListener {
            binding.password.setText("")
        }

        // Starts disabled because the field starts empty; afterTextChanged toggles it from then
        // on.
        binding.nextStep.isEnabled = false

        binding.password.addTextChangedListener(object : TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,start: Int, before: Int, count: Int) {
                val originalText = s?.toString() ?: ""
                // Removes every space, so typing "ab c" leaves "abc"; the setText call fires this
                // watcher again, but the new text has no space, so it stops after one extra pass.
                if (originalText.contains(" ")) {
                    val subsequence: List<String> = s.toString().split(" ")
                    val buffer = StringBuffer()
                    for (word in subsequence) {
                        buffer.append(word)
                    }
                    binding.password.setText(buffer.toString())
                    binding.password.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val count = s?.length ?: 0
                // Clear and visibility icons and the next button appear only while the field has
                // text.
                if (count > 0) {
                    binding.nextStep.isEnabled = true
                    binding.clearBtn.visibility = View.VISIBLE
                    binding.passwordVis.visibility = View.VISIBLE
                } else {
                    binding.nextStep.isEnabled = false
                    binding.clearBtn.visibility = View.GONE
                    binding.passwordVis.visibility = View.GONE
                }
            }


        })
        binding.passwordVis.setOnClickListener {
            switchVisibility()
        }
        binding.nextStep.setOnClickListener{
            // A click that isDoubleClick reports is ignored, so one step cannot be skipped by a
            // fast second tap.
            if (isDoubleClick(it)) return@setOnClickListener
            // Besides checking, validation stores the field text for the current step, which the
            // next step and editPassword read.
            if (!validateCondition()) return@setOnClickListener
            when (step) {
                0 ->{
                    setStepTitleAndHint(++step)
                }
                1 ->{
                    setStepTitleAndHint(++step)
                }
                2 ->{
                    editPassword()
                }
            }
        }
        // Reset and draw step 0 after the listeners exist, so its setText("") runs the watcher and
        // leaves the button disabled.
        step = 0
        setStepTitleAndHint(0)
    }

    private fun switchVisibility() {
        if (isPasswordVisible) {
            binding.password.inputType = InputType_PSW_Hide
            // Puts the cursor back at the end of the text after the input type changes.
            binding.password.setSelection(binding.password.text?.length ?: 0)
            binding.passwordVis.setImageResource(R.drawable.ic_hidden)
            isPasswordVisible = false
        } else {
            binding.password.inputType = InputType_PSW_Visible
            binding.password.setSelection(binding.password.text?.length ?: 0)
            binding.passwordVis.setImageResource(R.drawable.ic_unhidden)
            isPasswordVisible = true
        }
    }

    /**
     * STEP
     * 0 输入旧密码
     * 1 输入新密码
     * 2 再次输入新密码
     */
    private fun setStepTitleAndHint(step: Int) {
        // Each branch sets the title, hint, label and button text, clears the stored values for
        // this and later steps, and empties the field, which through the watcher disables the next
        // button.
        when (step) {
            0 -> {
                binding.toolbar.title = Res.string(R.string.modify_password)
                binding.password.hint = Res.string(R.string.please_input_old_password)
                TextAttributes.get().setTextViewText(
                    binding.password,
                    R.string.please_input_old_password, "hint"
                )
                binding.passwordTitle.text = Res.string(R.string.old_password)
                binding.nextStep.text = Res.string(R.string.next_step)
                oldPasswordText = ""
                newPasswordText = ""
                newPasswordAgainText = ""
                binding.password.setText("")
            }
            1 -> {
                binding.toolbar.title = Res.string(R.string.create_password)
                binding.password.hint = Res.string(R.string.password_input_hint)
                TextAttributes.get().setTextViewText(
                    binding.password,
                    R.string.password_input_hint, "hint"
                )
                binding.passwordTitle.text = Res.string(R.string.new_password)
                binding.nextStep.text = Res.string(R.string.next_step)
                newPasswordText = ""
                newPasswordAgainText = ""
                binding.password.setText("")
            }
            2 -> {
                binding.toolbar.title = Res.string(R.string.new_password_again)
                binding.password.hint = Res.string(R.string.please_input_password_again)
                TextAttributes.get().setTextViewText(
                    binding.password,
                    R.string.please_input_password_again, "hint"
                )
                binding.passwordTitle.text = Res.string(R.string.new_password_again)
                binding.nextStep.text = Res.string(R.string.done)
                newPasswordAgainText = ""
                binding.password.setText("")
            }
        }
    }


    private fun validateCondition(): Boolean {
        // Spaces are already stripped by the watcher, so trimming leaves the text unchanged here.
        val text = binding.password.text?.toString()?.trim() ?: ""
        when (step) {
            0 -> {
                if (TextUtils.isEmpty(text)) {
                    showSnack(Res.string(R.string.old_password_can_not_be_empty))
                    return false
                }
                // Length check: a 7-character entry is rejected, an 8-character one passes.
                if (text.length < 8) {
                    showSnack(Res.string(R.string.password_length_too_short))
                    return false
                }
                // The old password must equal the value stored under "UserLoginPwd"; any mismatch
                // keeps the user on step 0.
                if(text != MMKV.defaultMMKV().decodeString("UserLoginPwd", "")){
                    showSnack(Res.string(R.string.password_not_correct))
                    return false
                }
                oldPasswordText = text
            }
            1 -> {
                if (TextUtils.isEmpty(text)) {
                    showSnack(Res.string(R.string.new_password_can_not_be_empty))
                    return false
                }
                if (text.length < 8) {
                    showSnack(Res.string(R.string.password_length_too_short))
                    return false
                }
                // The new password must differ from the one accepted at step 0.
                if (oldPasswordText == text) {
                    showSnack(Res.string(R.string.new_password_can_not_be_same_as_old))
                    return false
                }
                newPasswordText = text
            }
            // Only equality is checked here; since the text must equal newPasswordText, it already
            // met the step 1 rules.
            2 -> {
                // 两次密碼不一致
                if (text != newPasswordText) {
                    showSnack(Res.string(R.string.the_password_input_not_same))
                    return false
                }
                newPasswordAgainText = text
            }
        }
        return true
    }

    private fun editPassword() {

        // Only the old and new values are sent; the callback receives the raw response text.
        vm.editPassword(oldPasswordText, newPasswordText
        ) { httpStr: String ->
            val httpResult: HttpResult<*>? = GsonUtils.objFromJsonByType(httpStr, object : TypeToken<HttpResult<String?>?>() {}.type)
            // Success needs both a parsed result and code 0; anything else goes to the error
            // branch.
            if (httpResult != null && httpResult.code == 0) {
                toast(Res.string(R.string.reset_password_success))
                // After success the user is logged out, the analytics profile signed off, the
                // stored user object and global user cleared, and the login screen opened, so the
                // new password must be used to sign in.
                LoginBusiness.logout(null)
                MobclickAgent.onProfileSignOff()
                MMKV.defaultMMKV().removeValueForKey("USER_OBJ")
                GlobalData.get().user = null
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            } else {
                // A missing result is passed as 300; when interceptJHError returns false, the
                // generic failure message is shown instead.
                if (!JHError.interceptJHError(httpResult?.code ?: 300))  //攔截錯誤統一處理
                    showSnack(Res.string(R.string.reset_password_failed))
            }
        }
    }

    /**
     * 关闭输入法键盘 如果打开
     */
    private fun dismissKeyboard() {
        // Clearing focus and hiding the keyboard happen only when the field is focused.
        if (binding.password.isFocused) {
            binding.password.clearFocus() //去取 editText 焦点
            WindowsInsetsTool.hideSoftKeyboard2(binding.password) //关闭输入法键盘
        }
    }


}
