/*
 * Clickable text span that draws its text in a fixed color over a transparent background and does
 * nothing when clicked.
 */
package com.brilator.ft_common.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyUrlSpan extends ClickableSpan {
    private final int tv_color;

    public MyUrlSpan(int color){
        this.tv_color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(tv_color);
        ds.bgColor = Color.TRANSPARENT;
    }

    @Override
    public void onClick(View widget) {

    }
}
