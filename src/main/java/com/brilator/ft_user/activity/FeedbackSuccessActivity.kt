/*
 * Shows the screen that confirms a feedback submission. The tip text has the history-feedback
 * label inserted into it, and that label is coloured with the theme's primary colour. Both the
 * toolbar's back arrow and the Done button close the flow through
 * AppManager.clearFeedbackRelative, not through finish.
 */
package com.brilator.ft_user.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.FeedbackSuccessLayoutBinding
import java.util.Locale

class FeedbackSuccessActivity : BaseActivity() {

    private lateinit var binding: FeedbackSuccessLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackSuccessLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            AppManager.getAppManager().clearFeedbackRelative()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        //反馈成功页面
        val historyFeedback: String = Res.string(R.string.history_feedback_router)
        val tips: String = Res.string(R.string.feedback_success_tips)
        // The tips string is used as a format pattern, and the label is inserted into its
        // placeholder.
        val tipsText = String.format(Locale.getDefault(), tips, historyFeedback)
        val feedbackSuccess = SpannableString(tipsText)
        val primaryColor = ThemeHelper.getPrimaryColor()
        // Only the first occurrence of the label is coloured. The span runs from indexFirst up to,
        // but not including, indexFirst plus the label's length.
        val indexFirst = tipsText.indexOf(historyFeedback)
        feedbackSuccess.setSpan(
            ForegroundColorSpan(primaryColor), indexFirst,
            indexFirst + historyFeedback.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        binding.successTips.text = feedbackSuccess

        binding.doneBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            AppManager.getAppManager().clearFeedbackRelative()
        }
    }
}
