/*
 * A dialog with a title, a text field and confirm and cancel buttons, spanning the screen width
 * and not closed by touches outside it. Builder collects texts and listeners, and create() builds
 * the dialog with the no-animation style and applies them through its private setters. Confirm
 * hands the typed text and the dialog to the listener and leaves closing to it; cancel calls its
 * listener if any and always dismisses.
 */
package com.brilator.neakasa.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;
import com.brilator.neakasa.util.WindowsInsetsTool;

public class EditDialog extends Dialog {

    /**
     * create() uses this constructor; the other one takes a theme chosen by the caller.
     */
    public EditDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.edit_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public EditDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.edit_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private TextView positiveBtn;//确认按钮
    private TextView negativeBtn;//取消按钮
    private EditText tv_message;
    private TextView tv_title;
    /**
     * Both stay null unless set through the Builder; with a null confirm listener the confirm
     * button does nothing.
     */
    private OnEditConfirmListener onConfirmListener;// 确定按钮被点击了的监听器
    private View.OnClickListener onCancelListener;// 取消按钮被点击了的监听器

    /**
     * 设置确定按钮监听器
     */
    private EditDialog setOnConfirmListener(OnEditConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    private EditDialog setOnCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // 确定按钮
        positiveBtn = (TextView) findViewById(R.id.positive_btn);
        // Clears focus and hides the keyboard before calling the listener, and does not dismiss,
        // so the listener decides whether to close the dialog it receives.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    String name = tv_message.getText().toString();
                    tv_message.clearFocus();
                    WindowsInsetsTool.INSTANCE.hideSoftKeyboard2(tv_message);
                    onConfirmListener.onEditConfirm(name,EditDialog.this);
                }
            }
        });
        //取消按钮
        negativeBtn = (TextView) findViewById(R.id.close_btn);
        // Runs the caller's listener first, then hides the keyboard and dismisses even when no
        // listener is set.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelListener != null) {
                    onCancelListener.onClick(view);
                }
                tv_message.clearFocus();
                WindowsInsetsTool.INSTANCE.hideSoftKeyboard2(tv_message);
                dismiss();
            }
        });
        // Assigned after the click handlers are built; they read it only on click, by which time
        // it is set.
        tv_message = (EditText) findViewById(R.id.message_tv);
        tv_title = (TextView) findViewById(R.id.title);
        //设置宽高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Widens the dialog window to the full screen width while the height follows the content.
        lp.width = DensityUtil.getScreenWidth(getContext());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * 设置输入框提示文字
     */
    private void setHint(String mes) {
        // A null or empty hint keeps the layout's own hint.
        if (mes != null && mes.length() > 0) {
            tv_message.setHint(mes);
        }
    }

    /**
     * 设置标题
     */
    private void setTitle(String title) {
        // A null or empty title hides the title view instead of showing a blank line.
        if (title != null && title.length() > 0) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    private void setButtonText(String negativeStr, String positiveStr) {
        // Each label is replaced only when non-empty, so a missing one keeps the layout's text.
        if (positiveStr != null && positiveStr.length() > 0) {
            positiveBtn.setText(positiveStr);
        }if (negativeStr != null && negativeStr.length() > 0) {
            negativeBtn.setText(negativeStr);
        }
    }

    /** 自定义建造者 */
    public static class Builder{
        /**
         * Fields left unset are still null when create() runs, which gives a hidden title, the
         * layout's default hint and labels, and no listeners.
         */
        private final Context context;
        private String titleStr;
        private String hintStr;
        private OnEditConfirmListener onConfirmListener;
        private String positiveStr;
        private String negativeStr;
        private View.OnClickListener onCancelListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setTitle(String title){
            this.titleStr = title;
            return this;
        }

        public Builder setHint(String mes){
            this.hintStr = mes;
            return this;
        }

        public Builder setNegativeButton(String negativeStr,View.OnClickListener listener){
            this.negativeStr = negativeStr;
            this.onCancelListener = listener;
            return this;
        }
        public Builder setPositiveButton(String positiveStr, OnEditConfirmListener listener){
            this.onConfirmListener = listener;
            this.positiveStr = positiveStr;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values without showing it.
         */
        public EditDialog create(){
            EditDialog dialog = new EditDialog(context);
            dialog.setTitle(titleStr);
            dialog.setHint(hintStr);
            dialog.setButtonText(negativeStr,positiveStr);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }

    }
    /**
     * Receives the text read at click time and the dialog, so the receiver can check the text and
     * dismiss the dialog.
     */
    public interface OnEditConfirmListener {
        void onEditConfirm(String text,Dialog dialog);
    }
}
