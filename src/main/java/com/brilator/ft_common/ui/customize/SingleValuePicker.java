/*
 * Shows a dialog with one scrolling PickerView for choosing a number, plus an optional title,
 * subtitle, tips line, unit label and two buttons. Only the nested Builder can create it: the
 * builder collects string resource IDs and numbers, using -1 for "not set", and create() applies
 * them in a fixed order. That order is texts, label, auto-dismiss, range, explicit selection,
 * button texts and listeners. Values move through the picker as zero-padded strings whose width is
 * the digit count of max. Confirm passes the selected string to the listener. Both buttons then
 * dismiss the dialog only when auto-dismiss is on.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.ThemeHelper;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicTextView;

import java.util.Locale;

/**
 * 样式：单条可滑动选择器
 * <p>
 * 含字段：
 * <ul>
 *     <li>标题</li>
 *     <li>副标题</li>
 *     <li>提示</li>
 *     <li>max 取值范围(最大)</li>
 *     <li>min 取值范围(最小)</li>
 *     <li>label 选取值后面的计量单位</li>
 *     <li>negativeStr 取消按钮文字内容</li>
 *     <li>positiveStr 确定按钮文字内容</li>
 * </ul>
 *
 */
@SuppressWarnings("all")
public class SingleValuePicker extends Dialog {
    private final MagicTextView tipsTV;
    private final MagicTextView titleTV;
    private final MagicTextView subtitleTV;

    private boolean isAutoDismiss;
    private final PickerView valuePicker;

    private TimePickerConfirmListener confirmListener;
    private TimePickerCancelListener cancelListener;
    private final TextView positiveBtn;
    private final TextView negativeBtn;

