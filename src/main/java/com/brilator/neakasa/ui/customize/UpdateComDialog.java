/*
 * Builds a full-width confirm/cancel dialog whose message can be plain text or a SpannableString.
 * The nested Builder collects the message, both button labels, two callbacks and the auto-dismiss
 * flag. Its create() constructs the dialog, whose constructor inflates the layout and wires both
 * buttons in initViews, and then applies the stored values through private setters. Each button
 * calls its own callback with the dialog and then dismisses the dialog if auto-dismiss is on.
 */
package com.brilator.neakasa.ui.customize;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;
import com.brilator.neakasa.util.TextViewLinesUtil;

public class UpdateComDialog extends Dialog {

    private TextView tv_message;

    /**
     * False on a directly constructed dialog; the Builder defaults it to true and applies it in
     * create().
     */
    private boolean isAutoDismiss;

    public UpdateComDialog(@NonNull Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.update_common_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public UpdateComDialog(@NonNull Context context, int state) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.update_common_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private TextView positiveBtn, negativeBtn;
    /**
     * Either callback may stay null, in which case that button only dismisses the dialog, and only
     * when auto-dismiss is on.
     */
    private UpdateComDialog.DialogInterface onConfirmListener, onCancelListener;

    private UpdateComDialog setOnConfirmListener(UpdateComDialog.DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    private UpdateComDialog setOnCancelListener(UpdateComDialog.DialogInterface onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    private void initViews() {
        UpdateComDialog dialog = this;
        positiveBtn = findViewById(R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) onConfirmListener.onClick(dialog);
                if (isAutoDismiss) dismiss();
            }
        });
        negativeBtn = findViewById(R.id.close_btn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel callback gets the same dialog instance, so it can close the dialog
                // itself when auto-dismiss is off.
                if (onCancelListener != null) onCancelListener.onClick(dialog);
                if (isAutoDismiss) dismiss();
            }
        });
        tv_message = findViewById(R.id.message_tv);

        // The window width is set once to the full screen width, and the height wraps the content.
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
            // The width used for the line count is the screen width minus 110 dp, for example 1080
            // - 330 = 750 px at 3x density. Text that fits on one line is centered.
            int maxTextWidth = (int) (DensityUtil.getScreenWidth(getContext())
                    - DensityUtil.dip2px(getContext(),110));
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            if (TextViewLinesUtil.getTextViewLines(tv_message,maxTextWidth)<=1){
                tv_message.setGravity(Gravity.CENTER);
            }else{
                tv_message.setGravity(Gravity.AXIS_PULL_BEFORE);
            }
        } else {
            tv_message.setText("");
        }
    }

    /**
     * Uses the same line-count and gravity logic as setMessage, applied to styled text.
     */
    private void setSpannableMessage(SpannableString message) {
        if (message != null && message.length() > 0) {
            tv_message.setText(message);
            int screenHeight = DensityUtil.getScreenWidth(getContext());
            int maxTextWidth = (int) (screenHeight
                    - DensityUtil.dip2px(getContext(),110));
            tv_message.setMaxHeight(screenHeight);
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            // LinkMovementMethod makes clickable spans in the message respond to taps.
            tv_message.setMovementMethod(new LinkMovementMethod());

            if (TextViewLinesUtil.getTextViewLines(tv_message,maxTextWidth)<=1){
                tv_message.setGravity(Gravity.CENTER);
            }else{
                tv_message.setGravity(Gravity.AXIS_PULL_BEFORE);
            }
        } else {
            tv_message.setText("");
        }
    }



    /**
     * Public, unlike the other setters, so a caller can change auto-dismiss after create().
     */
    public void setAutoDismiss(boolean isAutoDismiss) {
        this.isAutoDismiss = isAutoDismiss;
    }

    /**
     * A null or empty label keeps the text defined in the layout, for each button separately.
     */
    private void setButtonText(String negative, String positive) {
        if (positive != null && positive.length() > 0) {
            positiveBtn.setText(positive);
        }
        if (negative != null && negative.length() > 0) {
            negativeBtn.setText(negative);
        }
    }


    /**
     * Callback type for both buttons, separate from android.content.DialogInterface; it receives
     * the dialog that was tapped.
     */
    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    public static class Builder {

        private final Context context;
        private DialogInterface onConfirmListener, onCancelListener;
        private String messageStr;
        /**
         * Stored apart from messageStr. create() applies the plain message first and this one
         * second, so when both are set the styled text replaces the plain text.
         */
        private SpannableString spannableString;
        private String negativeStr, positiveStr;
        private boolean isAutoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public UpdateComDialog.Builder setMessage(String message) {
            this.messageStr = message;
            return this;
        }

        public UpdateComDialog.Builder setMessage(SpannableString message) {
            this.spannableString = message;
            return this;
        }

        public UpdateComDialog.Builder setNegativeButton(String negative, UpdateComDialog.DialogInterface onCancelListener) {
            this.negativeStr = negative;
            this.onCancelListener = onCancelListener;
            return this;
        }

        public UpdateComDialog.Builder setPositiveButton(String positive, UpdateComDialog.DialogInterface onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            this.positiveStr = positive;
            return this;
        }

        public UpdateComDialog.Builder setAutoDismiss(boolean autoDismiss) {
            this.isAutoDismiss = autoDismiss;
            return this;
        }



        @SuppressLint("RestrictedApi")
        public UpdateComDialog create() {
            final UpdateComDialog dialog = new UpdateComDialog(context);
            // TextUtils.isEmpty skips null and empty values, so the message view keeps its layout
            // text when neither message is set.
            if (!TextUtils.isEmpty(messageStr)) {
                dialog.setMessage(messageStr);
            }
            if (!TextUtils.isEmpty(spannableString)) {
                dialog.setSpannableMessage(spannableString);
            }
            // With back-key cancel turned off here and outside-touch cancel turned off in the
            // constructor, only the buttons or a dismiss from code close the dialog.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            dialog.setButtonText(negativeStr, positiveStr);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }


    }

}
