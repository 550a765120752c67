/*
 * Predicts how many lines a TextView's current text will take at a given width, by laying the text
 * out with a StaticLayout that uses the view's own paint and wrapping settings. getTextViewLines
 * subtracts the compound paddings. It picks the Builder path on Android M and later or the legacy
 * constructor before that, and then limits the result by the view's maxLines. The Builder path
 * also picks a text direction from the language code stored in MMKV.
 */
package com.brilator.ft_common.util;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.brilator.ft_common.app.LangUtils;
import com.tencent.mmkv.MMKV;

import java.util.Locale;

public class TextViewLinesUtil {
    public static int getTextViewLines(TextView textView, int width) {
        // Compound padding includes any drawables beside the text, so a 300 px width with 20 px on
        // each side leaves 260 px for wrapping.
        int availw = width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            staticLayout = getStaticLayout23(textView, availw);
        } else {
            staticLayout = getStaticLayout(textView, availw);
        }
        int count = staticLayout.getLineCount();

        int maxLines = textView.getMaxLines();
        // getMaxLines gives -1 when no limit is set; otherwise the count is capped, so 5 laid-out
        // lines with maxLines 3 give 3.
        if(maxLines!=-1){
            return maxLines > count ? count : maxLines;
        }else {
            return count;
        }

    }

    @RequiresApi(Build.VERSION_CODES.M)
    private static StaticLayout getStaticLayout23(TextView textView, int availw) {

        TextDirectionHeuristic textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        MMKV kv = MMKV.defaultMMKV();
        // With no stored value the code 6 is passed to LangUtils.getCurrentLang; the chosen
        // heuristic only decides direction for text whose first strong character doesn't.
        int code = kv.decodeInt("CurrentLanguage", 6);
        Locale currentLang = LangUtils.getCurrentLang(code);
        if(RTLUtils.isRTL(currentLang)){
            textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
        }
        // Settings are copied from the TextView so the wrapping matches what it draws; a -1
        // maxLines becomes Integer.MAX_VALUE because the builder takes a plain limit.
        StaticLayout.Builder builder = StaticLayout.Builder
                .obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), availw)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(textDir)
                .setLineSpacing(textView.getLineSpacingExtra(),textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(textView.getMaxLines()==-1 ? Integer.MAX_VALUE:textView.getMaxLines());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());
        }

        // Ellipsizing is applied only when the view has no KeyListener, so editable text is laid
        // out in full.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize())
                    .setEllipsizedWidth(availw);
        }

        return builder.build();
    }

    private static StaticLayout getStaticLayout(TextView textView, int availw) {


        // The legacy constructor takes the spacing multiplier before the extra, the reverse of
        // Builder.setLineSpacing, and ellipsizes at availw whenever getEllipsize is non-null.
        return new StaticLayout(textView.getText(), 0, textView.getText().length(), textView.getPaint(),
                availw, Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(), textView.getIncludeFontPadding(), textView.getEllipsize(), availw);
    }
}
