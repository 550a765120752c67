/*
 * Shows a full-width dialog with a radio group for four water levels, 0 (off) to 3 (high), and
 * reports the picked level to a listener. Builder.create() builds the dialog, sets the title, the
 * cancel behaviour and the preselected level, and only then attaches the listener. Picking a radio
 * button dismisses the dialog at once and maps the checked id to 0–3 for the listener, so there is
 * no separate confirm step.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicRadioGroup;
import com.brilator.magic.widgets.MagicTextView;

public class WaterChoiceDialog extends Dialog {

    /**
     * Set only through Builder.create(). It stays null when no positive-button listener was given,
     * and a selection then just dismisses the dialog.
     */
    private OnChoiceConfirmListener onConfirmListener;

    private MagicRadioGroup waterLevelGroup;
    private MagicTextView tv_title;

    private WaterChoiceDialog setOnConfirmListener(OnChoiceConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Uses the no-animation style. Touches outside do not cancel the dialog unless the Builder
     * enables cancelling.
     */
    public WaterChoiceDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.water_choice_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public WaterChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.water_choice_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        Dialog dialog = this;
        waterLevelGroup = findViewById(com.brilator.ft_common.R.id.water_level_group);
        // Any change of the checked button closes the dialog and reports the level. An id that
        // matches none of the four buttons is reported as 0.
        waterLevelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dialog.dismiss();
                int level = 0;
                if (checkedId == com.brilator.ft_common.R.id.water_off) {
                    level = 0;
                } else if (checkedId == com.brilator.ft_common.R.id.water_level_low) {
                    level = 1;
                } else if (checkedId == com.brilator.ft_common.R.id.water_level_medium) {
                    level = 2;
                } else if (checkedId == com.brilator.ft_common.R.id.water_level_high) {
                    level = 3;
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onChoiceConfirm(level);
                }
            }
        });
        tv_title = findViewById(com.brilator.ft_common.R.id.title);
        // Stretches the window to the full screen width and lets the height follow the layout.
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = DensityUtil.getScreenWidth(getContext());
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(windowParams);
    }

    /**
     * Clamps the value to 0–3 before mapping it to a button id, so 5 checks the high button and -2
     * checks off.
     */
    public void updateValue(int value) {
        int newValue = value;
        if (value < 0) newValue = 0;
        if (value > 3) newValue = 3;
        int checkedId = com.brilator.ft_common.R.id.water_off;
        if (newValue == 0) {
            checkedId = com.brilator.ft_common.R.id.water_off;
        } else if (newValue == 1) {
            checkedId = com.brilator.ft_common.R.id.water_level_low;
        } else if (newValue == 2) {
            checkedId = com.brilator.ft_common.R.id.water_level_medium;
        } else if (newValue == 3) {
            checkedId = com.brilator.ft_common.R.id.water_level_high;
        }
        waterLevelGroup.check(checkedId);
    }

    /**
     * -1 is the sentinel for no title and hides the title view. Any other value is shown as a
     * string resource.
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
         * Defaults are no title (-1), level 0 (off) and not cancelable.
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

        public Builder setSelectedValue(int selectedValue) {
            this.selectedValue = selectedValue;
            return this;
        }

        public Builder setPositiveButton(OnChoiceConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        /**
         * The listener is attached after updateValue, so the preselection made here is never
         * passed to the caller's listener. A cancelable dialog also cancels on outside touches.
         */
        public WaterChoiceDialog create() {
            WaterChoiceDialog dialog = new WaterChoiceDialog(context);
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
