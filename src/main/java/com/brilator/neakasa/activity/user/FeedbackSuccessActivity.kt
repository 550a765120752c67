/*
 * Confirms that feedback was sent. In the tip text, the phrase naming the history screen is drawn
 * in the theme's primary color. The toolbar navigation and the done button both end in
 * clearFeedbackRelative, and the done button ignores double clicks.
 */
package com.brilator.neakasa.activity.user

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.brilator.common_lib.util.AppManager
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.databinding.FeedbackSuccessLayoutBinding
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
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
            AppManager.getAppManager().clearFeedbackRelative()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val historyFeedback = Res.string(R.string.history_feedback_router)
        val successTips = Res.string(R.string.feedback_success_tips)
        // The tips string is formatted with historyFeedback as its argument. The span range then
        // depends on the result containing that phrase exactly; for example, if it starts at index
        // 10 and is 4 characters long, characters 10 to 13 are colored.
        val tips = String.format(Locale.getDefault(), successTips, historyFeedback)
        val spannableString = SpannableString(tips)
        val primaryColor = ThemeHelper.getPrimaryColor(this)
        val indexOf = tips.indexOf(historyFeedback)
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span takes the color, but
        // text added at its end does not.
        spannableString.setSpan(
            ForegroundColorSpan(primaryColor),
            indexOf,
            indexOf + historyFeedback.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        binding.successTips.text = spannableString
        binding.doneBtn.setOnClickListener {
            // A second tap in quick succession is ignored, so the feedback screens are not cleared
            // twice.
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            AppManager.getAppManager().clearFeedbackRelative()
        }
    }
}
