/*
 * Shows the About screen: the app version and rows that open the rate dialog, the agreement
 * screens, an email draft or the app market. onCreate inflates the binding, styles the toolbar and
 * logo, sets the version label, then calls initListener. The binding must exist before
 * initListener runs, because every handler reads its views. Each handler returns early when
 * isDoubleClick(it) is true. Rating, from the dialog's positive button or from the version row,
 * always goes through rateNow.
 */
package com.brilator.neakasa.activity.user

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.brilator.common_lib.util.AppInfoUtil
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.GlobalToast
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.http.JHTools
import com.brilator.neakasa.databinding.AboutUsLayoutBinding
import com.brilator.neakasa.ui.customize.RateDialog
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.multi_language.Res

class AboutUs : BaseActivity() {
    private lateinit var binding: AboutUsLayoutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so this assignment must come before any read of it; an earlier read
        // throws.
        binding = AboutUsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        binding.logoIcon.setMaskColor(VersionDiff.getColor(this, R.color.light_white))
        // Converts 30 dp to pixels for this screen's density, so the logo corners keep the same
        // visual size on any device.
        val radius: Float = DensityUtil.dip2px(this,30f)
        binding.logoIcon.setCornerRadius(radius)
        // A version name of 2.1.0 is shown as v2.1.0.
        binding.versionTv.text = String.format("v%s", AppInfoUtil.getVersionName(this))
        initListener()
    }

    private fun initListener() {
        binding.rateBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            EventTracking.log(EventType.AboutUs, mapOf("actions" to "click_goto_rate"))
            // The positive button rates the app, while the negative button logs a dislike event
            // and opens FeedbackActivity with page type 18 instead of the market.
            val dialog = RateDialog.Builder(this)
                .setPositiveButton { rateNow(this) }
                .setNegativeButton {
                    EventTracking.log(EventType.AboutUs, mapOf("actions" to "click_rate_dislike"))
                    val feedbackIntent = Intent(this, FeedbackActivity::class.java)
                    feedbackIntent.putExtra("FeedbackPageType", 18)
                    startActivity(feedbackIntent)
                }.create()
            dialog.show()
        }
        binding.userAgreementBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // The agreement and privacy rows open the same UserAgreement screen and differ only in
            // LookProtocolType, 1 here and 2 below.
            val agreementIntent = Intent(this, UserAgreement::class.java)
            agreementIntent.putExtra("LookProtocolType", 1)
            startActivity(agreementIntent)
        }
        binding.privacyItemsBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val privacyPolicyIntent = Intent(this, UserAgreement::class.java)
            privacyPolicyIntent.putExtra("LookProtocolType", 2)
            startActivity(privacyPolicyIntent)
        }
        binding.contactUsBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // ACTION_SENDTO with a mailto URI limits the choice to email apps, with the subject
            // and an empty body prefilled.
            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            selectorIntent.data = Uri.parse("mailto:support@mail.example")
            selectorIntent.putExtra(Intent.EXTRA_SUBJECT, "Untitle")
            selectorIntent.putExtra(Intent.EXTRA_TEXT, "")
            // Without an email app, startActivity throws ActivityNotFoundException; catching it
            // shows a toast instead of crashing.
            try {
                startActivity(selectorIntent)
            } catch (e: ActivityNotFoundException) {
                GlobalToast.get().showToast(Res.string(R.string.mail_app_not_found), 0)
            }
        }
        binding.currentVersionBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            rateNow(this)
        }
    }

    fun rateNow(context: Context) {
        // The like event is logged before JHTools.goToMarket is called.
        EventTracking.log(EventType.AboutUs, mapOf("actions" to "click_rate_like"))
        JHTools.goToMarket(context)
    }

}
