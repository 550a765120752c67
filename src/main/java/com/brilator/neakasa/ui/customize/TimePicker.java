/*
 * Shows a dialog with two PickerView wheels for hour (0–23) and minute (0–59), both preselected to
 * the current local time. The constructor inflates the layout, finds the wheels and title, wires
 * the cancel and confirm buttons, and then sets up the wheels in initTimePicker. Confirming parses
 * each wheel's selected text to an int and passes the pair to the TimePickerConfirm given to
 * setConfirmListener, then dismisses; cancelling only dismisses.
 */
package com.brilator.neakasa.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.date_selector.TimePickerConfirm;
import com.brilator.neakasa.util.multi_language.Res;
import com.brilator.sakura.ThemeHelper;
import com.brilator.sakura.widgets.TintTextView;

import java.util.Calendar;

public class TimePicker extends Dialog {

    private final PickerView mWheelHour;
    private final PickerView mWheelMinutes;
    private final TintTextView titleTV;
    /**
     * Null until setConfirmListener is called; without it the confirm button just closes the
     * dialog and reports no time.
     */
    private TimePickerConfirm confirmListener;
    public TimePicker(@NonNull Context context){
        this(context,"");
    }
    public TimePicker(@NonNull Context context,String title) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.date_picker_layout);
        mWheelHour = findViewById(R.id.hour_selector);
        mWheelMinutes = findViewById(R.id.minute_selector);
        titleTV = findViewById(R.id.title);
        titleTV.setText(title);
        // Both the back key and outside taps are disabled, so only the two buttons or a dismiss
        // from code close the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        TextView cancel = findViewById(R.id.close_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView know = findViewById(R.id.positive_btn);
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels are read before dismiss, so the reported values are the ones on
                // screen when confirm is tapped.
                if (confirmListener!=null){
                    confirmListener.onSelect(getHour(),getMinute());
                }
                dismiss();
            }
        });

        // Runs on every show and resets the window width to wrap its content, so the window is
        // only as wide as the picker layout needs.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 改Dialog的宽度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                ViewGroup.LayoutParams layoutParams = lp;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(lp);
            }
        });

        initTimePicker();
    }

    //时间选择确认
    public void setConfirmListener(TimePickerConfirm confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setTitle(String title){
        titleTV.setText(title);
    }

    private void  initTimePicker(){

        int wheelItemHeight = (int)DensityUtil.dip2px(getContext(), 22);
        int wheelItemTextSize = (int) DensityUtil.dip2px(getContext(), 24);
        int wheelItemLabelSize = (int)DensityUtil.dip2px(getContext(), 10);
        int primaryTextColor = ThemeHelper.getTextPrimaryColor(getContext());
        int secondTextColor = ThemeHelper.getSecondTextColor(getContext());

        mWheelHour.setTextSize(wheelItemTextSize, wheelItemHeight);
        mWheelHour.setTextColor(primaryTextColor, secondTextColor);
        mWheelHour.setLabel(Res.string(R.string.hour),wheelItemLabelSize,primaryTextColor);
        mWheelHour.setRange(0, 23,2,false);
        // One Calendar feeds both wheels, so hour and minute come from the same instant. For
        // example, at 14:05 the hour wheel starts on 14 and the minute wheel on 5. HOUR_OF_DAY
        // runs 0–23, which matches the hour range set above.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        mWheelHour.setSelected(calendar.get(Calendar.HOUR_OF_DAY));

        mWheelMinutes.setTextSize(wheelItemTextSize, wheelItemHeight);
        mWheelMinutes.setTextColor(primaryTextColor, secondTextColor);
        mWheelMinutes.setLabel(Res.string(R.string.minute),wheelItemLabelSize,primaryTextColor);
        mWheelMinutes.setRange(0, 59,2,false);
        mWheelMinutes.setSelected(calendar.get(Calendar.MINUTE));
    }

    private int getHour(){
        // Integer.parseInt throws NumberFormatException if the wheel's selected text is not a
        // plain decimal number.
        return Integer.parseInt(mWheelHour.getSelected());
    }

    private int getMinute(){
        return Integer.parseInt(mWheelMinutes.getSelected());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }



}
