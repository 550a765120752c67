/*
 * Builds a text-entry dialog with a title, an edit field and two buttons, set up through Builder.
 * Builder keeps resource ids, using -1 for "not set", and create() passes them to private setters
 * that skip or hide a view on -1. The positive button hands the typed text and the dialog to the
 * confirm listener without dismissing. The negative button calls its listener and then dismisses.
 * Both buttons clear focus and hide the soft keyboard.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicTextView;

public class EditDialog extends Dialog {
    private MagicTextView positiveBtn;
    private MagicTextView negativeBtn;
    private OnEditConfirmListener onConfirmListener;
    private View.OnClickListener onCancelListener;
    private MagicEditText tv_message;
    private MagicTextView tv_title;


    /**
     * Private, so listeners can only be set through Builder.create.
     */
    private EditDialog setOnConfirmListener(OnEditConfirmListener onConfirmListener){
        this.onConfirmListener=onConfirmListener;
        return this;
    }

    private EditDialog setOnCancelListener(View.OnClickListener onCancelListener){
        this.onCancelListener=onCancelListener;
        return this;
    }


    public EditDialog(@NonNull Context context) {
        super(context, R.style.NoAnimDialog);
        // The layout must be set before initViews, which looks up views in it.
        setContentView(com.brilator.ft_common.R.layout.edit_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public EditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.brilator.ft_common.R.layout.edit_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews(){
        // Captured so the click handler passes the dialog rather than the anonymous listener.
        EditDialog dialog=this;
        positiveBtn=findViewById(com.brilator.ft_common.R.id.positive_btn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Without a confirm listener the positive button does nothing, not even dismiss;
               // closing is left to the listener through the dialog it receives.
               if(onConfirmListener!=null){
                   // The text is read before focus is cleared and the keyboard is hidden.
                   String en = tv_message.getText().toString();
                   tv_message.clearFocus();
                   WindowsInsetsTool.INSTANCE.hideSoftKeyboard(tv_message);
                   onConfirmListener.onEditConfirm(en,dialog);
               }
            }
        });

        negativeBtn=findViewById(com.brilator.ft_common.R.id.close_btn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener runs before the dialog is dismissed.
                if(onCancelListener!=null){
                    onCancelListener.onClick(v);
                }
                tv_message.clearFocus();
                WindowsInsetsTool.INSTANCE.hideSoftKeyboard(tv_message);
                dismiss();
            }
        });

        // Assigned after the click handlers are built, which works because the handlers read the
        // field only when clicked.
        tv_message=findViewById(com.brilator.ft_common.R.id.message_tv);
        tv_title=findViewById(com.brilator.ft_common.R.id.title);

        // Width is set to the screen width and height wraps content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width= DensityUtil.getScreenWidth(getContext());
        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }



    /**
     * -1 keeps whatever hint the layout defines.
     */
    private void setHint(int messageStr){
        if(messageStr!=-1){
            tv_message.setHintTextRes(messageStr);
        }
    }

    /**
     * With no title id the title view is removed from layout with GONE.
     */
    private void setTitleRes(int titleStr){
        if(titleStr!=-1){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setTextRes(titleStr);
        }else {
            tv_title.setVisibility(View.GONE);
        }
    }



    private void setButtonText(int negativeStr,int posStr){
        if(posStr!=-1){
            positiveBtn.setTextRes(posStr);
        }
        if(negativeStr!=-1){
            negativeBtn.setTextRes(negativeStr);
        }
    }


    public static class Builder {
        private final Context context;
        /**
         * -1 marks each text as unset, so create leaves the layout's defaults in place.
         */
        private int titleStr=-1;
        private int hintStr=-1;
        private int positiveStr=-1;
        private int negativeStr=-1;
        private OnEditConfirmListener onConfirmListener;
        private View.OnClickListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleStr){
            this.titleStr=titleStr;
            return this;
        }



        public Builder setHint(int messageStr){
            hintStr=messageStr;
            return this;
        }

        public Builder setNegativeButton(int negStr,View.OnClickListener onCancelListener){
            negativeStr=negStr;
            this.onCancelListener=onCancelListener;
            return this;
        }

        public Builder setPositiveButton(int posStr,OnEditConfirmListener itemListener){
            this.onConfirmListener=itemListener;
            positiveStr=posStr;
            return this;
        }

        /**
         * Each call builds a new dialog with the NoAnimDialog style; the listeners may be null.
         */
        public EditDialog create(){
            EditDialog dialog=new EditDialog(context);
            dialog.setTitleRes(titleStr);
            dialog.setHint(hintStr);
            dialog.setButtonText(negativeStr,positiveStr);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }
    }


    public interface OnEditConfirmListener{
        /**
         * en is the field's text at the moment of the click; dialog is the one to close.
         */
        void onEditConfirm(String en,Dialog dialog);
    }


}
