/*
 * Shows a full-width list dialog where tapping a choice closes the dialog and passes the choice's
 * index to a listener. Instances are made only through Builder.create, which builds the dialog,
 * sets the title, gives the adapter choices from whichever sources were set along with a
 * preselected index, and applies the cancel behaviour. When the choices come from a string-array
 * resource, replace reloads them so the list follows a text-resource change.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.adapter.SingleChoiceAdapter;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.resource_manager.TextResManager;
import com.brilator.magic.widgets.MagicTextView;

import java.util.Arrays;
import java.util.List;

public class SingleChoiceDialog extends Dialog implements TextReplaceable {
    private SingleChoiceAdapter singleChoiceAdapter;
    private OnChoiceConfirmListener onConfirmListener;
    private MagicTextView tv_title;
    /**
     * -1 means no string-array resource has been given, and replace reloads only when this holds
     * an id.
     */
    private int choiceArrayRes = -1;

    /**
     * The content view must be set before initViews, which looks up its views by id. Touches
     * outside do not close the dialog unless the builder enables it.
     */
    private SingleChoiceDialog(Context context) {
        super(context, com.brilator.ft_resources.R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.single_choice_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private SingleChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.single_choice_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private SingleChoiceDialog setOnConfirmListener(OnChoiceConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    private void initViews() {
        RecyclerView rv_choices = findViewById(com.brilator.ft_common.R.id.choice_list);
        //将RecyclerView显示为列表样式
        rv_choices.setLayoutManager(new LinearLayoutManager(getContext()));
        //选中后关闭对话框并回调
        singleChoiceAdapter = new SingleChoiceAdapter(index -> {
            // Dismisses before calling back, so the listener runs after the dialog has begun
            // closing; the lambda's return value is null.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onChoiceConfirm(index);
            }
            return null;
        });
        rv_choices.setAdapter(singleChoiceAdapter);
        tv_title = findViewById(com.brilator.ft_common.R.id.title);
        //设置窗口尺寸
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //宽度为屏幕宽度
        lp.width = DensityUtil.getScreenWidth(getContext());
        //高度自适应
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is set to the full screen width, with its height taken from the content.
        getWindow().setAttributes(lp);
    }

    private void setChoiceList(List<String> choices, int checkedItem) {
        if (singleChoiceAdapter != null) {
            singleChoiceAdapter.setChoiceArray(choices);
            singleChoiceAdapter.setSelectIndex(checkedItem);
        }
    }

    private void setChoiceListRes(List<Integer> choicesRes, int checkedItem) {
        if (singleChoiceAdapter != null) {
            singleChoiceAdapter.setChoiceArrayRes(choicesRes);
            singleChoiceAdapter.setSelectIndex(checkedItem);
        }
    }

    /**
     * Stores the id so replace can reload the array later; the array is read through
     * TextResManager rather than the context's resources.
     */
    private void setChoiceResId(int choicesArrayRes, int checkedItem) {
        this.choiceArrayRes = choicesArrayRes;
        if (this.choiceArrayRes != -1) {
            final String[] arr = TextResManager.get().getRes().getStringArray(choiceArrayRes);
            if (singleChoiceAdapter != null) {
                singleChoiceAdapter.setChoiceArray(Arrays.asList(arr));
                singleChoiceAdapter.setSelectIndex(checkedItem);
            }
        }
    }

    /**
     * -1 hides the title; any other value is used as a text resource id and the title is shown.
     */
    private void setTitleRes(int title) {
        if (title != -1) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setTextRes(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    public interface OnChoiceConfirmListener {
        void onChoiceConfirm(int index);
    }

    @Override
    public void replace() {
        // Uses updateChoiceArray rather than setChoiceArray and leaves the selected index
        // untouched.
        if (this.choiceArrayRes != -1) {
            final String[] arr = TextResManager.get().getRes().getStringArray(choiceArrayRes);
            if (singleChoiceAdapter != null) {
                singleChoiceAdapter.updateChoiceArray(Arrays.asList(arr));
            }
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * -1 marks the title and array id as unset; defaultSelectedIndex starts at 0.
         */
        private int titleStr = -1, choiceArrayResId = -1, defaultSelectedIndex;
        private List<Integer> choicesResList;
        private boolean isCancelable;
        private List<String> choicesList;
        private OnChoiceConfirmListener onConfirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleStr) {
            this.titleStr = titleStr;
            return this;
        }

        /**
         * Each choice setter also overwrites defaultSelectedIndex, so the checkedItem from the
         * last call is used for every source.
         */
        public Builder setChoiceListRes(Integer[] choicesResArr, int checkedItem) {
            this.defaultSelectedIndex = checkedItem;
            this.choicesResList = Arrays.asList(choicesResArr);
            return this;
        }

        public Builder setChoiceArrayRes(int choicesArrayResId, int checkedItem) {
            this.choiceArrayResId = choicesArrayResId;
            this.defaultSelectedIndex = checkedItem;
            return this;
        }

        public Builder setOnConfirmListener(OnChoiceConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Sources are applied in this order: string list, resource-id list, array resource, each
         * with the same preselected index.
         */
        public SingleChoiceDialog create() {
            SingleChoiceDialog dialog = new SingleChoiceDialog(context);
            dialog.setTitleRes(titleStr);
            if (choicesList != null) {
                dialog.setChoiceList(choicesList, defaultSelectedIndex);
            }
            if (choicesResList != null) {
                dialog.setChoiceListRes(choicesResList, defaultSelectedIndex);
            }
            if (choiceArrayResId != -1) {
                dialog.setChoiceResId(choiceArrayResId, defaultSelectedIndex);
            }
            // isCancelable is false by default, which blocks back-press cancel; true also enables
            // cancelling on an outside touch, overriding the constructor's false.
            dialog.setCancelable(isCancelable);
            if (isCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnConfirmListener(onConfirmListener);

            return dialog;
        }
    }
}
