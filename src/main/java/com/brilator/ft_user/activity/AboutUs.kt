/*
 * Builds the about screen. It shows the installed version, checks it against the upgrade info held
 * by HomeConfigPullUtil, and opens the pages for rating, feedback, agreements, mail contact and
 * log reporting. When the remote version is newer, an update dialog opens as soon as the screen
 * loads and again when the version text is tapped. Every positive choice in the rate and update
 * dialogs, and a version tap with nothing newer, ends in rateNow. That method logs the rate event
 * and hands off to JHTools.goToMarket.
 */
package com.brilator.ft_user.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.brilator.arouter.host_service.HostServiceRef
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHTools
import com.brilator.ft_common.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.ft_common.ui.customize.AppUpdateDialog
import com.brilator.ft_common.ui.customize.RateDialog
import com.brilator.ft_common.util.AppInfoUtil
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_user.databinding.AboutUsLayoutBinding

class AboutUs : BaseActivity() {
    /**
     * Assigned first in onCreate, before initListener or any listener reads it.
     */
    private lateinit var binding: AboutUsLayoutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AboutUsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            // Skips the exit transition if the activity is already finishing.
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        binding.logoIcon.setMaskColor(ThemeHelper.getBgColor())
        // Converts 30 dp to pixels for the logo corners, so the rounding stays the same across
        // screen densities.
        val corRas = DensityUtil.dip2px(this, 30f)
        binding.logoIcon.setCornerRadius(corRas)

        // Read once here. The version-tap listener captures this same snapshot, so the value is
        // not re-read while the screen stays open.
        val upgradeInfo = HomeConfigPullUtil.instance.upgradeInfo.value
        if (upgradeInfo != null) {
            val currentVersionCode = MainApplication.getVersionCode(MainApplication.getInstance())
            // If app_version does not parse as a Long, it falls back to the installed code. The
            // check below is then false. For example, "abc" becomes the current code, and the
            // indicator is hidden.
            val appVersion: Long = try {
                upgradeInfo.app_version.toLong()
            } catch (e: Exception) {
                currentVersionCode
            }
            // The remote version must be strictly greater. With a remote 105 and an installed 104,
            // the indicator appears and the dialog opens right away. With equal values, neither
            // happens.
            if (appVersion > currentVersionCode) {
                binding.newVersionInd.visibility = View.VISIBLE
                AppUpdateDialog.Builder(this)
                    .setTitle(upgradeInfo.title)
                    .setMessage(upgradeInfo.content)
                    .setPositiveButton { _ -> rateNow(this@AboutUs) }
                    .create().show()
            } else {
                binding.newVersionInd.visibility = View.GONE
            }
        } else {
            binding.newVersionInd.visibility = View.GONE
        }

        // Repeats the load-time comparison on the captured snapshot. If the remote version is
        // newer, the update dialog opens again. Otherwise, including when no upgrade info exists,
        // the tap goes straight to rateNow.
        binding.appVersion.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            if (upgradeInfo != null) {
                val currentVersionCode =
                    MainApplication.getVersionCode(MainApplication.getInstance())
                val appVersion: Long = try {
                    upgradeInfo.app_version.toLong()
                } catch (e: Exception) {
                    currentVersionCode
                }
                if (appVersion > currentVersionCode) {
                    AppUpdateDialog.Builder(this)
                        .setTitle(upgradeInfo.title)
                        .setMessage(upgradeInfo.content)
                        .setPositiveButton { _ -> rateNow(this@AboutUs) }
                        .create().show()
                } else {
                    rateNow(this@AboutUs)
                }
            } else {
                rateNow(this@AboutUs)
            }
        }

        // The suffix and the pack date are added only in the test API environment. Otherwise both
        // are empty, so version name 2.3.1 shows as "V 2.3.1".
        val testEnv: String = if (BaseUrlManager.isTestApiEnv()) {
            "_测试环境"
        } else {
            ""
        }
        var packDate = ""
        if (BaseUrlManager.isTestApiEnv()) {
            packDate = HostServiceRef.getInstance().packedDate
        }
        binding.appVersion.text = String.format(
            "V %s%s%s",
            AppInfoUtil.getVersionName(this),
            testEnv,
            packDate
        )

        initListener()
    }

    /**
     * Called at the end of onCreate, once the binding is inflated.
     */
    private fun initListener() {
        binding.rateBox.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // Logged when the dialog opens, before the user picks either button.
            EventTracking.log(EventType.AboutUs, mapOf("actions" to "click_goto_rate"))
            RateDialog.Builder(this@AboutUs)
                .setPositiveButton { _ -> rateNow(this@AboutUs) }
                .setNegativeButton { _ ->
                    EventTracking.log(EventType.AboutUs, mapOf("actions" to "click_rate_dislike"))
                    val user = GlobalData.get().user
                    val userInfo = user?.userInfo
                    // A missing user or missing user info gives -1, which is handled the same way
                    // as 86. Both open FeedbackActivity. Any other area code goes to the host
                    // service's goToZendesk.
                    val areaCode = userInfo?.areaCode ?: -1
                    if (areaCode == -1 || areaCode == 86) {
                        val intent = Intent(this@AboutUs, FeedbackActivity::class.java)
                        intent.putExtra("FeedbackPageType", 18)
                        startActivity(intent)
                    } else {
                        HostServiceRef.getInstance().goToZendesk(this@AboutUs)
                    }
                }
                .create().show()
        }
        binding.userAgreementBox.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            val intent = Intent(this@AboutUs, UserAgreement::class.java)
            intent.putExtra("LookProtocolType", 1)
            startActivity(intent)
        }

        binding.privacyItemsBox.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            val intent = Intent(this@AboutUs, UserAgreement::class.java)
            intent.putExtra("LookProtocolType", 2)
            startActivity(intent)
        }

        binding.contactUsBox.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // ACTION_SENDTO with a mailto URI is matched only by apps that handle mailto links.
            // When none exists, startActivity throws ActivityNotFoundException, which is caught
            // here to show a toast.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:support@vendor.example")
            intent.putExtra(Intent.EXTRA_SUBJECT, "Untitle")
            intent.putExtra(Intent.EXTRA_TEXT, "")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                GlobalToast.get().showToast(Res.string(com.brilator.ft_resources.R.string.mail_app_not_found), Toast.LENGTH_SHORT)
            }
        }

        binding.currentVersionBox.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            startActivity(Intent(this@AboutUs, AppLogReportActivity::class.java))
        }
    }

    /**
     * Shared by the rate dialog, the update dialog and the version tap. Each path logs
     * click_rate_like, even when it comes from the update dialog, before opening the market.
     */
    private fun rateNow(context: Context) {
        EventTracking.log(EventType.AboutUs, mapOf("actions" to "click_rate_like"))
        JHTools.goToMarket(context)
    }
}
