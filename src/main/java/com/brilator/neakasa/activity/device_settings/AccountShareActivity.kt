/*
 * Lets the user share the current device with another account typed into a text field. A tap on
 * the confirm button runs searchUserIdentifyId, which classifies the input as e-mail, phone number
 * or user name and queries an identity endpoint on the IO dispatcher. On success it passes the
 * returned identity id to sendShare, which posts the share request and closes the screen. Both
 * steps run in lifecycleScope, so they are cancelled when the activity is destroyed.
 * determineCountry sets isInChina and the input hint from the system locale at creation and again
 * after each locale change.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.google.gson.reflect.TypeToken
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.LangUtils
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.data.model.oss.AppConst
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.util.okhttp.HttpRequest
import com.brilator.neakasa.databinding.ShareDeviceByAccountBinding
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.neakasa.util.multi_language.Res
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountShareActivity : BaseActivity() {
    private lateinit var binding: ShareDeviceByAccountBinding
    /**
     * Set by determineCountry; in this file it only picks the hint text, not which pattern
     * searchUserIdentifyId applies.
     */
    private var isInChina = false
    private val emailRegex = "^[\\w.\\-]+@(?:[a-zA-Z0-9]+(?:-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}\$"
    private val phoneRegex = "^1\\d{10}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShareDeviceByAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)


        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener {
            // Focus is cleared and the keyboard hidden before finish so the soft keyboard does not
            // stay open over the previous screen.
            if (binding.accountContent.isFocused) {
                binding.accountContent.clearFocus()
                WindowsInsetsTool.hideSoftKeyboard2(binding.accountContent)
            }
            this.finish()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.title = Res.string(R.string.account_share)

        determineCountry()

        binding.accountContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0. Pressing cleanBtn sets the text to "", which
                // re-enters this callback and hides the button again.
                val i = s?.length ?: 0
                if (i > 0) {
                    binding.cleanBtn.visibility = View.VISIBLE
                } else {
                    binding.cleanBtn.visibility = View.GONE
                }
            }
        })


        binding.cleanBtn.setOnClickListener {
            binding.accountContent.setText("")
        }

        binding.confirmShare.setOnClickListener {
            val text = binding.accountContent.text
            // Only a zero-length field is rejected; a string of spaces passes and, matching
            // neither pattern, is searched as a user name.
            if (text.isEmpty()) {
                this.showSnack(Res.string(R.string.account_info_can_not_empty))
                return@setOnClickListener
            }
            if (binding.accountContent.isFocused) {
                binding.accountContent.clearFocus()
                WindowsInsetsTool.hideSoftKeyboard2(binding.accountContent)
            }
            searchUserIdentifyId(binding.accountContent.text.toString())
        }
    }

    private fun determineCountry() {
        val locale = LangUtils.getSystemLocale()
        val targetLang = "CN"
        // Compares the region code exactly, so zh_CN gives true while zh_TW ("TW") or en_US gives
        // false.
        isInChina = locale.country == targetLang
        if (isInChina) {
            binding.accountContent.hint = Res.string(R.string.email_or_phone_number)
        } else {
            binding.accountContent.hint = Res.string(R.string.email)
        }
    }

    private fun sendShare(targetIdentityId: String) {
        lifecycleScope.launch {
            val dto = curDevice()
            // With no current device the list still holds one entry, an empty string, and the
            // request is sent anyway.
            val iotId = dto?.iotId ?: ""
            val dto1 = mutableMapOf(
                "iotIdList" to listOf(iotId),
                "targetIdentityId" to targetIdentityId
            )
            val res1 = withContext(Dispatchers.IO) {
                AliHttps.post(dto1, "/uc/shareDevicesAndScenes", "1.0.7")
            }
            // A share succeeds only on code 200, which shows a toast and closes the activity.
            if (res1.code == 200) {
                showToast(Res.string(R.string.device_share_success), 0)
                this@AccountShareActivity.finish()
            } else if (!AliError.interceptAliError(res1.code)) {
                this@AccountShareActivity.showSnack(Res.string(R.string.device_share_failed))
            }
        }
    }

    private fun searchUserIdentifyId(contentStr: String) {
        // Falls back to 86 when the user, userInfo or areaCode is null, and is sent as text, e.g.
        // "86".
        val areaCode = GlobalData.get().user?.userInfo?.areaCode ?: 86
        val areaCodeStr = areaCode.toString()
        lifecycleScope.launch {

            val searchInfoMap = mutableMapOf<String, String>()
            searchInfoMap["userId"] = AppConst.get().userId
            searchInfoMap["productId"] = JHApi.get().productId
            searchInfoMap["areaCode"] = areaCodeStr
            // The entered account is looked up as e-mail, phone number or user name, in that order
            if (contentStr.matches(emailRegex.toRegex())) {
                searchInfoMap["email"] = contentStr
            } else {
                // Exactly 11 digits starting with 1, e.g. "12345678901" is sent as phone, while
                // "+8612345678901" is sent as userName.
                if (contentStr.matches(phoneRegex.toRegex())) {
                    searchInfoMap["phone"] = contentStr
                } else {
                    searchInfoMap["userName"] = contentStr
                }
            }
            val res = withContext(Dispatchers.IO) {

                HttpRequest.get().sentGoLangNormalGet(JHApi.get().aliIdentityId, searchInfoMap, false)
            }
            // An empty or null response body is treated as a failed search, not as "user not
            // found".
            if (TextUtils.isEmpty(res)) {
                this@AccountShareActivity.showSnack(Res.string(R.string.user_found_failed))
            } else {

                // A body that parses to nothing leaves bean null and takes the same failed-search
                // branch.
                val bean = GsonUtils.objFromJson(
                    res,
                    object : TypeToken<HttpResult<String>>() {}.type
                ) as HttpResult<String>?
                if (bean == null) {
                    this@AccountShareActivity.showSnack(Res.string(R.string.user_found_failed))
                } else if (bean.code == 0) {
                    val identityId = bean.data
                    // Code 0 with null data means no matching account; only a non-null identity id
                    // leads on to sendShare.
                    if (identityId != null) {

                        sendShare(identityId)
                    } else {
                        this@AccountShareActivity.showSnack(Res.string(R.string.user_not_found))
                    }
                } else if (!JHError.interceptJHError(bean.code)) {
                    this@AccountShareActivity.showSnack(Res.string(R.string.user_not_found))
                }
            }
        }
    }

    /**
     * Re-run so the hint is read again through Res in the new language.
     */
    override fun onLocaleChanged() {
        super.onLocaleChanged()
        determineCountry()
    }
}
