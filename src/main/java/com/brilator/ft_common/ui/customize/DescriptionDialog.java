/*
 * Shows a dialog with an optional title, a list of string pairs drawn by DescriptionItemAdapter in
 * a RecyclerView, and one confirm button. Builder stores the title id, list, button text, listener
 * and flags; create() applies them through private setters after the constructor has inflated the
 * layout and wired the views. With no title, the list gets larger top and bottom margins. Clicking
 * the button runs the listener and then dismisses, unless auto-dismiss is off.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.adapter.DescriptionItemAdapter;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicTextView;

import java.util.List;

import kotlin.Pair;

/**
 * @Description: 说明性文字弹窗
 */

public class DescriptionDialog extends Dialog {
    private MagicTextView tv_title;
    private RecyclerView recyclerView;
    private MagicTextView positiveBtn;
    /**
     * Defaults to false in the dialog itself; Builder.create() always sets it, and the Builder's
     * own default is true.
     */
    private boolean isAutoDismiss;
    private DescriptionItemAdapter itemAdapter;
    private DialogInterface onConfirmListener;

    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    /**
     * Private, so only Builder.create() attaches the listener.
     */
    private DescriptionDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public DescriptionDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.description_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public DescriptionDialog(Context context, int theme) {
        super(context, theme);
        setContentView(com.brilator.ft_common.R.layout.description_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }


    private void initViews() {
        DescriptionDialog dialog = this;
        // The click handler checks the listener and the auto-dismiss flag when the click happens,
        // so both can be set after initViews().
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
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
        // A vertical LinearLayoutManager and a fresh, empty adapter are attached here; rows appear
        // only once setDataList supplies data.
        recyclerView = findViewById(com.brilator.ft_common.R.id.description_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemAdapter = new DescriptionItemAdapter();
        recyclerView.setAdapter(itemAdapter);
        // Stretches the window to DensityUtil's screen width; the height wraps the list and
        // button.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = (int) (DensityUtil.getScreenWidth(getContext()));
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }


    /**
     * itemAdapter is created in initViews(), which every constructor calls, so the null check only
     * guards against a call that comes first.
     */
    private void setDataList(List<Pair<String, String>> dataList) {
        if (itemAdapter != null) {
            itemAdapter.setDataArray(dataList);
        }
    }

    /**
     * The id -1 hides the title and changes the list margins; any other id shows the title with
     * that text.
     */
    private void setTitleRes(int message) {
        if (message != -1) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setTextRes(message);
        } else {
            tv_title.setVisibility(View.GONE);
            //increase margin when title is gone
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            if (layoutParams != null) {
                // Both margins are set to 30dp, converted to pixels by DensityUtil.dip2px.
                layoutParams.bottomMargin = layoutParams.topMargin = (int) DensityUtil.dip2px(getContext(), 30.0F);
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    private void setAutoDismiss(boolean cancellable) {
        this.isAutoDismiss = cancellable;
    }

    /**
     * The id -1 keeps the layout's default button text.
     */
    private void setButtonText(int posStr) {
        if (posStr != -1) {
            positiveBtn.setTextRes(posStr);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * When true, only outside-tap closing is turned on; the back key stays disabled.
         */
        private boolean isCancelable;
        /**
         * If this stays null, create() skips setDataList and the list stays empty.
         */
        private List<Pair<String, String>> dataList;
        private DialogInterface onConfirmListener;
        /**
         * Holds a string resource id; -1 means no title.
         */
        private int titleStr = -1;
        private int positiveStr = -1;
        private boolean isAutoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 可通过是否创建标题{@link DescriptionDialog#setTitleRes(int)}来调整布局样式
         * @param titleRes 不为 -1 时生效
         */
        public Builder setTitle(int titleRes) {
            this.titleStr = titleRes;
            return this;
        }

        public Builder setDataArray(List<Pair<String, String>> items) {
            this.dataList = items;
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

        public Builder setCancelable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }

        public DescriptionDialog create() {
            DescriptionDialog dialog = new DescriptionDialog(context);
            if (dataList != null) {
                dialog.setDataList(dataList);
            }
            // Always called, so a builder without setTitle produces a hidden title and the 30dp
            // list margins.
            dialog.setTitleRes(titleStr);
            // The back key never cancels this dialog.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            // False leaves the constructor's setting, so outside taps do nothing.
            if (isCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setButtonText(positiveStr);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }
    }
}
