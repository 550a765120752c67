/*
 * Shows a full-width dialog in which the user taps one string option from a list, with an optional
 * title above it. Callers set it up through the nested Builder, whose create() builds the dialog
 * and passes the title, options, default index, cancel behaviour and listener into it through
 * private setters. A tap on an option reaches the SingleOptionAdapter callback, which dismisses
 * the dialog and then passes the chosen index to the OnChoiceConfirmListener.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.adapter.SingleOptionAdapter;
import com.brilator.ft_common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 样式：带标题或不带标题的列表选择器。
 * <p>
 * 含字段
 * <ul>
 *     <li>标题</li>
 *     <li>选项列表</li>
 * </ul>
 */
public class SingleOptionsDialog extends Dialog {
    private OnChoiceConfirmListener onConfirmListener;
    private TextView tv_title;
    private SingleOptionAdapter singleChoiceAdapter;

    /**
     * This is private, so only Builder.create sets the listener, and it does so after the list
     * exists. A null listener is allowed because the tap callback checks for it.
     */
    private SingleOptionsDialog setOnConfirmListener(OnChoiceConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Builder always uses this constructor, so built dialogs get the NoAnimDialog style.
     * Outside-touch dismissal stays off unless Builder later turns it on.
     */
    public SingleOptionsDialog(Context context) {
        super(context, com.brilator.ft_resources.R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.single_option_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Does the same setup as the other constructor but with a caller-chosen theme.
     */
    public SingleOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.single_option_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        RecyclerView choiceList = findViewById(com.brilator.ft_common.R.id.choice_list);
        choiceList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is kept in a field so that setChoiceList can feed it later. The callback
        // dismisses before it notifies, so the listener runs after the close is requested.
        // Returning null satisfies Kotlin's Unit return type from Java.
        choiceList.setAdapter(singleChoiceAdapter = new SingleOptionAdapter(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onChoiceConfirm(integer);
                }
                return null;
            }
        }));
        tv_title = findViewById(com.brilator.ft_common.R.id.title);
        // The window is set once at construction to the full screen width, and its height follows
        // the list content.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DensityUtil.getScreenWidth(getContext());
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }

    /**
     * The adapter is assigned in initViews, which both constructors call, so the guard always
     * passes after construction. defaultSelect is passed on without any range check here.
     */
    private void setChoiceList(List<String> choiceList, int defaultSelect) {
        if (singleChoiceAdapter != null) {
            singleChoiceAdapter.setChoiceArray(choiceList);
            singleChoiceAdapter.setSelectIndex(defaultSelect);
        }
    }

    /**
     * This private String overload is separate from Dialog's setTitle(CharSequence), and Builder
     * calls this one. A null or empty title makes the view GONE, so it takes no space.
     */
    private void setTitle(String title) {
        if (title != null && title.length() > 0) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the Integer index that the adapter reports for the tapped option.
     */
    public interface OnChoiceConfirmListener {
        void onChoiceConfirm(int selectIndex);
    }

    /**
     * Holds settings until create(), and each setter returns the builder for chaining. The
     * defaults are no title (hidden), default index 0 and not cancelable.
     */
    public static class Builder {
        private final Context context;
        private String titleStr;
        private List<String> choicesList;
        private OnChoiceConfirmListener onConfirmListener;
        private int defaultSelectedIndex;
        private boolean isCancelable;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitle(String titleRes) {
            this.titleStr = titleRes;
            return this;
        }

        /**
         * Keeps the caller's list reference, so changes made to that list before create() are
         * still seen.
         */
        public Builder setChoiceList(List<String> choiceList, int defaultSelectIndex) {
            this.defaultSelectedIndex = defaultSelectIndex;
            this.choicesList = choiceList;
            return this;
        }

        /**
         * Copies the array into a new ArrayList, which the builder then owns. A null array throws
         * NullPointerException from Arrays.asList.
         */
        public Builder setChoiceArray(String[] choiceArray, int defaultSelectIndex) {
            this.defaultSelectedIndex = defaultSelectIndex;
            choicesList = new ArrayList<>();
            choicesList.addAll(Arrays.asList(choiceArray));
            return this;
        }

        public Builder setOnConfirmListener(OnChoiceConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setCancelable(boolean b) {
            isCancelable = b;
            return this;
        }

        /**
         * If no choices were set, the adapter is never given a list. When cancelable is false,
         * outside touches stay disabled from the constructor; when it is true, both the back key
         * and outside touches can close the dialog.
         */
        public SingleOptionsDialog create() {
            SingleOptionsDialog dialog = new SingleOptionsDialog(context);
            dialog.setTitle(titleStr);
            if (choicesList != null) {
                dialog.setChoiceList(choicesList, defaultSelectedIndex);
            }
            dialog.setCancelable(isCancelable);
            if (isCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }
    }
}
