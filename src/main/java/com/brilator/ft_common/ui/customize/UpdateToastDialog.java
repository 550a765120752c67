/*
 * Builds a full-width dialog with one confirm button and a plain-text message. The Builder
 * collects the message, button label, listener and auto-dismiss flag, and create() applies them to
 * a newly inflated dialog with cancelling disabled. Tapping the button runs the listener, if set,
 * and then dismisses when auto-dismiss is on. The message is centered when it fits on one line at
 * the screen width minus 110 dp; otherwise it gets gravity value 2.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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

public class UpdateToastDialog extends Dialog {

    private MagicTextView positiveBtn;
    private MagicTextView tv_message;

    private DialogInterface onConfirmListener;
    private boolean isAutoDismiss;

    /**
     * Private, so the listener is wired only from Builder.create().
     */
    private UpdateToastDialog setOnConfirmListener(UpdateToastDialog.DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * The content view must be inflated before initViews() looks up the button and the message
     * view.
     */
    public UpdateToastDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.update_toast_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public UpdateToastDialog(Context context, int theme) {
        super(context, theme);
        setContentView(com.brilator.ft_common.R.layout.update_toast_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        final UpdateToastDialog dialog = this;
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        // The listener runs while the dialog is still showing; with auto-dismiss off it must close
        // the dialog itself.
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
        tv_message = findViewById(com.brilator.ft_common.R.id.message_tv);
        // Makes the window span the full screen width, with its height following the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.getScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Null or empty text clears the message; the line count is taken after the text is set, so it
     * reflects the new content.
     */
    private void setMessage(String str) {
        if (!TextUtils.isEmpty(str)) {
            tv_message.setText(str);
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            int tvWidth = (int) (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 110));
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

    private void setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
    }

    /**
     * -1 keeps the button label from the layout.
     */
    private void setButtonText(@StringRes int posStr) {
        if (posStr != -1) {
            positiveBtn.setTextRes(posStr);
        }
    }

    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    public static class Builder {

        private final Context context;
        private String messageStr = "";
        private int positiveStr = -1;
        private UpdateToastDialog.DialogInterface onConfirmListener;
        /**
         * Defaults to true, so the button closes the dialog unless the caller opts out.
         */
        private boolean isAutoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String str) {
            this.messageStr = str;
            return this;
        }

        public Builder setPositiveButton(@StringRes int posStr, UpdateToastDialog.DialogInterface onClickListener) {
            this.onConfirmListener = onClickListener;
            this.positiveStr = posStr;
            return this;
        }

        public UpdateToastDialog.Builder setAutoDismiss(boolean autoDismiss) {
            this.isAutoDismiss = autoDismiss;
            return this;
        }

        /**
         * Unlike the other builders, this one calls setMessage unconditionally, so an unset
         * message explicitly clears the text view.
         */
        public UpdateToastDialog create() {
            UpdateToastDialog dialog = new UpdateToastDialog(context);
            dialog.setMessage(messageStr);

            // Back press cannot close the dialog, and outside touches stay off from the
            // constructor, leaving the button as the only way out.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            dialog.setButtonText(positiveStr);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }

    }

}
