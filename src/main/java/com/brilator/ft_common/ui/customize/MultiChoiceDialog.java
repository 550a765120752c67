/*
 * Shows a dialog listing text choices in a RecyclerView where the user can pick several, and is
 * built through the nested Builder. The Builder gathers the title, the choices (a string list or a
 * string-array resource), the default selection, the button texts and the listeners, and create()
 * applies them through the dialog's private setters. The adapter's callback enables or disables
 * the confirm button as the selection changes. Confirm hands the selected indexes and the dialog
 * to its listener without dismissing, while close calls its listener and then dismisses. replace()
 * reloads the array resource so the choice labels can be refreshed in place.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.R;
import com.brilator.ft_common.adapter.MultiChoiceAdapter;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.magic.protocol.TextReplaceable;
import com.brilator.magic.resource_manager.TextResManager;
import com.brilator.magic.widgets.MagicTextView;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MultiChoiceDialog extends Dialog implements TextReplaceable {
    private MagicTextView tv_title;
    private MagicTextView positiveBtn;
    private MagicTextView negativeBtn;
    private OnChoiceConfirmListener onConfirmListener;
    private View.OnClickListener onCancelListener;
    private MultiChoiceAdapter multiChoiceAdapter;
    /**
     * -1 means the choices did not come from an array resource, so replace() has nothing to
     * reload.
     */
    private int choiceArrayResId = -1;

    public MultiChoiceDialog(Context context) {
        super(context, com.brilator.ft_resources.R.style.NoAnimDialog);
        setContentView(R.layout.multi_choice_dialog_layout);
        setCanceledOnTouchOutside(false);
        // initViews looks up views in the layout, so it must run after setContentView.
        initViews();
    }

    public MultiChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.multi_choice_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private MultiChoiceDialog setOnConfirmListener(final OnChoiceConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    private MultiChoiceDialog setOnCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    private void initViews() {
        positiveBtn = findViewById(R.id.positive_btn);
        RecyclerView rvChoiceList = findViewById(R.id.choice_list);
        rvChoiceList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reports a boolean, and the confirm button's enabled state follows it.
        // Returning null is the value the callback's return type asks for.
        multiChoiceAdapter = new MultiChoiceAdapter(aBoolean -> {
            positiveBtn.setEnabled(aBoolean);
            return null;
        });
        rvChoiceList.setAdapter(multiChoiceAdapter);

        // Nothing happens on confirm when no listener is set, and the dialog stays open, so the
        // listener decides whether to dismiss it.
        positiveBtn.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                List<Integer> selectedIndexList = multiChoiceAdapter.getItemSelected();
                onConfirmListener.onChoiceConfirm(selectedIndexList, MultiChoiceDialog.this);
            }
        });

        negativeBtn = findViewById(R.id.close_btn);
        // The dialog is dismissed after the cancel listener runs, and also when no listener was
        // set.
        negativeBtn.setOnClickListener(v -> {
            if (onCancelListener != null) {
                onCancelListener.onClick(v);
            }
            dismiss();
        });

        tv_title = findViewById(R.id.title);

        // The window is stretched to the full screen width, and its height wraps the content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtil.getScreenWidth(getContext());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }


    /**
     * The choices are set before the selected indexes so the indexes refer to the new list.
     */
    private void setChoiceList(List<String> choiceList, List<Integer> defaultSelect) {
        if (multiChoiceAdapter != null) {
            multiChoiceAdapter.setChoiceArray(choiceList);
            multiChoiceAdapter.setSelectIndex(defaultSelect);
        }
    }

    /**
     * The id is kept so replace() can reload the same array later. An id of -1 stores the value
     * but leaves the adapter untouched.
     */
    private void setChoiceArrayResId(int choiceArrayResId, List<Integer> defaultSelect) {
        this.choiceArrayResId = choiceArrayResId;
        if (choiceArrayResId != -1) {
            String[] choiceArray = TextResManager.get().getRes().getStringArray(choiceArrayResId);
            if (multiChoiceAdapter != null) {
                multiChoiceAdapter.setChoiceArray(Arrays.asList(choiceArray));
                multiChoiceAdapter.setSelectIndex(defaultSelect);
            }
        }
    }

    /**
     * Uses updateChoiceArray and does not call setSelectIndex, so only the labels are reloaded.
     */
    @Override
    public void replace() {
        if (choiceArrayResId != -1) {
            String[] choiceArray = TextResManager.get().getRes().getStringArray(choiceArrayResId);
            if (multiChoiceAdapter != null) {
                multiChoiceAdapter.updateChoiceArray(Arrays.asList(choiceArray));
            }
        }
    }

    /**
     * -1 hides the title instead of showing empty text.
     */
    private void setTitleRes(int titleResId) {
        if (titleResId != -1) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setTextRes(titleResId);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    /**
     * Passing -1 for either button keeps that button's text from the layout.
     */
    private void setButtonText(int negativeBtnRes, int positiveBtnRes) {
        if (positiveBtnRes != -1) {
            positiveBtn.setTextRes(positiveBtnRes);
        }
        if (negativeBtnRes != -1) {
            negativeBtn.setTextRes(negativeBtnRes);
        }
    }


    public static class Builder {
        private final Context context;
        private OnChoiceConfirmListener onConfirmListener;
        private View.OnClickListener onCancelListener;
        private int choiceArrayResId = -1;
        private int titleStr = -1;
        private List<String> choicesList = null;
        private int negativeStr = -1;
        private int positiveStr = -1;
        /**
         * Both choice setters write this field, so the last call decides the default selection.
         */
        private List<Integer> defaultSelectedIndex;
        private boolean isCancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int str) {
            this.titleStr = str;
            return this;
        }

        public Builder setChoiceList(List<String> choiceList, List<Integer> defaultSelectIndex) {
            this.defaultSelectedIndex = defaultSelectIndex;
            this.choicesList = choiceList;
            return this;
        }

        public Builder setChoiceArrayResId(int choiceArrayResId, List<Integer> defaultSelectIndex) {
            this.choiceArrayResId = choiceArrayResId;
            this.defaultSelectedIndex = defaultSelectIndex;
            return this;
        }

        public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
            this.negativeStr = textRes;
            this.onCancelListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, OnChoiceConfirmListener listener) {
            this.onConfirmListener = listener;
            this.positiveStr = textRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }


        /**
         * If both a list and an array resource are set, the resource is applied second and
         * overrides the list. When cancelable is true, touching outside also cancels; when false,
         * the constructor's non-cancelling setting stays.
         */
        public MultiChoiceDialog create() {
            MultiChoiceDialog multiChoiceDialog = new MultiChoiceDialog(context);
            multiChoiceDialog.setTitleRes(titleStr);
            if (choicesList != null) {
                multiChoiceDialog.setChoiceList(choicesList, defaultSelectedIndex);
            }
            if (choiceArrayResId != -1) {
                multiChoiceDialog.setChoiceArrayResId(choiceArrayResId, defaultSelectedIndex);
            }
            multiChoiceDialog.setCancelable(isCancelable);
            if (isCancelable) {
                multiChoiceDialog.setCanceledOnTouchOutside(true);
            }
            multiChoiceDialog.setButtonText(negativeStr, positiveStr);
            multiChoiceDialog.setOnCancelListener(onCancelListener);
            multiChoiceDialog.setOnConfirmListener(onConfirmListener);
            return multiChoiceDialog;
        }
    }

    /**
     * The callback receives the dialog so that the listener can dismiss it after reading the
     * selected indexes.
     */
    public interface OnChoiceConfirmListener {
        void onChoiceConfirm(List<Integer> selectedIndex, Dialog dialog);
    }
}
