/*
 * Builds a full-width two-button dialog with a confirm button, a close button and a message given
 * either as a plain string or as a SpannableString. The Builder stores the settings, and create()
 * inflates a new dialog, applies the message, disables cancelling and wires both listeners. Each
 * button calls its listener, if any, and then dismisses when auto-dismiss is on. Message text is
 * centered when it fits on one line at the screen width minus 110 dp; otherwise it gets gravity
 * value 2.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.StringRes;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.TextViewLinesUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicTextView;

public class UpdateComDialog extends Dialog {

    private MagicTextView positiveBtn;
    private MagicTextView negativeBtn;
    private MagicTextView tv_message;
    private DialogInterface onConfirmListener;
    private DialogInterface onCancelListener;
    private boolean isAutoDismiss;

    /**
     * Private, like the cancel setter below, so listeners are wired only from Builder.create().
     */
    private UpdateComDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    private UpdateComDialog setOnCancelListener(DialogInterface onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    /**
     * The content view must be set before initViews() looks up the buttons and the message view.
     */
    public UpdateComDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.update_common_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public UpdateComDialog(Context context, int theme) {
        super(context, theme);
        setContentView(com.brilator.ft_common.R.layout.update_common_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        final UpdateComDialog dialog = this;
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        // Both buttons share isAutoDismiss; with it off, each listener must dismiss the dialog
        // itself.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(dialog);
                }
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
        negativeBtn = findViewById(com.brilator.ft_common.R.id.close_btn);
        // The close button follows the same order as confirm: the listener first, then the
        // optional dismiss.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onClick(dialog);
                }
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
        tv_message = findViewById(com.brilator.ft_common.R.id.message_tv);

        // Stretches the window to the full screen width, with its height following the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.getScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * The line count is measured after the new text is set, at the screen width minus 110 dp; a
     * single line is centered.
     */
    private void setMessage(String str) {
        if (!TextUtils.isEmpty(str)) {
            tv_message.setText(str);
            int tvWidth = (int) (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 110));
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            int lines = TextViewLinesUtil.getTextViewLines(tv_message, tvWidth);
            if (lines <= 1) {
                tv_message.setGravity(Gravity.CENTER);
            } else {
                tv_message.setGravity(2);
            }
        } else {
            tv_message.setText("");
        }
    }


    /**
     * Spannable variant: the maximum height is capped at the value returned by
     * DensityUtil.getScreenWidth, and LinkMovementMethod is set last, replacing the scrolling
     * method, so clickable spans in the text respond to taps.
     */
    private void setSpannableMessage(SpannableString spannableString) {
        if (spannableString != null && spannableString.length() > 0) {
            tv_message.setText(spannableString);
            int deviceHeight = DensityUtil.getScreenWidth(getContext());
            int tvWidth = (int) (deviceHeight - DensityUtil.dip2px(getContext(), 110));
            tv_message.setMaxHeight(deviceHeight);
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            tv_message.setMovementMethod(new LinkMovementMethod());
            int lines = TextViewLinesUtil.getTextViewLines(tv_message, tvWidth);
            if (lines <= 1) {
                tv_message.setGravity(Gravity.CENTER);
            } else {
                tv_message.setGravity(2);
            }
        } else {
            tv_message.setText("");
        }
    }

    public void setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
    }

    /**
     * -1 for either label keeps that button's text from the layout.
     */
    private void setButtonText(@StringRes int negativeStr, @StringRes int posStr) {
        if (posStr != -1) {
            positiveBtn.setTextRes(posStr);
        }
        if (negativeStr != -1) {
            negativeBtn.setTextRes(negativeStr);
        }
    }

    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    /**
     * Both message forms start unset; buttons keep their layout labels unless resources are given.
     */
    public static class Builder {

        private final Context context;
        private String messageStr = "";
        private SpannableString spannableString;
        private int negativeStr = -1;
        private int positiveStr = -1;
        private DialogInterface onCancelListener;
        private DialogInterface onConfirmListener;
        private boolean isAutoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String str) {
            this.messageStr = str;
            return this;
        }

        public Builder setMessage(SpannableString str) {
            this.spannableString = str;
            return this;
        }

        public Builder setNegativeButton(@StringRes int negStr, DialogInterface onClickListener) {
            this.negativeStr = negStr;
            this.onCancelListener = onClickListener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int posStr, DialogInterface onClickListener) {
            this.onConfirmListener = onClickListener;
            this.positiveStr = posStr;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.isAutoDismiss = autoDismiss;
            return this;
        }

        /**
         * Each call returns a new dialog that the caller still has to show.
         */
        public UpdateComDialog create() {
            UpdateComDialog dialog = new UpdateComDialog(context);
            if (!TextUtils.isEmpty(messageStr)) {
                dialog.setMessage(messageStr);
            }
            // When both a string and a spannable message are set, the spannable one is applied
            // last and wins.
            if (!TextUtils.isEmpty(spannableString)) {
                dialog.setSpannableMessage(spannableString);
            }
            // Only the buttons close the dialog; back press cannot, and outside touches stay off
            // from the constructor.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            dialog.setButtonText(negativeStr, positiveStr);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }

    }

}
