/*
 * Handles touches on a text view's spannable text. A press or release over a clickable span goes
 * to that span, and every other touch falls through to arrow-key movement and selection.
 * getInstance creates one shared object on first use and returns it after that.
 */
package com.brilator.ft_user.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Keeps a selectable text view's own selection handling, while a tap on a link span opens it.
 */
public class RTEditorMovementMethod extends ArrowKeyMovementMethod {
    private static RTEditorMovementMethod sInstance;

    /**
     * The object keeps no per-view state, so one instance serves every text view.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new RTEditorMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Maps the touch into layout coordinates by removing padding and adding scroll. For
            // example, x 50 with 16 px left padding and no scroll gives 34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // Finds the line under y, then the character offset nearest x on that line. Spans
            // covering that offset are the candidates.
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                // A release runs the first span's click, and a press only selects the span's text.
                // Returning true keeps both from reaching the base class.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
