/*
 * A two-button confirmation dialog that fills the screen width and, once shown, gives both buttons
 * one shared height fitted to their wrapped labels. The Builder constructs the dialog and passes
 * its listener and auto-dismiss flag in through private setters. A click on either button reports
 * that button's view id to the listener, then dismisses the dialog if the flag is set. initViews
 * prepares the paint, wrap width and padding that the one-shot layout callback in show later uses
 * to measure the labels.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicTextView;

public class FastCreateMapDialog extends Dialog {

    /**
     * Vertical padding, 24dp in pixels, added to the measured text height of each button.
     */
    private int paddingH;
    /**
     * Wrap width for measuring each label: screen width minus 100dp, halved, e.g. 1080px at
     * density 3 gives (1080 - 300) / 2 = 390.
     */
    private int halfW;
    /**
     * Measuring paint only (14sp, serif, centred), standing in for the buttons' text style when
     * computing wrapped height.
     */
    private TextPaint textPaint;
    private MagicTextView positiveBtn;
    private MagicTextView negativeBtn;
    /**
     * May stay null, in which case clicks only dismiss (when auto-dismiss is on).
     */
    private DialogInterface onConfirmListener;
    private boolean isAutoDismiss;


    private FastCreateMapDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Outside touches do not cancel here; Builder.create turns that back on.
     */
    public FastCreateMapDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.fast_create_map_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public FastCreateMapDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.fast_create_map_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v.getId(), FastCreateMapDialog.this);
                }
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
        negativeBtn = findViewById(com.brilator.ft_common.R.id.negative_btn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v.getId(), FastCreateMapDialog.this);
                }
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
        // The window spans the full screen width and wraps its content vertically.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        int wsW = DensityUtil.getScreenWidth(getContext());
        wl.width = wsW;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.sp2px(getContext(), 14));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTypeface(Typeface.SERIF);
        halfW = (int) ((wsW - DensityUtil.dip2px(getContext(), 100)) / 2.0F);
        paddingH = (int) DensityUtil.dip2px(getContext(), 24);
    }

    @Override
    public void show() {
        super.show();
        // Registered after super.show so it runs on the first layout pass once the views have text
        // and layout params.
        positiveBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                String pt = positiveBtn.getText().toString();
                String nt = negativeBtn.getText().toString();
                int lineHeight = positiveBtn.getLineHeight();
                ViewGroup.LayoutParams posLp = positiveBtn.getLayoutParams();
                ViewGroup.LayoutParams negLp = negativeBtn.getLayoutParams();
                // Both labels wrap at halfW with no extra line spacing, so their heights are
                // directly comparable.
                StaticLayout layout1 = new StaticLayout(pt, 0, pt.length(), textPaint, halfW, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                int pthl = layout1.getHeight();
                int postLine = layout1.getLineCount();
                StaticLayout layout2 = new StaticLayout(nt, 0, nt.length(), textPaint, halfW, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                int nthl = layout2.getHeight();
                int negLine = layout2.getLineCount();
                // Adds one line height for each line beyond the first in the longer label, e.g. 2
                // and 1 lines with lineHeight 40 gives 40 * (2 - 1) = 40.
                int offsetH = lineHeight * (Math.max(postLine, negLine) - 1);
                // Both buttons take the same height: the taller measured label, plus padding, plus
                // the extra-line offset.
                posLp.height = Math.max(pthl, nthl) + paddingH + offsetH;
                negLp.height = posLp.height;
                positiveBtn.setLayoutParams(posLp);
                negativeBtn.setLayoutParams(negLp);
                // Removed right away so setting the heights does not start another resize on the
                // next layout.
                positiveBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
    }

    public static class Builder {
        private DialogInterface onConfirmListener;
        /**
         * Dialogs built without setAutoDismiss close on either button click.
         */
        private boolean isAutoDismiss = true;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setConfirmListener(DialogInterface onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            isAutoDismiss = autoDismiss;
            return this;
        }

        public FastCreateMapDialog create() {
            FastCreateMapDialog dialog = new FastCreateMapDialog(context);
            // Unlike the bare constructor, built dialogs can be cancelled by back press and by
            // outside touch.
            dialog.setCancelable(true);
            dialog.setAutoDismiss(isAutoDismiss);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }
    }

    public interface DialogInterface {
        /**
         * whichButtonId is the clicked view's id, either positive_btn or negative_btn, for the
         * listener to branch on.
         */
        void onClick(int whichButtonId, Dialog dialog);
    }
}
