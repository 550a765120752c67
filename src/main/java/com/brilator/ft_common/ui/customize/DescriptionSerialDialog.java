/*
 * Shows a dialog that reuses the description layout to list plain strings with
 * DescriptionSerialItemAdapter, under an optional title and above one confirm button. Unlike the
 * resource-id variant, the title and button text are passed as strings, and null or empty means
 * "not set". Builder collects the values and create() applies them through private setters after
 * the constructor has bound the views. Clicking the button calls the listener and then dismisses,
 * unless auto-dismiss is off.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.adapter.DescriptionSerialItemAdapter;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;

import java.util.List;

/**
 * @Description: 说明性文字弹窗
 */

public class DescriptionSerialDialog extends Dialog {
    private TextView tv_title;
    private RecyclerView recyclerView;
    private TextView positiveBtn;
    /**
     * The dialog's own default is false; Builder.create() always overwrites it, with the Builder's
     * default of true.
     */
    private boolean isAutoDismiss;
    private DescriptionSerialItemAdapter itemAdapter;
    private DialogInterface onConfirmListener;

    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    /**
     * Private; only Builder.create() sets the listener.
     */
    private DescriptionSerialDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public DescriptionSerialDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        // The same layout as DescriptionDialog, so the view ids looked up in initViews() must
        // exist in it.
        setContentView(com.brilator.ft_common.R.layout.description_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public DescriptionSerialDialog(Context context, int theme) {
        super(context, theme);
        setContentView(com.brilator.ft_common.R.layout.description_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }


    private void initViews() {
        DescriptionSerialDialog dialog = this;
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        // The click handler reads the listener and the flag only when clicked, so values set later
        // by create() take effect.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(dialog);
                }
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
        tv_title = findViewById(com.brilator.ft_common.R.id.title);
        recyclerView = findViewById(com.brilator.ft_common.R.id.description_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; setDataList fills it.
        itemAdapter = new DescriptionSerialItemAdapter();
        recyclerView.setAdapter(itemAdapter);
        // The window takes DensityUtil's screen width and wraps its height.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = (int) (DensityUtil.getScreenWidth(getContext()));
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }


    private void setDataList(List<String> dataList) {
        if (itemAdapter != null) {
            itemAdapter.setDataArray(dataList);
        }
    }

    private void setTitle(String message) {
        // A null or empty title hides the title view and gives the list 30dp top and bottom
        // margins instead.
        if (message != null && message.length() > 0) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(message);
        } else {
            tv_title.setVisibility(View.GONE);
            //increase margin when title is gone
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = layoutParams.topMargin = (int) DensityUtil.dip2px(getContext(), 30.0F);
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    private void setAutoDismiss(boolean cancellable) {
        this.isAutoDismiss = cancellable;
    }

    /**
     * A null or empty string keeps the layout's button text.
     */
    private void setButtonText(String posStr) {
        if (posStr != null && posStr.length() > 0) {
            positiveBtn.setText(posStr);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * True only enables closing by an outside tap; the back key stays disabled.
         */
        private boolean isCancelable;
        private List<String> dataList;
        private DialogInterface onConfirmListener;
        /**
         * Null by default, so the title is hidden unless setTitle gives a non-empty string.
         */
        private String titleStr;
        private String positiveStr;
        private boolean isAutoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String titleStr) {
            this.titleStr = titleStr;
            return this;
        }

        public Builder setDataArray(List<String> items) {
            this.dataList = items;
            return this;
        }

        public Builder setPositiveButton(String posStr, DialogInterface listener) {
            this.onConfirmListener = listener;
            this.positiveStr = posStr;
            return this;
        }

        public Builder setAutoDismiss(boolean cancelable) {
            this.isAutoDismiss = cancelable;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }

        public DescriptionSerialDialog create() {
            DescriptionSerialDialog dialog = new DescriptionSerialDialog(context);
            if (dataList != null) {
                dialog.setDataList(dataList);
            }
            // Always called, so a missing title also changes the list margins.
            dialog.setTitle(titleStr);
            // The back key is disabled for every dialog built here.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            if (isCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setButtonText(positiveStr);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }
    }
}
