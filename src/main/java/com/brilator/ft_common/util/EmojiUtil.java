/*
 * Classifies each UTF-16 char with isEmojiCharacter. Chars it flags are either replaced with a
 * marker, or encoded as hex in braces and decoded back from such tokens. filterEmoji scans once
 * for any flagged char before building a copy.
 */
package com.brilator.ft_common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {

    private static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    public static String filterEmoji(String source) {
        if (!containsEmoji(source)) {
            return source;
        }
        int len = source.length();
        StringBuilder buf = null;
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);
            } else {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                // Each flagged char becomes the marker, so a character above U+FFFF gives two
                // markers.
                buf.append("[表情]");
            }
        }
        if (buf == null) {
            return "";
        } else {
            if (buf.length() == len) {
                return source;
            } else {
                return buf.toString();
            }
        }

    }

    public static String emojiFromStr(String str) {
        Pattern pattern = Pattern.compile("\\{(.*?)\\}");
        Matcher matcher = pattern.matcher(str);
        // The matcher scans the original text while replacements go to the reassigned str, and
        // replace swaps every copy of the same token.
        while (matcher.find()) {
            String origin = matcher.group();
            String carniStr = origin.substring(1, origin.length() - 1);
            try {
                // Example: {d83d} then {de00}, as emojiToStr writes them, each turn back into one
                // surrogate char, so the pair is restored. Non-hex content throws
                // NumberFormatException, which is printed, and the token is kept.
                int carinInt = Integer.parseInt(carniStr, 16);
                char carin = (char) carinInt;
                if (isEmojiCharacter(carin)) {
                    str = str.replace(origin, String.valueOf(carin));
                } else {
                    String change = new String(Character.toChars(carinInt));
                    str = str.replace(origin, change);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static String emojiToStr(String emoji) {
        int len = emoji.length();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char codePoint = emoji.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                // The hex has no padding: a tab is kept as is, while 0xD83D gives {d83d}.
                result.append("{" + Integer.toHexString(codePoint) + "}");
            } else {
                result.append(codePoint);
            }
        }
        return result.toString();
    }


    /**
     * 是否是Emoji
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Tests single chars, so the 0x10000 to 0x10FFFF range never matches. Surrogate halves
        // 0xD800 to 0xDFFF, 0xFFFE, 0xFFFF and control chars other than tab, line feed and
        // carriage return count as emoji. A character above U+FFFF is two surrogate chars and so
        // counts twice.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)));
    }
}
