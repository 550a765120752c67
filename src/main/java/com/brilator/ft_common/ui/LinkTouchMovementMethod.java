/*
 * Handles touches on clickable spans in a TextView. A link is highlighted while pressed and
 * clicked only if the finger lifts without leaving it. mPressedSpan carries the span from
 * ACTION_DOWN across later events. The return value tells the view whether the event was consumed.
 */
package com.brilator.ft_common.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private ClickableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Selects the span's text range to show that it is pressed.
            mPressedSpan = getPressedSpan(textView, spannable, event);
            if (mPressedSpan != null) {
                Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
                        spannable.getSpanEnd(mPressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {  //滑动状态
            ClickableSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // Moving off the span cancels the press, so the later up event does not click.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            // Up, cancel and any other action land here. The base class receives the event only
            // while a span is still pressed, which lets it run the click on up.
            if (mPressedSpan != null) {
                super.onTouchEvent(textView, spannable, event);
            }
            mPressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // After any event other than down or move this returns false, because the field has just
        // been cleared.
        return mPressedSpan != null;
    }

    private ClickableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        // For example, a touch at x=40 with 16 px of left padding and no scroll maps to x=24.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // An empty range returns the spans touching that offset, and the first one returned wins
        // when several overlap.
        ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
        if (link.length > 0) {
            return link[0];
        }
        return null;
    }
    public boolean isPressedSpan(){
        return mPressedSpan != null;
    }
}
