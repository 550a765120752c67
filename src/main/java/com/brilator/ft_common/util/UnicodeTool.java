package com.brilator.ft_common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 中文转为Unicode
 */
public class UnicodeTool {

    /**
     * 中文转unicode
     *
     * @param gbString gbString
     * @return unicode String
     */
    public static String strToUnicode(String gbString) {
        char[] utfBytes = gbString.toCharArray();
        StringBuilder unicodeBytes = new StringBuilder();
        for (char utfByte : utfBytes) {
            String hexB = Integer.toHexString(utfByte);
            if (utfByte > 255)
                unicodeBytes.append("\\u").append(hexB);
            else
                unicodeBytes.append("\\").append(hexB);
        }
        return unicodeBytes.toString();
    }

    /**
     * 中文转unicode
     *
     * @param gbString gbString
     * @return unicode String
     */
    public static String strToUnicode2(String gbString) {
        char[] utfBytes = gbString.toCharArray();
        StringBuilder unicodeBytes = new StringBuilder();
        for (int i = 0; i < gbString.length(); i++) {
            String hexB = Integer.toHexString(utfBytes[i]);
            if (utfBytes[i] > 255)
                unicodeBytes.append("\\u").append(hexB);
            else
                unicodeBytes.append("\\").append(hexB);
        }
        return unicodeBytes.toString();
    }

    public static String strToUnicodeUEscapes(String gbString) {
        char[] utfBytes = gbString.toCharArray();
        StringBuilder unicodeBytes = new StringBuilder();
        for (int i = 0; i < gbString.length(); i++) {
            String hexB = Integer.toHexString(utfBytes[i]);
            unicodeBytes.append("\\u").append(hexB);
        }
        return unicodeBytes.toString();
    }


    /**
     * unicode 转中文
     *
     * @param str unicode str
     * @return 中文
     */
    public static String unicodeToStr(String str) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            if (matcher.groupCount() >= 2) {
                String group = matcher.group(1);
                String tag = matcher.group(2);
                if (group != null && tag != null) {
                    ch = (char) Integer.parseInt(tag, 16);
                    // String.replace substitutes every copy of this escape at once, while the
                    // matcher keeps scanning the original input, so a later repeat of the same
                    // escape finds nothing left to replace.
                    str = str.replace(group, ch + "");
                }
            }
        }
        return str;
    }

    /**
     * 万国码转中文
     *
     * @param utfString 万国码
     * @return 中文
     */
    public static String unicodeSequenceToStr(String utfString) {
        StringBuilder sb = new StringBuilder();

        String[] arr = utfString.split("\\\\u");
        for (int i = 1; i < arr.length; i++) {
            sb.append((char) Integer.parseInt(arr[i], 16));
        }
        return sb.toString();
    }
}
