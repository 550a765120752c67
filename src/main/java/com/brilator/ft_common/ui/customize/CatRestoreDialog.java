/*
 * Full-width confirmation dialog with three checkbox items; its positive button stays disabled
 * until all three are checked. Each checkbox's change listener restyles its item text, records the
 * state in its own flag and recomputes whether the button is enabled. Tapping an item's text
 * toggles its checkbox, which runs the same listener. The positive button calls the confirm
 * listener and then dismisses when auto-dismiss is on, and the Builder blocks back-key cancelling
 * and can opt into outside-touch cancelling.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicCheckBox;
import com.brilator.magic.widgets.MagicTextView;

public class CatRestoreDialog extends Dialog {
    private MagicTextView positiveBtn;

    /**
     * Set by the Builder after construction and read only on click, so null simply skips the
     * callback.
     */
    private DialogInterface onConfirmListener;

    // 是否按钮取消
    private boolean isCancelByBtn = false;
    // 是否触摸外部可取消
    private boolean isTouchCancelByOutside = false;
    // 执行完回调逻辑是否自动dismiss
    private boolean isAutoDismiss;

    /**
     * Mirror the three checkboxes; each changes only in its own checkbox's listener, and the
     * button is enabled only when all three are true.
     */
    private boolean isItem1Enable = false,
            isItem2Enable = false,
            isItem3Enable = false;

    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    public CatRestoreDialog(@NonNull Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.cat_restore_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public CatRestoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.cat_restore_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private CatRestoreDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    private void initViews() {
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        // Starts disabled because all three boxes start unchecked.
        positiveBtn.setEnabled(false);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the button flag is set and before auto-dismiss, so it
                // still sees the dialog open.
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(CatRestoreDialog.this);
                }

                isCancelByBtn = true;
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });

        // Views are looked up once here and captured by the listeners below.
        MagicCheckBox cb1 = findViewById(com.brilator.ft_common.R.id.cb1),
                cb2 = findViewById(com.brilator.ft_common.R.id.cb2),
                cb3 = findViewById(com.brilator.ft_common.R.id.cb3);
        MagicTextView item1 = findViewById(com.brilator.ft_common.R.id.item1),
                item2 = findViewById(com.brilator.ft_common.R.id.item2),
                item3 = findViewById(com.brilator.ft_common.R.id.item3);

        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked items take the CheckedItem text style, unchecked ones UnCheckedItem.
                    item1.setTextAppearanceRes(R.style.CheckedItem);
                } else {
                    item1.setTextAppearanceRes(R.style.UnCheckedItem);
                }
                isItem1Enable = isChecked;
                // Re-evaluated on every change, so unchecking any box disables the button again.
                checkBtnEnable();
            }
        });

        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item2.setTextAppearanceRes(R.style.CheckedItem);
                } else {
                    item2.setTextAppearanceRes(R.style.UnCheckedItem);
                }
                isItem2Enable = isChecked;
                checkBtnEnable();
            }
        });

        cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item3.setTextAppearanceRes(R.style.CheckedItem);
                } else {
                    item3.setTextAppearanceRes(R.style.UnCheckedItem);
                }
                isItem3Enable = isChecked;
                checkBtnEnable();
            }
        });

        // Tapping the label toggles its checkbox; setChecked fires the change listener, which
        // updates the style, the flag and the button.
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.setChecked(!cb1.isChecked());
            }
        });

        cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.setChecked(!cb1.isChecked());
            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb2.setChecked(!cb2.isChecked());
            }
        });

        cb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb2.setChecked(!cb2.isChecked());
            }
        });

        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb3.setChecked(!cb3.isChecked());
            }
        });

        cb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb3.setChecked(!cb3.isChecked());
            }
        });


        setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialogInterface) {
                if (isTouchCancelByOutside && !isCancelByBtn) {

                }
            }
        });

        // Window set to screen width, with height wrapped to the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DensityUtil.getScreenWidth(getContext());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    private void checkBtnEnable() {
        // Example: boxes 1 and 3 checked and 2 unchecked gives false, so the button stays
        // disabled.
        positiveBtn.setEnabled(isItem1Enable && isItem2Enable && isItem3Enable);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.isAutoDismiss = autoDismiss;
    }

    /**
     * Turns on platform outside-touch cancelling and records it in isTouchCancelByOutside.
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
        private DialogInterface onConfirmListener = null;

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

        public Builder setAutoDismiss(boolean isAutoDismiss) {
            this.isAutoDismiss = isAutoDismiss;
            return this;
        }

        public CatRestoreDialog create() {
            final CatRestoreDialog dialog = new CatRestoreDialog(context);
            // The back key does not cancel; the user must confirm or, if enabled, touch outside.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            if (touchOutsideDismiss) {
                dialog.setCancelOnTouchOutside();
            }
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }
    }
}
