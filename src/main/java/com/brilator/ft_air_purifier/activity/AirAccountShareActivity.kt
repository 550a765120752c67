/*
 * Shares the current air purifier with another account, entered by email or phone number. onCreate
 * calls determineCountry, which sets isInChina from the user's area code and picks the input hint.
 * The share button then runs validateUserName and calls the SDK's addShareWithHomeId with the
 * current home id, the area code, the typed account and a one-item list holding the device id. The
 * callback maps two error codes to their own messages. Every onSuccess posts "shared" on the
 * "AirSharedSuccess" bus.
 */
package com.brilator.ft_air_purifier.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cody.bus.ElegantBus
import com.brilator.ft_air_purifier.databinding.AirShareDeviceByAccountBinding
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curAirDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.tuya.TuYaUser
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback

/**
 * 账号共享设备页面
 * 点击共享，需要判断用户国家码，
 * 如果用户中国，用户名支持邮箱或者手机号，
 * 如果用户不是中国用户，用户名只支持邮箱。
 */
class AirAccountShareActivity :BaseActivity() {

    private lateinit var binding :AirShareDeviceByAccountBinding

    /**
     * Set only by determineCountry and read by validateUserName, so determineCountry must run in
     * onCreate before the share button can be used.
     */
    private var isInChina = false

    /**
     * Regex.matches tests the whole string, e.g. "a.b@mail-x.co" passes: the local part allows
     * word characters, dots and hyphens, hyphens sit only inside domain labels, and the last label
     * needs at least two letters.
     */
    private val emailRegex = "^[\\w.\\-]+@(?:[a-zA-Z0-9]+(?:-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}$"

    /**
     * There is no trailing $, but matches still needs the full string: a 1 then exactly ten
     * digits, e.g. "13812345678", with no "+86" prefix or separators.
     */
    private val phoneRegex = "^1\\d{10}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AirShareDeviceByAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        // Quick repeat taps are dropped, and the keyboard is hidden before the exit transition
        // starts.
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            KeyboardUtils.hideSoftInput(this)
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.account_share)
        determineCountry()
        binding.accountContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0, which hides the clear button.
                if (s?.length?:0 > 0){
                    binding.cleanBtn.visibility = View.VISIBLE
                }else{
                    binding.cleanBtn.visibility = View.GONE

                }
            }

        })
        binding.cleanBtn.setOnClickListener{
            binding.accountContent.setText("")
        }
        binding.confirmShare.setOnClickListener {
            // This check runs before validateUserName, so an empty field shows this message and
            // not that method's empty-name message.
            if (binding.accountContent.text.isEmpty()){
                showSnack(Res.string(R.string.account_info_can_not_empty))
                return@setOnClickListener
            }
            if (binding.accountContent.isFocused) {
                binding.accountContent.clearFocus()
                WindowsInsetsTool.hideSoftKeyboard(binding.accountContent)
            }
            sendShare(binding.accountContent.text.toString())
        }
    }

    private fun determineCountry(){
        // A missing user, user info or area code falls back to 86, giving the email-or-phone
        // rules.
        val areaCode = GlobalData.get().user?.userInfo?.areaCode ?:86
        if (areaCode == 86){
            isInChina = true
            binding.accountContent.hint = Res.string(R.string.email_or_phone_number)
        }else{
            isInChina = false
            binding.accountContent.hint = Res.string(R.string.email)
        }
    }

    private fun validateUserName():Boolean{
        val userName =  binding.accountContent.text?.toString()?:""
        if (TextUtils.isEmpty(userName)) {
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }
        if (!isInChina){
            return if (Regex(emailRegex).matches(userName)) true else {
                showSnack(Res.string(R.string.username_email_format_incorrect))
                false
            }
        }
        if (Regex(emailRegex).matches(userName)){
            return true
        }else if (Regex(phoneRegex).matches(userName)){
            return true
        }
        showSnack(Res.string(R.string.username_email_or_phone_format_incorrect))
        return false
    }

    private fun sendShare(contentStr:String){
        if (!validateUserName()) return
        val airBean = curAirDevice()
        val devId = airBean?.devId?:""
        // Same 86 fallback as determineCountry, sent as a string, so the validation rules and the
        // request use the same area.
        val areaCode = GlobalData.get().user?.userInfo?.areaCode?.toString()?:"86"
        ThingHomeSdk.getDeviceShareInstance().addShareWithHomeId(
            TuYaUser.get().getHomeId(),
            areaCode,
            contentStr,
            listOf(devId),
            object : IThingResultCallback<SharedUserInfoBean>{
                override fun onError(errorCode: String?, errorMsg: String?) {
                    // Runs for every error before the message is picked. Codes other than the two
                    // named ones get the generic failure text.
                    TuYaUser.get().handleErrorCode(errorCode)
                    if (errorCode == "REPETITION_SHARE"){
                        showSnack(Res.string(R.string.do_not_repeat_share))
                    }else if ("GROUP_CAN_NOT_BE_ADD_SELF" == errorCode){
                        showSnack(Res.string(R.string.can_not_share_to_self))
                    }else{
                        showSnack(Res.string(R.string.device_share_failed))
                    }
                }

                override fun onSuccess(result: SharedUserInfoBean?) {
                    if (result == null){
                        showSnack(Res.string(R.string.device_share_failed))
                    }else{
                        showToast(Res.string(R.string.device_share_success), 0)
                    }
                    // Posted even when result is null, after the failure snack, so listeners get
                    // the event whether or not a shared-user bean came back.
                    ElegantBus.getDefault("AirSharedSuccess").post("shared")
                }
            })
    }

    /**
     * Recomputes the hint so its string follows the new language.
     */
    override fun onLocaleChanged() {
        super.onLocaleChanged()
        determineCountry()
    }

}