    /**
     * This is private and called only from Builder.create. Both listeners may be null, and the
     * click handlers check for that.
     */
    private SingleValuePicker setOnConfirmListener(TimePickerConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    private SingleValuePicker setOnCancelListener(TimePickerCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * The constructor is private, so instances come only from Builder.create. The fields are
     * final, so every view is looked up here once, right after setContentView.
     */
    private SingleValuePicker(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.single_value_picker_layout);
        // Inside the anonymous listeners, this refers to the listener, so the dialog is captured
        // here to pass to callbacks.
        SingleValuePicker dialog = this;
        valuePicker = findViewById(com.brilator.ft_common.R.id.value_selector);
        titleTV = findViewById(com.brilator.ft_common.R.id.title);
        subtitleTV = findViewById(com.brilator.ft_common.R.id.subtitle);
        tipsTV = findViewById(com.brilator.ft_common.R.id.tips_tv);
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read at click time, so the listener gets whatever the picker
                // shows now. It is called before any dismissal.
                if (confirmListener != null) {
                    String selected = valuePicker.getSelected();
                    confirmListener.onConfirm(dialog, selected);
                }
                // With auto-dismiss off, the dialog stays open and the listener must dismiss it
                // through the Dialog it receives.
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
        negativeBtn = findViewById(com.brilator.ft_common.R.id.close_btn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
        // Neither the back key nor outside touches close the dialog, so only the two buttons end
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The width is applied when the dialog is shown, at 80% of the screen: a 1080 px
                // screen gives (int) (1080 * 0.8f) = 864 px.
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                int screenWidth = DensityUtil.getScreenWidth(getContext());
                attributes.width = (int) (screenWidth * 0.8f);
                getWindow().setAttributes(attributes);
            }
        });
        initTimePicker();
    }

    /**
     * -1 hides the title. Any other value is treated as a string resource ID.
     */
    public void setTitleRes(int titleRes) {
        if (titleRes != -1) {
            titleTV.setTextRes(titleRes);
        } else {
            titleTV.setVisibility(View.GONE);
        }
    }

    public void setSubtitle(int subtitle) {
        if (subtitle != -1) {
            subtitleTV.setTextRes(subtitle);
        } else {
            subtitleTV.setVisibility(View.GONE);
        }
    }

    public void setTips(int subtitle) {
        if (subtitle != -1) {
            tipsTV.setTextRes(subtitle);
        } else {
            tipsTV.setVisibility(View.GONE);
        }
    }

    /**
     * The label text is resolved here from its resource ID and shown with a 10 dp offset. The
     * color is passed as a resource ID, not a resolved color.
     */
    public void setLabel(int label) {
        int textPrimaryColorId = R.color.text_primary;
        int dip2px = (int) DensityUtil.dip2px(getContext(), 10);
        valuePicker.setLabel(getContext().getString(label), dip2px, textPrimaryColorId);
    }

    /**
     * The width is the digit count of max, so min 30 and max 180 give count 3 and the midpoint 105
     * is selected as "105". Min 1 and max 10 give count 2 and select "05".
     */
    public void setRange(int min, int max) {
        if (max > min) {
            int count = String.valueOf(max).length();
            valuePicker.setRange(min, max, count, false);
            //设置默认选中的为最大值与最小值的中间位置
            String format = String.format(
                    Locale.getDefault(),
                    "%0" + count + "d",
                    (max + min) / 2
            );
            valuePicker.setSelected(format);//设置默认选中的值
        } else {
            // Equal, reversed or unset bounds (the builder's -1 defaults) fall back to 0–23 with
            // two digits and 12 selected.
            valuePicker.setRange(0, 23, 2, false);
            valuePicker.setSelected(String.valueOf(12));
        }
    }

    /**
     * The same zero-padded format as setRange is used, so the string matches the picker's items:
     * select 7 with count 2 gives "07".
     */
    public void setSelect(int select, int count) {
        valuePicker.setSelected(String.format(Locale.getDefault(), "%0" + (count) + "d", select));
    }

    /**
     * A -1 keeps the text the layout already gives that button.
     */
    private void setButtonText(
            int negativeStr, int positiveStr
    ) {
        if (positiveStr != -1) {
            positiveBtn.setText(positiveStr);
        }
        if (negativeStr != -1) {
            negativeBtn.setText(negativeStr);
        }
    }

    private void initTimePicker() {
        // Pixel sizes for the picker items come from 22 dp of padding and 24 dp of text size,
        // converted for the current screen density.
        int defaultItemPaddingHeight = (int) DensityUtil.dip2px(getContext(), 22);
        int defaultItemTextSize = (int) DensityUtil.dip2px(getContext(), 24);

        int textPrimary = R.color.text_primary;
        int textPrimaryColor = ThemeHelper.INSTANCE.getTextPrimaryColor();
        int textDisableColor = ThemeHelper.INSTANCE.getTextSecondaryColor();

        valuePicker.setTextSize(defaultItemTextSize, defaultItemPaddingHeight);
        // Colors are passed as resource IDs for the primary and secondary text states.
        valuePicker.setTextColor(textPrimary, R.color.text_secondary);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.isAutoDismiss = autoDismiss;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The dialog is passed in so the listener can dismiss it itself when auto-dismiss is off.
     */
    public interface TimePickerConfirmListener {
        void onConfirm(Dialog dialog, String value);
    }

    public interface TimePickerCancelListener {
        void onCancel(Dialog dialog);
    }

    /**
     * Every resource and number field starts at -1, meaning "not set". Auto-dismiss defaults to
     * true.
     */
    public static class Builder {
        private int titleStr = -1;
        private int subtitleStr = -1;
        private int tipsStr = -1;
        private int labelStr = -1;

        private int negativeStr = -1;
        private int positiveStr = -1;

        private int min = -1;
        private int max = -1;
        private int selectValue = -1;

        private TimePickerConfirmListener onConfirmListener;
        private TimePickerCancelListener onCancelListener;

        private boolean isAutoDismiss = true;

        private final Context context;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.titleStr = title;
            return this;
        }

        /**
         * No ordering is checked here. SingleValuePicker.setRange handles max not greater than min
         * by falling back to its default range.
         */
        public Builder setRange(int min, int max) {
            this.min = min;
            this.max = max;
            return this;
        }

        public Builder setSelect(int select) {
            this.selectValue = select;
            return this;
        }

        public Builder setLabel(int labelStr) {
            this.labelStr = labelStr;
            return this;
        }

        public Builder setSubtitles(int subtitle) {
            this.subtitleStr = subtitle;
            return this;
        }

        /**
         * This stores a string resource ID for the tips line. -1 hides it.
         */
        public Builder setTips(int subtitle) {
            this.tipsStr = subtitle;
            return this;
        }


        /**
         * Stores the button text resource ID and its listener together. The listener may be null,
         * and the button still works without one.
         */
        public Builder setNegativeButton(int negativeStr, TimePickerCancelListener cancelListener) {
            this.negativeStr = negativeStr;
            this.onCancelListener = cancelListener;
            return this;
        }

        public Builder setPositiveButton(int positiveStr, TimePickerConfirmListener confirmListener) {
            this.onConfirmListener = confirmListener;
            this.positiveStr = positiveStr;
            return this;
        }

        public Builder setAutoDismiss(boolean isAutoDismiss) {
            this.isAutoDismiss = isAutoDismiss;
            return this;
        }

        /**
         * Title, subtitle and tips are always applied, so any left at -1 are hidden. The label is
         * skipped when unset.
         */
        public SingleValuePicker create() {
            SingleValuePicker valuePicker = new SingleValuePicker(context);
            valuePicker.setTitleRes(titleStr);
            valuePicker.setSubtitle(subtitleStr);
            valuePicker.setTips(tipsStr);

            if (labelStr != -1) {
                valuePicker.setLabel(labelStr);
            }

            valuePicker.setCancelable(false);
            valuePicker.setAutoDismiss(isAutoDismiss);
            // setSelect runs after setRange, so it replaces the midpoint default. When the
            // builder's setSelect was never called, it passes -1.
            valuePicker.setRange(min, max);
            // The count comes from the builder's raw max, so it matches the padding setRange used
            // when max > min.
            int count = String.valueOf(max).length();
            valuePicker.setSelect(selectValue, count);

            valuePicker.setButtonText(negativeStr, positiveStr);

            valuePicker.setOnCancelListener(onCancelListener);
            valuePicker.setOnConfirmListener(onConfirmListener);
            return valuePicker;
        }
    }
}
