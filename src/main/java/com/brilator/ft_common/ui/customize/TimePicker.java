/*
 * A dialog that lets the user pick an hour and a minute on two wheels, plus an AM/PM wheel in
 * 12-hour mode. The constructor inflates the layout, wires the close and confirm buttons, and
 * preselects the current time on the wheels. Confirm turns the wheel selections into a 24-hour
 * hour and a minute, passes them to the listener and dismisses. setSelectTime does the reverse: it
 * maps a 24-hour time back onto the wheels. Both directions depend on is24HourFormat, which is
 * fixed at construction.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilator.ft_common.ui.customize.date_selector.TimePickerConfirm;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicTextView;

import java.util.Calendar;
import java.util.Locale;

public class TimePicker extends Dialog {

	private final PickerView mWheelHour, mWheelMinutes;
	/**
	 * Fixed at construction. It decides whether the AM/PM wheel is shown and whether hours are
	 * converted to and from 12-hour form.
	 */
	private final boolean is24HourFormat;
	/**
	 * May stay null, in which case confirm only closes the dialog.
	 */
	private TimePickerConfirm confirmListener;
	private final MagicTextView titleTV;
	private final APMPickerView apmPickerView;

	public void setConfirmListener (TimePickerConfirm callback) {
		confirmListener = callback;
	}

	public void setTitle (String title) {
		titleTV.setText(title);
	}

	public TimePicker (Context context) {
		// Defaults to 24-hour mode with no title, since -1 means no title resource.
		this(context, true, -1);
	}

	public TimePicker (Context context, Boolean is24HourFormat, int title) {
		super(context, R.style.NoAnimDialog);
		setContentView(com.brilator.ft_common.R.layout.date_picker_layout);
		this.is24HourFormat = is24HourFormat;
		mWheelHour = findViewById(com.brilator.ft_common.R.id.hour_selector);
		mWheelMinutes = findViewById(com.brilator.ft_common.R.id.minute_selector);
		apmPickerView = findViewById(com.brilator.ft_common.R.id.apm_selector);
		titleTV = findViewById(com.brilator.ft_common.R.id.title);
		if (title != -1) {
			titleTV.setTextRes(title);
		}
		else {
			titleTV.setText("");
		}
		// Back presses and outside touches cannot close the dialog, so it closes only through its
		// buttons or a dismiss call.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		if (!is24HourFormat) {
			apmPickerView.setVisibility(View.VISIBLE);
		} else {
			apmPickerView.setVisibility(View.GONE);
		}

		TextView cancelBtn = findViewById(com.brilator.ft_common.R.id.close_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				TimePicker.this.dismiss();
			}
		});
		TextView confirmButton = findViewById(com.brilator.ft_common.R.id.positive_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View v) {
				if (confirmListener != null) {
					// getHour already returns the hour in 24-hour form, so the listener gets the
					// same range in both modes.
					confirmListener.onSelect(getHour(), getMinute());
				}
				TimePicker.this.dismiss();
			}
		});

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Stretches the dialog window to the full screen width.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(lp);

		// Runs after every wheel has been looked up, because initTimePicker configures them.
		initTimePicker();
	}

	private void initTimePicker () {
		final int TEXT_SIZE_NORMAL = (int) DensityUtil.dip2px(getContext(), 22);
		final int TEXT_SIZE_SELECT = (int) DensityUtil.dip2px(getContext(), 24);
		final int APM_TEXT_SIZE_NORMAL = (int) DensityUtil.dip2px(getContext(), 14);
		final int APM_TEXT_SIZE_SELECT = (int) DensityUtil.dip2px(getContext(), 16);
		DensityUtil.dip2px(getContext(), 10);
		int textColorResId = R.color.text_primary;
		int textColorNormalId = R.color.text_secondary;
		mWheelHour.setTextSize(TEXT_SIZE_SELECT, TEXT_SIZE_NORMAL);
		mWheelHour.setTextColor(textColorResId, textColorNormalId);
		if (is24HourFormat) {
			mWheelHour.setRange(0, 23, 2, false);
		} else {
			apmPickerView.setTextSize(APM_TEXT_SIZE_SELECT, APM_TEXT_SIZE_NORMAL);
			mWheelHour.setRange(0, 11, 2, false);
		}
		// Preselects the current time. In 12-hour mode, 15:40 selects PM (index 1), hour "03" and
		// minute "40".
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (!is24HourFormat) {
			apmPickerView.setSelected(hour >= 12 ? 1 : 0);
			hour %= 12;
		}
		// Selection matches by wheel text, so the hour is zero-padded to two digits, e.g. 7
		// becomes "07".
		mWheelHour.setSelected(String.format(Locale.getDefault(), "%02d", hour));

		mWheelMinutes.setTextSize(TEXT_SIZE_SELECT, TEXT_SIZE_NORMAL);
		mWheelMinutes.setTextColor(textColorResId, textColorNormalId);
		mWheelMinutes.setRange(0, 59, 2, false);
		int minute = cal.get(Calendar.MINUTE);
		mWheelMinutes.setSelected(String.format(Locale.getDefault(), "%02d", minute));

	}

	private int getHour () {
		// The wheel holds a two-digit string, which parses back to an int, e.g. "03" gives 3.
		int selectedHour = Integer.parseInt(mWheelHour.getSelected());
		int hour = selectedHour;
		if (!is24HourFormat) {
			// index 1 of the AM/PM wheel is PM
			if (apmPickerView.getSelectedIndex() == 1) {
				// With PM selected, wheel "03" gives 15, and "11" gives 23.
				hour += 12;
				// Guards the case where the hour wheel yields 12 with PM, turning 24 into 0.
				if (hour == 24) {
					hour = 0;
				}
			}
		}
		return hour;
	}

	private int getMinute () {
		return Integer.parseInt(mWheelMinutes.getSelected());
	}

	public void setSelectTime(int hour, int min) {

		// In 24-hour mode, hours of 24 and above wrap to 0 and negative hours become 0. Minutes
		// are clamped to 0..59, so (25, 70) selects "00" and "59".
		if (is24HourFormat) {
			if (hour >= 24) {
				hour = 0;
			}
			if (hour <= 0) {
				hour = 0;
			}
			if (min < 0) {
				min = 0;
			} else if (min > 59) {
				min = 59;
			}
			mWheelHour.setSelected(String.format(Locale.getDefault(), "%02d",(hour)));
			mWheelMinutes.setSelected(String.format(Locale.getDefault(), "%02d",(min)));
		} else {
			// In 12-hour mode, hours are clamped rather than wrapped, so 30 becomes 23 and shows
			// as 11 PM.
			if (hour < 0) {
				hour = 0;
			}
			if (hour > 23) {
				hour = 23;
			}
			boolean am = true;
			// Hours of 12 and above become PM minus 12, e.g. 15 becomes 3 PM, while 0 to 11 stay AM.
			if (hour >= 12) {
				hour -= 12;
				am = false;
			}
			if (min > 59) {
				min = 59;
			}
			if (min < 0) {
				min = 0;
			}
			// The AM/PM wheel is set before the hour wheel so both show the same half of the day.
			if (am) {
				apmPickerView.setSelected(0);
			} else {
				apmPickerView.setSelected(1);
			}
			mWheelHour.setSelected(String.format(Locale.getDefault(), "%02d",(hour)));
			mWheelMinutes.setSelected(String.format(Locale.getDefault(), "%02d", min));
		}
	}

	@Override
	public void dismiss () {
		super.dismiss();
	}

}
