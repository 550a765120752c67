/*
 * Builds and shows the consent dialog for the privacy policy and the service terms. The localized
 * combined message is wrapped in a SpannableString. The localized privacy-policy title and
 * service-terms title are each searched for inside it, and each first match becomes a clickable
 * span that opens UserAgreement with a protocol type extra. The spanned text then becomes the
 * ComDialog message. The agree button runs confirmCb, and the disagree button runs cancelCb when
 * one is given.
 */
package com.brilator.neakasa.data.global

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.user.UserAgreement
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.util.MyUrlSpan
import com.brilator.neakasa.util.multi_language.Res
import java.util.regex.Pattern

object GlobalFunc {
    /**
     * 显示隐私政策
     */
    fun showAgreementDialog(ctx: Activity, cancelCb: (() -> Unit)?, confirmCb: () -> Unit) {
        var spanString = SpannableString(Res.string(R.string.privacy_police_and_service_items_content))
        val privacyPolice = Res.string(R.string.privacy_police)
        val serviceItems = Res.string(R.string.service_items)
        // The localized title is compiled as the regex itself, so any regex metacharacters in a
        // translation act as pattern syntax rather than literal text.
        var p = Pattern.compile(privacyPolice, Pattern.CASE_INSENSITIVE or Pattern.MULTILINE)
        var matcher = p.matcher(spanString)
        // Only the first occurrence is linked. If a translation of the message lacks the title, no
        // span is added and the dialog still shows as plain text.
        if (matcher.find()) {
            spanString.setSpan(object : MyUrlSpan(Color.argb(255, 41, 96, 242)) {
                override fun onClick(widget: View) {
                    val intent = Intent(ctx, UserAgreement::class.java)
                    // The privacy link sends LookProtocolType 2, and the service-terms link below
                    // sends 1. Both send LookProtocolSource 1, so UserAgreement can tell the two
                    // links apart only by the type.
                    intent.putExtra(
                        IntentConst.LookProtocolType,
                        2
                    )
                    intent.putExtra(
                        IntentConst.LookProtocolSource,
                        1
                    )
                    ctx.startActivity(intent)
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        // The same SpannableString is matched again. Setting a span does not change its
        // characters, so this search sees the original text and both links end up in one message.
        p = Pattern.compile(serviceItems, Pattern.CASE_INSENSITIVE or Pattern.MULTILINE)
        matcher = p.matcher(spanString)
        if (matcher.find()) {
            spanString.setSpan(object : MyUrlSpan(Color.argb(255, 41, 96, 242)) {
                override fun onClick(widget: View) {
                    val intent = Intent(ctx, UserAgreement::class.java)
                    intent.putExtra(
                        IntentConst.LookProtocolType,
                        1
                    )
                    intent.putExtra(
                        IntentConst.LookProtocolSource,
                        1
                    )
                    ctx.startActivity(intent)
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        // The callbacks run only from the buttons. With a null cancelCb, pressing disagree invokes
        // nothing here.
        val privacyPoliceTips = ComDialog.Builder(ctx)
            .setTitle(Res.string(R.string.privacy_police_and_service_items_title))
            .setMessage(spanString)
            .setPositiveButton(
                Res.string(R.string.agree)
            ) { _ ->
                confirmCb.invoke()
            }
            .setNegativeButton(
                Res.string(R.string.disagree)
            ) { _ ->
                cancelCb?.invoke()
            }
            .create()
        privacyPoliceTips.show()
    }
}
