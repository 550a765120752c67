/*
 * Lets the user share the current feed bot device with another account, typed in as an email or a
 * phone number. The signed-in user's area code decides which formats are accepted and what hint
 * the field shows. That choice is made by determineCountry on create and again on locale change.
 * On confirm, the text is checked for emptiness and the keyboard is hidden. sendShare then
 * validates the format and calls the SDK's addShareWithHomeId with the home id, the area code as
 * text, the account and a one-element device id list. SDK callbacks report the outcome with a
 * toast or a snackbar.
 */
package com.brilator.ft_feed_machine.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cody.bus.ElegantBus
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.tuya.TuYaUser
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.databinding.FeedBotShareDeviceByAccountBinding
import com.brilator.ft_resources.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback

class FeedBotAccountShareActivity : BaseActivity() {
    private lateinit var binding: FeedBotShareDeviceByAccountBinding
    /**
     * True when the user's area code is 86 or unknown. When true, phone numbers are accepted
     * alongside emails in validateUserName.
     */
    private var isInChina = false
    /**
     * The domain must end in a suffix of 2 or more letters, and domain labels allow letters,
     * digits and inner hyphens.
     */
    private val emailRegex = "^[\\w.\\-]+@(?:[a-zA-Z0-9]+(?:-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}\$"
    /**
     * Used only when isInChina is true. Because matches needs the whole string to fit, this
     * accepts exactly 11 digits starting with 1: an 11-digit string beginning with 1 passes, while
     * a 10-digit one or one starting with 2 fails.
     */
    private val phoneRegex = "^1\\d{10}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedBotShareDeviceByAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            // Ignores rapid repeat taps so finishing is not triggered twice.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            KeyboardUtils.hideSoftInput(this)
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.account_share)
        determineCountry()
        binding.accountContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Keeps the clear button visible only while the field holds text.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (length > 0) {
                    binding.cleanBtn.visibility = View.VISIBLE
                } else {
                    binding.cleanBtn.visibility = View.GONE
                }
            }

        })
        binding.cleanBtn.setOnClickListener {
            // Emptying the field fires afterTextChanged, which hides the clear button again.
            binding.accountContent.setText("")
        }
        binding.confirmShare.setOnClickListener {
            val textStr = binding.accountContent.text
            // Empty input stops here with its own message, so the empty branch in validateUserName
            // is reached only if sendShare is called another way.
            if (textStr.isNullOrEmpty()) {
                showSnack(Res.string(R.string.account_info_can_not_empty))
                return@setOnClickListener
            }
            // The focus is dropped before the keyboard is hidden, so the field does not keep input
            // focus once the request is sent.
            if (binding.accountContent.isFocused) {
                binding.accountContent.clearFocus()
                WindowsInsetsTool.hideSoftKeyboard(binding.accountContent)
            }
            sendShare(binding.accountContent.text.toString())
        }
    }

    private fun determineCountry() {
        val user = GlobalData.get().user
        // A missing user or missing user info falls back to 86, so the China behaviour is the
        // default.
        val areaCode = user?.userInfo?.areaCode ?: 86
        if (areaCode == 86) {
            isInChina = true
            binding.accountContent.hint = Res.string(R.string.email_or_phone_number)
        } else {
            isInChina = false
            binding.accountContent.hint = Res.string(R.string.email)
        }
    }

    private fun validateUserName(): Boolean {
        val username = binding.accountContent.text?.toString() ?: ""
        if (TextUtils.isEmpty(username)) {
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }
        // Outside area code 86, only the email pattern is accepted.
        if (!isInChina) {
            if (username.matches(Regex(emailRegex))) {
                return true
            }
            showSnack(Res.string(R.string.username_email_format_incorrect))
            return false
        }
        // For area code 86, email is tried first and the phone pattern second, and either one is
        // enough.
        if (username.matches(Regex(emailRegex))) return true
        if (username.matches(Regex(phoneRegex))) return true
        showSnack(Res.string(R.string.username_email_or_phone_format_incorrect))
        return false
    }

    private fun sendShare(contentStr: String) {
        if (!validateUserName()) return
        val curDevice = curFeedBotDevice()
        // With no current device, an empty id is still sent as the single list entry.
        val devId: String = curDevice?.devId ?: ""
        val currentUser = GlobalData.get().user
        // This is read again here rather than reusing isInChina, because the SDK needs the numeric
        // code itself; for example, 86 is sent as "86".
        val areaCode = currentUser?.userInfo?.areaCode ?: 86
        val homeId = TuYaUser.get().getHomeId()
        ThingHomeSdk.getDeviceShareInstance()
            .addShareWithHomeId(
                homeId,
                areaCode.toString(),
                contentStr,
                listOf(devId),
                object : IThingResultCallback<SharedUserInfoBean?> {
                    override fun onSuccess(success: SharedUserInfoBean?) {
                        // A null result is shown as a failure. The shared event below is still
                        // posted after either the toast or the snackbar.
                        success?.let {
                            showToast(Res.string(R.string.device_share_success), 0)
                        } ?: kotlin.run {
                            showSnack(Res.string(R.string.device_share_failed))
                        }
                        ElegantBus.getDefault("AirSharedSuccess").post("shared")
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        // The generic error handler runs for every error before the specific
                        // message is chosen.
                        TuYaUser.get().handleErrorCode(errorCode)
                        if (errorCode == "REPETITION_SHARE") {
                            showSnack(Res.string(R.string.do_not_repeat_share))
                        } else if (errorCode == "GROUP_CAN_NOT_BE_ADD_SELF") {
                            showSnack(Res.string(R.string.can_not_share_to_self))
                        } else {
                            showSnack(Res.string(R.string.device_share_failed))
                        }
                    }
                })
    }

    override fun onLocaleChanged() {
        super.onLocaleChanged()
        // Recomputes the hint so it is shown in the new language.
        determineCountry()
    }
}
