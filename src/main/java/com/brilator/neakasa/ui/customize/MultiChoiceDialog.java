/*
 * Shows a full-width multi-choice list in a dialog, whose confirm button the list adapter enables
 * or disables through a Boolean callback. Builder collects the title, choices, preselected
 * indexes, button texts, listeners and cancelability, and create() applies them to a fresh dialog
 * through private setters. Confirm hands the adapter's selected indexes and the dialog to the
 * listener without dismissing. The close button calls its listener and then always dismisses.
 */
package com.brilator.neakasa.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;
import com.brilator.neakasa.adapter.MultiChoiceAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MultiChoiceDialog extends Dialog {
    private TextView tv_title;
    private TextView positiveBtn;
    private TextView negativeBtn;
    /**
     * Receives the selected indexes; it must dismiss the dialog itself, since confirm does not.
     */
    private OnChoiceConfirmListener onConfirmListener;
    private View.OnClickListener onCancelListener;
    private MultiChoiceAdapter multiChoiceAdapter;

    /**
     * Private, so only create() sets it and callers go through the Builder.
     */
    private MultiChoiceDialog setOnConfirmListener(OnChoiceConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Takes a View.OnClickListener, so it overloads rather than overrides Dialog's cancel-listener
     * setter; it runs only when the close button is tapped.
     */
    private MultiChoiceDialog setOnCancelListener(View.OnClickListener onViewClickListener) {
        this.onCancelListener = onViewClickListener;
        return this;
    }

    public MultiChoiceDialog(@NonNull Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(R.layout.multi_choice_dialog_layout);
        // Outside touches do not dismiss by default; create() turns them on only for a cancelable
        // dialog.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public MultiChoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.multi_choice_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        positiveBtn = findViewById(R.id.positive_btn);
        RecyclerView rv = findViewById(R.id.choice_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter's Boolean directly sets whether the confirm button is enabled.
        multiChoiceAdapter = new MultiChoiceAdapter(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                positiveBtn.setEnabled(aBoolean);
                return null;
            }
        });
        rv.setAdapter(multiChoiceAdapter);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a confirm listener the button does nothing, not even dismiss.
                if (onConfirmListener != null) {
                    List<Integer> indexList = multiChoiceAdapter.getItemSelected();
                    onConfirmListener.onChoiceConfirm(indexList, MultiChoiceDialog.this);
                }
            }
        });
        negativeBtn = findViewById(R.id.close_btn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onClick(v);
                }
                // Dismisses after the listener, whether or not one was set.
                dismiss();
            }
        });
        tv_title = findViewById(R.id.title);
        // Stretches the window to the full screen width, with its height following the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DensityUtil.getScreenWidth(getContext());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

    }

    /**
     * @param choiceList    所有可选项
     * @param selectedIndex 默认选中的index
     */
    private void setChoiceList(List<String> choiceList, List<Integer> selectedIndex) {
        // Choice strings are set before the selected indexes.
        if (multiChoiceAdapter != null) {
            multiChoiceAdapter.setChoiceArray(choiceList);
            multiChoiceAdapter.setSelectIndex(selectedIndex);
        }
    }

    private void setTitle(String title) {
        // A null or empty title hides the title view instead of showing blank space.
        if (title != null && title.length() > 0) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }

    private void setButtonText(String negativeString, String positiveString) {
        // Null or empty texts leave the layout's own button labels in place.
        if (positiveString != null && positiveString.length() > 0) {
            positiveBtn.setText(positiveString);
        }
        if (negativeString != null && negativeString.length() > 0) {
            negativeBtn.setText(negativeString);
        }
    }

    public static class Builder {
        private final Context context;
        private String titleStr;
        private String positiveStr;
        private String negativeStr;
        private OnChoiceConfirmListener onConfirmListener;
        private View.OnClickListener onCancelListener;
        /**
         * Held by reference as passed to setChoiceList; setChoiceArray builds a new list instead.
         */
        private List<String> choicesList;
        private List<Integer> defaultSelectedIndex;
        private boolean isCancelable = false;

        public Builder(Context context) {

            this.context = context;
        }

        public MultiChoiceDialog.Builder setTitle(String title) {
            this.titleStr = title;
            return this;
        }

        // 直接设置多选的原数组以及选中项
        public MultiChoiceDialog.Builder setChoiceList(List<String> choiceList, List<Integer> defaultSelectedIndex) {
            this.defaultSelectedIndex = defaultSelectedIndex;
            this.choicesList = choiceList;
            return this;
        }

        // 设置数组以及默认选中项
        public MultiChoiceDialog.Builder setChoiceArray(String[] choiceArray, List<Integer> defaultSelectedIndex) {
            this.defaultSelectedIndex = defaultSelectedIndex;
            choicesList = new ArrayList<>();
            // Copies the array's elements into a new list, so later changes to the array are not
            // seen.
            choicesList.addAll(Arrays.asList(choiceArray));
            return this;
        }

        public MultiChoiceDialog.Builder setNegativeButton(String text, View.OnClickListener clickListener) {
            negativeStr = text;
            onCancelListener = clickListener;
            return this;
        }

        public MultiChoiceDialog.Builder setPositiveButton(String text, OnChoiceConfirmListener clickListener) {
            onConfirmListener = clickListener;
            positiveStr = text;
            return this;
        }

        public MultiChoiceDialog.Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public MultiChoiceDialog create() {
            // Always uses the single-argument constructor, and so the NoAnimDialog style.
            MultiChoiceDialog multiChoiceDialog = new MultiChoiceDialog(context);
            // A String argument selects the private setTitle(String) over Dialog's
            // setTitle(CharSequence), so the layout's title view is set rather than the window
            // title.
            multiChoiceDialog.setTitle(titleStr);
            // With no choices the adapter is left unfilled, and any preselected indexes are
            // ignored as well.
            if (choicesList != null) {
                multiChoiceDialog.setChoiceList(choicesList, defaultSelectedIndex);
            }

            multiChoiceDialog.setCancelable(isCancelable);
            // Only a cancelable dialog gets outside-touch dismissal; otherwise the constructor's
            // false stays.
            if (isCancelable) {
                multiChoiceDialog.setCanceledOnTouchOutside(true);
            }

            multiChoiceDialog.setButtonText(negativeStr, positiveStr);

            multiChoiceDialog.setOnCancelListener(onCancelListener);
            multiChoiceDialog.setOnConfirmListener(onConfirmListener);
            return multiChoiceDialog;
        }
    }

    public interface OnChoiceConfirmListener {
        /**
         * selectedIndex is the adapter's current selection; the dialog is passed so the listener
         * can dismiss it.
         */
        void onChoiceConfirm(List<Integer> selectedIndex, Dialog dialog);
    }
}
