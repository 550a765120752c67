/*
 * Shares the current device with another account identified by an email or phone number. The
 * confirm button first calls searchUserIdentifyId, which looks up the target account's identity id
 * with a GET request. On success, that id is passed to sendShare, which posts it together with the
 * device's iotId and closes the screen when the response code is 200. Both requests run in
 * lifecycleScope, do their network work on Dispatchers.IO and handle the result back on the
 * launching dispatcher. determineCountry sets isInChina and the input hint on create and again on
 * every locale change.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.brilator.ft_common.data.http.JHSuccessCode
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.ShareDeviceByAccountBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountShareActivity : BaseActivity() {

    private lateinit var binding: ShareDeviceByAccountBinding

    private var isInChina = false

    private val emailRegex = "^[\\w.\\-]+@(?:[a-zA-Z0-9]+(?:-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}$"
    /**
     * Regex.matches needs the whole string to match, so only a "1" followed by exactly ten digits,
     * eleven digits in all, passes.
     */
    private val phoneRegex = "^1\\d{10}"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShareDeviceByAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (!isDoubleClick(it)) {
                KeyboardUtils.hideSoftInput(this@AccountShareActivity)
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.account_share)

        determineCountry()

        binding.accountContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                //do nothing
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                //do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0, so the clear button shows only while there
                // is text.
                if (s?.length ?: 0 > 0) {
                    binding.cleanBtn.visibility = View.VISIBLE
                } else {
                    binding.cleanBtn.visibility = View.GONE
                }
            }
        })
        binding.cleanBtn.setOnClickListener {
            // Setting empty text fires afterTextChanged, which hides the clear button again.
            binding.accountContent.setText("")
        }

        binding.confirmShare.setOnClickListener {
            // Only fully empty input is rejected; whitespace-only text goes on to the lookup.
            if (binding.accountContent.text.isEmpty()) {
                showSnack(Res.string(R.string.account_info_can_not_empty))
                return@setOnClickListener
            }
            if (binding.accountContent.isFocused) {
                binding.accountContent.clearFocus()
                WindowsInsetsTool.hideSoftKeyboard(binding.accountContent)
            }
            searchUserIdentifyId(binding.accountContent.text.toString())
        }
    }

    private fun determineCountry() {
        // Only the system locale's country code "CN" switches the hint to accept a phone number as
        // well as an email.
        val isChina = LangUtils.getSystemLocale().country == "CN"
        if (isChina) {
            isInChina = true
            binding.accountContent.hint = Res.string(R.string.email_or_phone_number)
        } else {
            isInChina = false
            binding.accountContent.hint = Res.string(R.string.email)
        }
    }

    private fun sendShare(targetIdentityId: String) {
        lifecycleScope.launch {
            // With no current device, a list holding one empty string is sent as iotIdList.
            val iotId = curDevice()?.iotId
            val body = mutableMapOf(
                "iotIdList" to listOf(iotId ?: ""),
                "targetIdentityId" to targetIdentityId
            )
            val response = withContext(Dispatchers.IO) {
                AliHttps.post(
                    params = body,
                    path = "/uc/shareDevicesAndScenes",
                    apiVersion = "1.0.8"
                )
            }
            // Any non-200 code goes to AliError.interceptAliError first, and the generic failure
            // snack appears only when that call returns false.
            if (response.code == 200) {
                showToast(Res.string(R.string.device_share_success), 0)
                if (!isFinishing) {
                    finishAfterTransition()
                }
            } else if (!AliError.interceptAliError(response.code)) {
                showSnack(Res.string(R.string.device_share_failed))
            }
        }
    }

    private fun searchUserIdentifyId(contentStr: String) {
        // The area code falls back to "86" when the user, their info or their area code is null.
        val areaCode = GlobalData.get().user?.userInfo?.areaCode?.toString() ?: "86"
        lifecycleScope.launch {
            val map = mutableMapOf(
                "userId" to AppConst.get().userId,
                "productId" to JHApi.get().productId,
                "areaCode" to areaCode
            )
            // Input matching neither pattern adds no email or phone key, yet the request is still
            // sent with only userId, productId and areaCode.
            if (Regex(emailRegex).matches(contentStr)) {
                map["email"] = contentStr
            } else if (Regex(phoneRegex).matches(contentStr)) {
                map["phone"] = contentStr
            }
            val response = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(
                    url = JHApi.get().aliIdentityId,
                    params = map,
                    needToken = false
                )
            }
            // An empty response body and an unparsable one both end in the same "user found
            // failed" snack.
            if (!TextUtils.isEmpty(response)) {
                val res = GsonUtils.objFromJson<HttpResult<String>>(
                    response,
                    object : TypeToken<HttpResult<String>>() {}.type
                )
                if (res == null) {
                    showSnack(Res.string(R.string.user_found_failed))
                    return@launch
                }
                // Only the success code with a non-null data string starts the second request; a
                // success with null data is treated as "user not found".
                if (res.code == JHSuccessCode) {
                    if (res.data != null) {
                        sendShare(res.data!!)
                    } else {
                        showSnack(Res.string(R.string.user_not_found))
                    }
                } else if (!JHError.interceptJHError(res.code)) {
                    showSnack(Res.string(R.string.user_not_found))
                }
            } else {
                showSnack(Res.string(R.string.user_found_failed))
            }
        }
    }

    /**
     * Re-runs the locale check so the hint matches the new language and region.
     */
    override fun onLocaleChanged() {
        super.onLocaleChanged()
        determineCountry()
    }

}
