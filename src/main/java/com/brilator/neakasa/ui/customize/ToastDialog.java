/*
 * Builds a full-width message dialog with a single button, through a nested Builder. The Builder
 * only stores the title, message, button text, a confirm callback and the auto-dismiss flag. Its
 * create() constructs the dialog, whose constructor inflates the layout and wires the button in
 * initViews, and then passes those values in through private setters. Tapping the button calls the
 * confirm callback with the dialog, then dismisses the dialog only if auto-dismiss is on.
 */
package com.brilator.neakasa.ui.customize;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;
import com.brilator.neakasa.util.TextViewLinesUtil;

public class ToastDialog extends Dialog {

    private TextView tv_title;
    private TextView tv_message;

    /**
     * Defaults to false on the dialog itself, but the Builder defaults it to true, so dialogs from
     * create() close after the button callback unless told otherwise.
     */
    private boolean isAutoDismiss;

    public ToastDialog(@NonNull Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.toast_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public ToastDialog(@NonNull Context context, int state) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.toast_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private TextView positiveBtn;
    private ToastDialog.DialogInterface onConfirmListener;

    private ToastDialog setOnConfirmListener(ToastDialog.DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    private void initViews() {
        ToastDialog dialog = this;
        positiveBtn = findViewById(R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss and receives this dialog, so it can close the
                // dialog itself when auto-dismiss is off.
                if (onConfirmListener != null) onConfirmListener.onClick(dialog);
                if (isAutoDismiss) dismiss();
            }
        });
        tv_message = findViewById(R.id.message_tv);
        tv_title = findViewById(R.id.title);

        // The window is sized once here, to the full screen width, with a height that wraps the
        // content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 改Dialog的长宽
        ViewGroup.LayoutParams layoutParams = lp;
        layoutParams.width = DensityUtil.getScreenWidth(getContext());
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

    }

    private void setMessage(String message) {
        if (message != null && message.length() > 0) {
            tv_message.setText(message);
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            // Lines are counted against the screen width minus 110 dp. For example, on a 1080 px
            // screen at 3x density that is 1080 - 330 = 750 px. Text that fits on one line is
            // centered; longer text is not.
            int maxTextWidth = (int) (DensityUtil.getScreenWidth(getContext())
                    - DensityUtil.dip2px(getContext(),110));
            if (TextViewLinesUtil.getTextViewLines(tv_message,maxTextWidth)<=1){
                tv_message.setGravity(Gravity.CENTER);
            }else{
                tv_message.setGravity(Gravity.AXIS_PULL_BEFORE);
            }
        } else {
            // A null or empty message clears the text, so the message view is left blank.
            tv_message.setText("");
        }
    }

    private void setTitle(String title) {
        if (title != null && title.length() > 0) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            // Without a title, the message gets 30 dp top and bottom margins. The cast expects the
            // message view's layout params to be ConstraintLayout params.
            tv_title.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_message.getLayoutParams();
            if (layoutParams != null) {
                int marginTB = (int) DensityUtil.dip2px(getContext(),30);
                layoutParams.topMargin = marginTB;
                layoutParams.bottomMargin = marginTB;
                tv_message.setLayoutParams(layoutParams);
            }
        }
    }

    private void setAutoDismiss(boolean isAutoDismiss) {
        this.isAutoDismiss = isAutoDismiss;
    }

    private void setButtonText(String positive) {
        // A null or empty label keeps the button text from the layout.
        if (positive != null && positive.length() > 0) {
            positiveBtn.setText(positive);
        }
    }


    /**
     * Callback type for the button, separate from android.content.DialogInterface; it receives the
     * dialog whose button was tapped.
     */
    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    public static class Builder {

        private final Context context;
        private DialogInterface onConfirmListener;
        private String messageStr;
        private String titleStr;

        private String positiveStr;
        private boolean isAutoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.titleStr = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.messageStr = message;
            return this;
        }

        public Builder setPositiveButton(String positive, DialogInterface onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            this.positiveStr =positive;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.isAutoDismiss = autoDismiss;
            return this;
        }



        @SuppressLint("RestrictedApi")
        public ToastDialog create() {
            final ToastDialog dialog = new ToastDialog(context);
            dialog.setMessage(messageStr);
            dialog.setTitle(titleStr);
            // With back-key cancel turned off here and outside-touch cancel turned off in the
            // constructor, the button or a dismiss from code are the only ways to close the
            // dialog.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            dialog.setButtonText(positiveStr);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }

    }

}
