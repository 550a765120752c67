/*
 * Full-width single-button dialog, built through its Builder, that reports two outcomes: a press
 * on the positive button, and a dismissal by touching outside when that is enabled. The button
 * handler marks the dialog as closed by the button, calls the confirm listener and dismisses when
 * auto-dismiss is on. The platform dismiss listener then forwards to the user's dismiss listener
 * only when outside-touch cancelling is on and the button was never pressed.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicTextView;

public class CatBinFlipOverDialog extends Dialog {
    private MagicTextView positiveBtn;
    /**
     * Set by the Builder after construction; the click and dismiss handlers read them at event
     * time, so setting them late still works.
     */
    private DialogInterface onConfirmListener, onDismissListener;

    // 是否按钮取消
    private boolean isCancelByBtn = false;
    // 是否触摸外部可取消
    private boolean isTouchCancelByOutside = false;
    // 执行完回调逻辑是否自动dismiss
    private boolean isAutoDismiss;

    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    public CatBinFlipOverDialog(@NonNull Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.catbin_flip_over_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public CatBinFlipOverDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.catbin_flip_over_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private CatBinFlipOverDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Takes this class's own DialogInterface, so it is an overload beside
     * Dialog.setOnDismissListener, not an override.
     */
    private CatBinFlipOverDialog setOnDismissListener(DialogInterface onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    private void initViews() {
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancelByBtn = true;
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(CatBinFlipOverDialog.this);
                }
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
        // Resolves to Dialog.setOnDismissListener because the argument is the platform listener
        // type; that listener runs on every dismissal.
        setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialogInterface) {
                if (isTouchCancelByOutside && !isCancelByBtn && onDismissListener != null) {
                    onDismissListener.onClick(CatBinFlipOverDialog.this);
                }
            }
        });

        // Window size is set after setContentView: full screen width, and height taken from the
        // content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DensityUtil.getScreenWidth(getContext());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.isAutoDismiss = autoDismiss;
    }

    /**
     * Turns on both the platform outside-touch cancel and the flag that lets onDismissListener
     * fire.
     */
    public void setCancelOnTouchOutside() {
        this.isTouchCancelByOutside = true;
        setCanceledOnTouchOutside(true);
    }


    public static class Builder {
        private final Context context;
        /**
         * Defaults: dismiss after the confirm callback, no outside-touch cancel.
         */
        private boolean isAutoDismiss = true;
        private boolean touchOutsideDismiss = false;
        private DialogInterface
                onConfirmListener = null,
                onDismissListener = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTouchOutsideDismiss() {
            this.touchOutsideDismiss = true;
            return this;
        }

        /**
         * Stores the listener that the positive button calls.
         */
        public Builder setPositiveButton(DialogInterface negativeButtonClickListener) {
            onConfirmListener = negativeButtonClickListener;
            return this;
        }

        public Builder setDismissListener(DialogInterface dismissListener) {
            onDismissListener = dismissListener;
            return this;
        }

        public Builder setAutoDismiss(boolean isAutoDismiss) {
            this.isAutoDismiss = isAutoDismiss;
            return this;
        }

        public CatBinFlipOverDialog create() {
            final CatBinFlipOverDialog dialog = new CatBinFlipOverDialog(context);
            // The back key does not cancel the dialog.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            if (touchOutsideDismiss) {
                dialog.setCancelOnTouchOutside();
            }
            dialog.setOnConfirmListener(onConfirmListener);
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }
    }
}
