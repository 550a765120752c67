/*
 * Shows a full-width message dialog with a single confirm button that back presses cannot close,
 * configured only through the nested Builder. The Builder collects the message, button text,
 * listener and auto-dismiss flag. Its create() builds the dialog and passes each value in through
 * the private setters. Clicking the button calls the listener first, then dismisses the dialog if
 * auto-dismiss is on.
 */
package com.brilator.neakasa.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;
import com.brilator.neakasa.util.TextViewLinesUtil;

public class UpdateToastDialog extends Dialog {
    private TextView tv_message;
    private TextView positiveBtn;
    /**
     * Stays null unless the Builder was given a listener; with null, the button only dismisses the
     * dialog, or does nothing when auto-dismiss is off.
     */
    private DialogInterface onConfirmListener;
    /**
     * Starts false, but create() always overwrites it with the Builder's flag, which defaults to
     * true.
     */
    private boolean isAutoDismiss;
    private UpdateToastDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public UpdateToastDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.update_toast_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public UpdateToastDialog(Context context, int cueType) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.update_toast_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        positiveBtn = (TextView) findViewById(R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing and can
                // close it itself when auto-dismiss is off.
                if (onConfirmListener!= null){
                    onConfirmListener.onClick(UpdateToastDialog.this);
                }
                if (isAutoDismiss){
                    dismiss();
                }
            }
        });

        tv_message = (TextView)findViewById(R.id.message_tv);
        // Stretches the window to the full screen width with a height that wraps the content.
        WindowManager.LayoutParams dlgParams = getWindow().getAttributes();
        dlgParams.width = DensityUtil.getScreenWidth(getContext());
        dlgParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(dlgParams);
    }

    private void setMessage(String message){
        // A null or empty message clears the text instead of keeping the layout's default.
        if (message!= null && message.length()>0){
            tv_message.setText(message);
            // Lets a message taller than the view scroll inside it.
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            // The text width is the screen width minus 55 dp on each side. For example, a 1080 px
            // screen at density 3 gives 1080 - 330 = 750 px, which the line counter uses to wrap
            // the text.
            int messageViewW = (int) (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(),55 * 2));
            int lineNum = TextViewLinesUtil.getTextViewLines(tv_message,messageViewW);
            // A message that fits on one line is centered; a message that wraps gets gravity value
            // 2 instead.
            if (lineNum <= 1) {
                tv_message.setGravity(Gravity.CENTER);
            } else {
                tv_message.setGravity(2);
            }
        }else {
            tv_message.setText("");
        }
    }

    private void setAutoDismiss(boolean enable){
        isAutoDismiss = enable;
    }

    private void setButtonText(String btnStr){
        // Null or empty text keeps the label the layout gives the button.
        if (btnStr!= null && btnStr.length()>0){
            positiveBtn.setText(btnStr);
        }
    }

    public interface DialogInterface {
        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog the dialog that received the click
         */
        void onClick(Dialog dialog);
    }

    public static class Builder{
        private final Context context;
        private String messageStr;
        private String positiveStr;
        private DialogInterface onConfirmListener;
        /**
         * Defaults to true, so the button closes the dialog unless setAutoDismiss(false) is
         * called.
         */
        private boolean isAutoDismiss = true;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setMessage(String mesStr){
            messageStr = mesStr;
            return this;
        }

        public Builder setPositiveButton(String positive,DialogInterface onConfirmListener){
            this.onConfirmListener = onConfirmListener;
            this.positiveStr = positive;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss){
            this.isAutoDismiss = autoDismiss;
            return this;
        }

        public UpdateToastDialog create(){
            UpdateToastDialog dialog = new UpdateToastDialog(context);
            dialog.setMessage(messageStr);
            // Every built dialog is non-cancelable. With the constructor turning off outside-touch
            // canceling, only the button can close it.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            dialog.setButtonText(positiveStr);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }
    }
}
