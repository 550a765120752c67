/*
 * A dialog as wide as the screen with a title, a message and positive and negative buttons, built
 * from a layout resource. The Builder stores listeners and texts, then create() makes the dialog
 * and passes them in through the dialog's private setters. The positive button only calls its
 * listener, while the negative button calls its listener and then dismisses the dialog.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicTextView;

public class AppUpdateDialog extends Dialog  {

    private MagicTextView messageText;
    private MagicTextView titleText;
    private MagicTextView positiveBtn ;
    private View.OnClickListener onConfirmListener;
    private View.OnClickListener onCancelListener;

    /**
     * Private, so listeners can only be set through the Builder; this takes a View.OnClickListener
     * and does not replace Dialog's cancel listener.
     */
    private void setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private void setOnCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public AppUpdateDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.app_update_dialog_layout);
        // Closing by an outside touch does not invoke onCancelListener, which runs only from the
        // negative button.
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public AppUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.app_update_dialog_layout);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        titleText = findViewById(com.brilator.ft_common.R.id.title);
        messageText = findViewById(com.brilator.ft_common.R.id.message);
        positiveBtn = findViewById(com.brilator.ft_common.R.id.pos_btn);
        // The dialog stays open after a confirm click unless the listener dismisses it.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v);
                }
            }
        });

        TextView negativeBtn = findViewById(com.brilator.ft_common.R.id.neg_btn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onClick(v);
                }
                // Dismisses even when no cancel listener was set.
                dismiss();
            }
        });

        // Runs after setContentView, and stretches the window to the full screen width with height
        // fitting the content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtil.getScreenWidth(getContext());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    public void setTitle(String title) {
        // A null or empty title keeps whatever title text the layout provides.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void setMessage(String updateContent) {
        messageText.setText(updateContent);
    }

    public static class Builder {

        private final Context context;
        private View.OnClickListener onConfirmListener;
        private View.OnClickListener onCancelListener;
        private String title, message;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton( View.OnClickListener listener) {
            this.onConfirmListener = listener;
            return this;
        }

        public Builder setNegativeButton( View.OnClickListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String updateContent) {

            this.message = updateContent;
            return this;
        }

        public AppUpdateDialog create() {
            // Listeners may be null here, since both click handlers check for null before calling
            // them.
            AppUpdateDialog dialog = new AppUpdateDialog(context);
            dialog.setOnConfirmListener(onConfirmListener);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setTitle(title);
            dialog.setMessage(message);

            return dialog;
        }
    }

}
