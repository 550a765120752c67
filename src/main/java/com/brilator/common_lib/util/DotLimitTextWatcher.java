/*
 * Edits the text of an input field as it changes, to hold a number to a limited count of integer
 * and decimal digits. afterTextChanged passes the Editable to judge, which applies at most one
 * correction per call and returns. Each edit of the Editable fires the watchers again, so repeated
 * passes trim the text step by step until no rule applies.
 */
package com.brilator.common_lib.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Description  控制商品价格的输入，限定格式 -> 整数部分之前是否有.
 */

public class DotLimitTextWatcher implements TextWatcher {
    /**
     * Largest count of integer digits, or -1 for no limit; it is only checked while the text has
     * no dot.
     */
    private int beforeDot;
    /**
     * Largest count of digits after the dot, or -1 for no limit.
     */
    private int afterDot;

    /**
     * 使用方法
     * editTextDot2.addTextChangedListener(new DotLimitTextWatcher(4, 2));
     *
     * @param beforeDot 整数部分的限制,-1表示无限制
     * @param afterDot  小数点后面的位数,-1表示无限制
     */
    public DotLimitTextWatcher(int beforeDot, int afterDot) {
        this.beforeDot = beforeDot;
        this.afterDot = afterDot;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        judge(s);
    }

    private void judge(Editable ss) {
        String s = ss.toString();
        // 容错
        int dot = s.indexOf(".");
        // A leading dot gets a zero in front, so ".5" becomes "0.5".
        if (dot == 0) {
            ss.insert(0, "0");
            return;
        }
        // 避免情况00
        if (s.equals("00")) {
            ss.delete(1, 2);
            return;
        }
        //将0110转为110
        if (s.startsWith("0") && s.length() > 1) {
            if (dot == -1 || dot > 1) {
                ss.delete(0, 1);
                return;
            }
        }
        // 无限制
        if (dot < 0 && beforeDot == -1) {
            return;
        }
        // 只有整数的情况
        if (dot < 0 && beforeDot != -1) {
            // With beforeDot 4, "12345" has its character at index 4 deleted, giving "1234".
            if (s.length() > beforeDot) {
                ss.delete(beforeDot, beforeDot + 1);
                return;
            }
            return;
        }
        // 有小数点的情况
        int lengthAfterDot = s.length() - dot - 1;
        if (lengthAfterDot > afterDot && afterDot != -1) {
            ss.delete(dot + afterDot + 1, dot + afterDot + 2);
            return;
        }
    }
}
