/*
 * Shows a full-width dialog whose radio group picks a water level from 0 to 3, where 0 is the
 * water_off button. The Builder stores the title, preselected level, cancelability and listener.
 * Its create() applies them in an order that matters: updateValue checks the preselected button
 * before the listener is attached. Tapping a level button dismisses the dialog and reports the
 * matching number. updateValue is public, so callers can move the selection after creation.
 */
package com.brilator.neakasa.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;

public class WaterChoiceDialog extends Dialog {
    private TextView tv_title;
    private RadioGroup waterLevelGroup;
    private OnChoiceConfirmListener onConfirmListener;
    private WaterChoiceDialog setOnConfirmListener(OnChoiceConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public WaterChoiceDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.water_choice_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public WaterChoiceDialog(Context context, int cueType) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.water_choice_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        waterLevelGroup = (RadioGroup)findViewById(R.id.water_level_group);
        waterLevelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Dismisses before mapping the id, so the listener runs once the dialog is
                // closing. This also runs when updateValue changes the checked button, because
                // RadioGroup.check notifies this listener.
                dismiss();
                // Any id other than the three level buttons, such as water_off, reports 0.
                int waterLevel = 0;
                switch (checkedId) {
                    case R.id.water_level_low:
                        waterLevel = 1;
                        break;
                    case R.id.water_level_medium:
                        waterLevel = 2;
                        break;
                    case R.id.water_level_high:
                        waterLevel = 3;
                        break;
                    default:
                }
                if (onConfirmListener!= null){
                    onConfirmListener.onChoiceConfirm(waterLevel);
                }
            }
        });

        tv_title = (TextView)findViewById(R.id.title);
        WindowManager.LayoutParams dlgParams = getWindow().getAttributes();
        dlgParams.width = DensityUtil.getScreenWidth(getContext());
        dlgParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(dlgParams);
    }

    public void updateValue(int waterLevel){
        // Clamps the level to 0..3; for example, 5 selects the high button and -2 selects
        // water_off.
        waterLevel = waterLevel < 0 ? 0 : waterLevel;
        waterLevel = waterLevel > 3 ? 3 : waterLevel;

        // Level 0 keeps this default and checks water_off.
        int buttonViewId = R.id.water_off;
        if (waterLevel == 1) {
            buttonViewId = R.id.water_level_low;
        } else if (waterLevel == 2) {
            buttonViewId = R.id.water_level_medium;
        } else if (waterLevel == 3) {
            buttonViewId = R.id.water_level_high;
        }
        // RadioGroup.check notifies the change listener when the checked id changes. Calling this
        // on a showing dialog with a new level therefore dismisses it and reports that level.
        waterLevelGroup.check(buttonViewId);
    }

    private void setTitle(String title){
        // A null or empty title sets the view to GONE, so it takes no space.
        if (title!= null && title.length()>0){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }else {
            tv_title.setVisibility(View.GONE);
        }
    }

    public interface OnChoiceConfirmListener {
        void onChoiceConfirm(int waterValue);
    }

    public static class Builder{
        private final Context context;
        private String titleStr;
        /**
         * Defaults to 0, so without setSelectedValue the water_off button starts checked.
         */
        private int selectedValue;
        /**
         * Defaults to false, giving a dialog that neither the back key nor an outside touch
         * closes.
         */
        private boolean isCancelable;
        private OnChoiceConfirmListener onConfirmListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setTitle(String titleStr){
            this.titleStr = titleStr;
            return this;
        }

        public Builder setSelectedValue(int selectedValue){
            this.selectedValue = selectedValue;
            return this;
        }

        public Builder setPositiveButton(OnChoiceConfirmListener onConfirmListener){
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setCancelable(boolean isCancelable){
            this.isCancelable = isCancelable;
            return this;
        }

        public WaterChoiceDialog create(){
            WaterChoiceDialog dialog = new WaterChoiceDialog(context);
            dialog.setTitle(titleStr);
            dialog.setCancelable(isCancelable);
            dialog.updateValue(selectedValue);
            // Outside-touch canceling is enabled only for cancelable dialogs; otherwise the
            // constructor's false setting stays.
            if (isCancelable){
                dialog.setCanceledOnTouchOutside(true);
            }
            // Attached after updateValue, so the change notice caused by the preselecting check
            // finds no listener and reports nothing.
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }
    }
}
