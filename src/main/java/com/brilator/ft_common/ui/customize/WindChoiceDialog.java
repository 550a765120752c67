/*
 * Presents a full-width dialog for choosing one of four suction levels, 0 (off) through 3 (high),
 * and hands the choice to a listener. The nested Builder gathers the title, preselected level,
 * cancel flag and listener, and create() applies them to a new dialog, attaching the listener
 * last. Checking a radio button both closes the dialog and reports its level, so the selection
 * itself is the confirmation.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicTextView;

public class WindChoiceDialog extends Dialog {

    /**
     * Null until create() passes in the Builder's listener. With none set, a choice only closes
     * the dialog.
     */
    private OnChoiceConfirmListener onConfirmListener;

    private RadioGroup windPowerGroup;
    private MagicTextView tv_title;

    private WindChoiceDialog setOnConfirmListener(OnChoiceConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Uses the no-animation style. Outside touches are ignored unless create() enables cancelling.
     */
    public WindChoiceDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.wind_choice_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public WindChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.wind_choice_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        Dialog dialog = this;
        windPowerGroup = findViewById(com.brilator.ft_common.R.id.suction_level_group);
        // Closes the dialog first, then turns the checked id into 0–3. Ids outside the four
        // suction buttons fall back to 0. RadioGroup calls this only when the checked id changes,
        // including a change made through check().
        windPowerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dialog.dismiss();
                int level = 0;
                if (checkedId == com.brilator.ft_common.R.id.suction_off) {
                    level = 0;
                } else if (checkedId == com.brilator.ft_common.R.id.suction_level_low) {
                    level = 1;
                } else if (checkedId == com.brilator.ft_common.R.id.suction_level_medium) {
                    level = 2;
                } else if (checkedId == com.brilator.ft_common.R.id.suction_level_high) {
                    level = 3;
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onChoiceConfirm(level);
                }
            }
        });
        tv_title = findViewById(com.brilator.ft_common.R.id.title);
        // Sets the window to the full screen width, with the height wrapped to the layout.
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = DensityUtil.getScreenWidth(getContext());
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(windowParams);
    }

    /**
     * Out-of-range values are clamped before the switch, so 7 becomes 3 (high), -1 becomes 0 (off)
     * and the default branch is not reached.
     */
    public void updateValue(int value) {
        int newValue = value;
        if (value < 0) newValue = 0;
        if (value > 3) newValue = 3;
        int checkedId = com.brilator.ft_common.R.id.suction_off;
        switch (newValue) {
            case 0:
                checkedId = com.brilator.ft_common.R.id.suction_off;
                break;
            case 1:
                checkedId = com.brilator.ft_common.R.id.suction_level_low;
                break;

            case 2:
                checkedId = com.brilator.ft_common.R.id.suction_level_medium;
                break;

            case 3:
                checkedId = com.brilator.ft_common.R.id.suction_level_high;
                break;

            default:
                break;
        }
        windPowerGroup.check(checkedId);
    }

    /**
     * A title of -1 hides the title view. Other values are shown as string resources.
     */
    private void setTitleRes(int titleRes) {
        if (titleRes != -1) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setTextRes(titleRes);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    public interface OnChoiceConfirmListener {
        void onChoiceConfirm(int value);
    }

    public static class Builder {
        private final Context context;

        /**
         * Unset fields mean no title, level 0, not cancelable and no listener.
         */
        private int titleStr = -1;
        private int selectedValue;
        private boolean isCancelable;
        private OnChoiceConfirmListener onConfirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleStr) {
            this.titleStr = titleStr;
            return this;
        }

        public Builder setPositiveButton(OnChoiceConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setSelectedValue(int selectedValue) {
            this.selectedValue = selectedValue;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        /**
         * updateValue runs before the listener is attached, so checking the preselected button
         * cannot reach the caller. A cancelable dialog also cancels on outside touches.
         */
        public WindChoiceDialog create() {
            WindChoiceDialog dialog = new WindChoiceDialog(context);
            dialog.setTitleRes(titleStr);
            dialog.setCancelable(isCancelable);
            dialog.updateValue(selectedValue);
            if (isCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnConfirmListener(this.onConfirmListener);
            return dialog;
        }
    }
}
