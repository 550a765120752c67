/*
 * Shows a dialog as wide as the screen, with an optional title, an error reason, a solution text
 * and one confirm button. Builder only records the caller's choices; create() builds the dialog
 * and pushes each choice through the dialog's private setters, and -1 means "not set" for every
 * resource id. The constructors inflate the layout and bind the views before any setter can run. A
 * button click first calls the confirm listener and then, unless auto-dismiss is off, dismisses
 * the dialog.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicTextView;

public class ConfigNetErrorDialog extends Dialog {
    /**
     * Set only by Builder.create(); it may stay null, and then the button only dismisses.
     */
    private DialogInterface onConfirmListener;
    /**
     * Read at click time, so a value set after construction still applies; true means the button
     * closes the dialog after the listener runs.
     */
    private boolean isAutoDismiss = true;

    private MagicTextView tv_errReason;
    private MagicTextView tv_solutionDesc;
    private MagicTextView tv_title;
    private MagicTextView positiveBtn;

    /**
     * The callback receives the dialog itself, so a caller that turned auto-dismiss off can close
     * it from here.
     */
    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    public ConfigNetErrorDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        // The layout must be inflated before initViews(), whose findViewById calls would otherwise
        // return null.
        setContentView(com.brilator.ft_common.R.layout.config_error_dialog_layout);
        // Outside taps do not close the dialog by default; Builder.create() can override this.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public ConfigNetErrorDialog(Context context, int theme) {
        super(context, theme);
        setContentView(com.brilator.ft_common.R.layout.config_error_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private ConfigNetErrorDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    private void initViews() {
        // Captures the dialog so the anonymous click listener can hand it to the callback.
        ConfigNetErrorDialog dialog = this;
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, so it still sees a showing dialog.
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(dialog);
                }
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
        tv_errReason = findViewById(com.brilator.ft_common.R.id.cause_reason);
        tv_solutionDesc = findViewById(com.brilator.ft_common.R.id.solution_desc);
        tv_title = findViewById(com.brilator.ft_common.R.id.title);
        // Sets the window width to DensityUtil's screen width and lets the height follow the
        // content.
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = (int) (DensityUtil.getScreenWidth(getContext()));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * The resource id -1 clears the reason text instead of loading a resource.
     */
    private void setErrReason(int message) {
        if (message != -1) {
            tv_errReason.setTextRes(message);
        } else {
            tv_errReason.setText("");
        }
    }

    private void setSolutionDesc(int message) {
        if (message != -1) {
            tv_solutionDesc.setTextRes(message);
        } else {
            tv_solutionDesc.setText("");
        }
    }

    /**
     * The id -1 hides the title entirely, so it takes no space.
     */
    private void setTitleRes(int message) {
        if (message != -1) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setTextRes(message);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty string hides the title, just as -1 does in setTitleRes.
     */
    private void setTitleStr(String message) {
        if (!TextUtils.isEmpty(message)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(message);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    private void setAutoDismiss(boolean cancellable) {
        this.isAutoDismiss = cancellable;
    }

    private void setTouchOutsideDismiss(boolean cancellable) {
        this.setCanceledOnTouchOutside(cancellable);
    }

    /**
     * The id -1 leaves the button with the text from the layout.
     */
    private void setButtonText(int posStr) {
        if (posStr != -1) {
            positiveBtn.setTextRes(posStr);
        }
    }

    public static class Builder {
        private final Context context;
        private DialogInterface onConfirmListener;
        /**
         * An empty string means "no string title", so the resource title decides.
         */
        private String titleStr = "";
        /**
         * Holds a string resource id; -1 means none.
         */
        private int titleStrRes = -1;
        private int errReasonStrRes = -1;
        private int solutionDescStrRes = -1;
        /**
         * Button text resource; -1 keeps the layout's text.
         */
        private int positiveStr = -1;
        private boolean isAutoDismiss = true;
        private boolean isTouchOutsideDismiss = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            this.titleStrRes = titleRes;
            return this;
        }

        public Builder setTitleStr(String title) {
            this.titleStr = title;
            return this;
        }

        public Builder setErrReason(int message) {
            this.errReasonStrRes = message;
            return this;
        }

        public Builder setSolutionDesc(int message) {
            this.solutionDescStrRes = message;
            return this;
        }

        public Builder setPositiveButton(int posStr, DialogInterface listener) {
            this.onConfirmListener = listener;
            this.positiveStr = posStr;
            return this;
        }

        public Builder setAutoDismiss(boolean cancelable) {
            this.isAutoDismiss = cancelable;
            return this;
        }

        public Builder setTouchOutsideDismiss(boolean cancelable) {
            this.isTouchOutsideDismiss = cancelable;
            return this;
        }

        public ConfigNetErrorDialog create() {
            ConfigNetErrorDialog dialog = new ConfigNetErrorDialog(context);
            dialog.setErrReason(errReasonStrRes);
            dialog.setSolutionDesc(solutionDescStrRes);
            dialog.setTitleRes(titleStrRes);
            // The string title is applied after the resource title, so a non-empty string wins.
            // With only setTitleStr("Retry"), setTitleRes(-1) first hides the title and
            // setTitleStr shows it again with "Retry".
            if (!TextUtils.isEmpty(titleStr)) {
                dialog.setTitleStr(titleStr);
            }
            // The back key never cancels this dialog, whatever the builder holds.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            // Defaults to false, matching the constructor, so outside taps are ignored unless the
            // caller asks otherwise.
            dialog.setTouchOutsideDismiss(isTouchOutsideDismiss);
            dialog.setButtonText(positiveStr);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }
    }
}
