/*
 * Shared UI helpers: consent dialogs whose privacy-policy and terms titles are clickable,
 * conversion of <a> tags into highlighted spans, hour and minute formatting in 12 or 24 hour style
 * by current language, choice of a display name from a user record, and joining of two separately
 * styled text pieces. The two dialog methods follow one path. They load a localized message,
 * search it for the localized policy and service titles, put a clickable span in the theme's
 * primary color over the first match of each, then show a ComDialog whose buttons run the
 * callbacks. No state is kept between calls.
 */
package com.brilator.ft_common.data.global

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.MyUrlSpan
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import java.util.regex.Pattern

object GlobalFunc {
    /**
     * 隐私政策 条款内容体弹框
     */
    fun showAgreementDialog(
        ctx: Activity,
        cancelCb: (() -> Unit)?,
        confirmCb: () -> Unit
    ) {
        // The two titles are compiled as regular expressions, not literal text, so any regex
        // metacharacter in a translation changes what matches. find() is called once per pattern,
        // so only the first occurrence of each title becomes a link.
        val spStr = SpannableString(Res.string(R.string.privacy_police_and_service_items_content))
        val policyRegex = Res.string(R.string.privacy_police)
        val serviceRegex = Res.string(R.string.service_items)
        val policyPattern = Pattern.compile(
            policyRegex,
            Pattern.MULTILINE or Pattern.CASE_INSENSITIVE
        )
        val matcher = policyPattern.matcher(spStr)

        val colorPrimary = ThemeHelper.getPrimaryColor()

        // If the title does not occur in the message, no link is added and the dialog is still
        // shown with plain text.
        if (matcher.find()) {
            spStr.setSpan(
                object : MyUrlSpan(colorPrimary) {
                    override fun onClick(widget: View) {
                        ARouter.getInstance().apply {
                            build("/user/agreements")
                                .withInt("LookProtocolType", 2) // 2 隐私政策
                                .withInt("LookProtocolSource", 1)
                                .navigation(ctx)
                        }
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        val servicePattern = Pattern.compile(
            serviceRegex,
            Pattern.MULTILINE or Pattern.CASE_INSENSITIVE
        )
        val serviceMatcher = servicePattern.matcher(spStr)
        if (serviceMatcher.find()) {
            spStr.setSpan(
                object : MyUrlSpan(colorPrimary) {
                    override fun onClick(widget: View) {
                        ARouter.getInstance().apply {
                            build("/user/agreements")
                                .withInt("LookProtocolType", 1) // 1  服务条款
                                .withInt("LookProtocolSource", 1)
                                .navigation(ctx)
                        }
                    }
                }, serviceMatcher.start(), serviceMatcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // The positive button always runs confirmCb; the negative one runs cancelCb only when it
        // is non-null.
        ComDialog.Builder(ctx)
            .setTitle(R.string.privacy_police_and_service_items_title)
            .setMessage(spStr)
            .setPositiveButton(R.string.agree, ComDialog.DialogInterface {
                confirmCb()
            })
            .setNegativeButton(R.string.refuse, ComDialog.DialogInterface {
                cancelCb?.invoke()
            })
            .create()
            .show()
    }

    /**
     * 阅读并同意《隐私政策》和《服务条款》
     */
    fun showReadAndAgreeDialog(
        ctx: Activity,
        cancelCb: (() -> Unit)?,
        confirmCb: () -> Unit
    ) {
        // Same steps as showAgreementDialog, with a different message and title. Both links route
        // to "/user/agreements" with source 1, differing only in LookProtocolType.
        val spStr = SpannableString(Res.string(R.string.please_read_and_agree_msg))
        val policyRegex = Res.string(R.string.privacy_police)
        val serviceRegex = Res.string(R.string.service_items)
        val policyPattern = Pattern.compile(
            policyRegex,
            Pattern.MULTILINE or Pattern.CASE_INSENSITIVE
        )
        val matcher = policyPattern.matcher(spStr)

        val colorPrimary = ThemeHelper.getPrimaryColor()

        if (matcher.find()) {
            spStr.setSpan(
                object : MyUrlSpan(colorPrimary) {
                    override fun onClick(widget: View) {
                        ARouter.getInstance().apply {
                            build("/user/agreements")
                                .withInt("LookProtocolType", 2) // 2 隐私政策
                                .withInt("LookProtocolSource", 1)
                                .navigation(ctx)
                        }
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        val servicePattern = Pattern.compile(
            serviceRegex,
            Pattern.MULTILINE or Pattern.CASE_INSENSITIVE
        )
        val serviceMatcher = servicePattern.matcher(spStr)
        if (serviceMatcher.find()) {
            spStr.setSpan(
                object : MyUrlSpan(colorPrimary) {
                    override fun onClick(widget: View) {
                        ARouter.getInstance().apply {
                            build("/user/agreements")
                                .withInt("LookProtocolType", 1) // 1  服务条款
                                .withInt("LookProtocolSource", 1)
                                .navigation(ctx)
                        }
                    }
                }, serviceMatcher.start(), serviceMatcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        ComDialog.Builder(ctx)
            .setTitle(R.string.please_read_and_agree_title)
            .setMessage(spStr)
            .setPositiveButton(R.string.agree, ComDialog.DialogInterface {
                confirmCb()
            })
            .setNegativeButton(R.string.refuse, ComDialog.DialogInterface {
                cancelCb?.invoke()
            })
            .create()
            .show()
    }

    /**
     * 高亮字符串中 <a></a> 标签包裹的内容，并去掉标签
     * 例如 "打你<a>打你</a>打你<a>我去打别人</a>我咬你" 之中每个标签内的文字是单独的一个 Span 对象
     */
    fun highlightALabel(str: String): SpannableStringBuilder {
        // The matcher scans the unchanged str while the tags are removed from this copy, so each
        // match offset must be shifted left by index, the number of characters removed so far.
        val spStr = SpannableStringBuilder(str)
        val pattern = Pattern.compile(
            "\\<a\\>(.+?)\\</a\\>",
            Pattern.MULTILINE or Pattern.CASE_INSENSITIVE
        )
        val matcher = pattern.matcher(str)
        val colorPrimary = ThemeHelper.getPrimaryColor()
        var index = 0
        while (matcher.find()) {
            // (.+?) needs at least one character, so an empty "<a></a>" is not matched and stays
            // in the text. The lazy quantifier stops at the first closing tag.
            val value = matcher.group(1)
            // Example with "ab<a>cd</a>ef<a>g</a>": the first match spans 2..11, so 2..11 becomes
            // "cd", giving "abcdef<a>g</a>"; the span covers 2..4 and index becomes 9-2=7. The
            // second match spans 13..21 and is shifted to 6..14, giving "abcdefg" with a span over
            // 6..7.
            spStr.replace(matcher.start() - index, matcher.end() - index, value)
            val span: MyUrlSpan =
                object : MyUrlSpan(colorPrimary) {
                    // onClick is empty, so tapping the highlighted text triggers no action from
                    // here.
                    override fun onClick(widget: View) {
                    }
                }
            spStr.setSpan(
                span,
                matcher.start() - index,
                matcher.start() - index + (value?.length ?: 0),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Adds the tag characters just removed: the full match length minus the inner text
            // length.
            index += matcher.group().length - (value?.length ?: 0)
        }
        return spStr
    }

    /**
     * 按照规则获取对应时间的字符串显示对应 AM / PM
     */
    fun getFormatAPMTimeStr(hour: Int, min: Int, is24Hour: Boolean): String {
        // Only the language prefix is checked. For zh and ja the marker goes before the time with
        // no space; for all other languages it goes after, separated by a space. In 24 hour mode
        // both give the same "HH:mm" with two-digit padding.
        val lang = LangUtils.getCurrentLanShort()
        if (lang.startsWith("zh") || lang.startsWith("ja")) {
            //中文、日文
            return if (is24Hour) {
                //24H
                String.format("%02d:%02d", hour, min)
            } else {
                //12H
                if (hour >= 12) {
                    // Hour 12 stays 12 with the afternoon marker; hours 13 to 23 have 12
                    // subtracted, e.g. 13:05 becomes "<afternoon>01:05". The hour is not
                    // range-checked.
                    if (hour == 12) {
                        String.format("%s%02d:%02d", Res.string(R.string.afternoon), hour, min)
                    } else {
                        String.format(
                            "%s%02d:%02d",
                            Res.string(R.string.afternoon),
                            hour - 12,
                            min
                        )
                    }
                } else {
                    // Hours 0 to 11 are printed unchanged, so 0:30 becomes "<morning>00:30".
                    String.format("%s%02d:%02d", Res.string(R.string.morning), hour, min)
                }
            }
        } else {
            //其他语言
            return if (is24Hour) {
                //24H
                String.format("%02d:%02d", hour, min)
            } else {
                //12H
                if (hour >= 12) {
                    // Same 12 and 13-to-23 handling as the zh/ja branch, with the marker placed
                    // after the time, e.g. 18:40 becomes "06:40 <afternoon>".
                    if (hour == 12) {
                        String.format("%02d:%02d %s", hour, min, Res.string(R.string.afternoon))
                    } else {
                        String.format(
                            "%02d:%02d %s",
                            hour - 12,
                            min,
                            Res.string(R.string.afternoon)
                        )
                    }
                } else {
                    // Here hour 0 is shown as 12, e.g. 0:30 becomes "12:30 <morning>"; hours 1 to
                    // 11 are printed as is.
                    String.format("%02d:%02d %s", if (hour == 0) 12 else hour, min, Res.string(R.string.morning))
                }
            }
        }
    }

    /**
     * 获取用户昵称
     * 1、邮箱
     * 2、电话
     * 3、用户姓名
     */
    fun getUserName(userObj: UserBean): String {
        // The fallback order is email, then phone, then userName. An empty string counts as
        // missing, just like null. If userInfo is null or all three are empty, the result is "".
        var str = userObj.userInfo?.email ?: ""
        if (TextUtils.isEmpty(str)) {
            str = userObj.userInfo?.phone ?: ""
        }
        if (TextUtils.isEmpty(str)) {
            str = userObj.userInfo?.userName ?: ""
        }
        return str
    }

    /**
     * 拼接属性 String, 每一项字符串可独立设置
     */
    fun concatAttrStr(
        ctx: Context,
        str1: String, heavy1: Boolean, ts1: Float, tc1: Int,
        str2: String, heavy2: Boolean, ts2: Float, tc2: Int
    ): SpannableStringBuilder {
        // Each piece is styled on its own, so color, size and weight never spill from one into the
        // other. append keeps each piece's spans at their new offsets in the joined builder.
        val sp1 = genSpStr(ctx, str1, heavy1, ts1, tc1)
        val sp2 = genSpStr(ctx, str2, heavy2, ts2, tc2)
        val sb = SpannableStringBuilder()
        sb.append(sp1)
        sb.append(sp2)
        return sb
    }

    /**
     * 根据参数生成一个 SpannableString
     */
    private fun genSpStr(ctx: Context, str: String, heavy: Boolean, ts: Float, tc: Int): SpannableString {
        // Every span covers the whole string, 0..length. An empty str gives zero-length spans and
        // an empty result.
        val spStr = SpannableString(str)
        // 颜色
        spStr.setSpan(
            ForegroundColorSpan(tc),
            0,
            spStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // 字号
        val txtSize = DensityUtil.sp2px(ctx, ts).toInt()
        // ts is in sp and is converted to pixels through DensityUtil.sp2px, then truncated to an
        // int. The one-argument AbsoluteSizeSpan reads its value as pixels, so this conversion is
        // needed to keep the size scaling with the user's font setting.
        spStr.setSpan(AbsoluteSizeSpan(txtSize), 0, spStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // 字重
        if (heavy) {
            // Only heavy text gets a span; otherwise the typeface is left to the view that
            // displays the text.
            spStr.setSpan(
                TypefaceSpan("sans-serif-medium"), 0, spStr.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spStr
    }
}
