/*
 * Centered, non-cancelable loading dialog with a transparent window that shows an image loaded
 * through Glide and an optional message. The message stays hidden until it is set from a string or
 * a resource, and show re-checks whether it has text. Window attach and detach are tracked so that
 * dismiss does nothing unless the dialog is both attached and showing.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.TextViewLinesUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public class CatLoadingDialog extends Dialog {
    private final MagicTextView alertMsg;
    private final MagicConstraintLayout rootView;
    private final ImageView catLoadingView;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; dismiss reads it.
     */
    private boolean isAttached = false;

    public CatLoadingDialog(@NonNull final Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(com.brilator.ft_common.R.layout.cat_loading_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        alertMsg = findViewById(com.brilator.ft_common.R.id.alert_msg);
        rootView = findViewById(com.brilator.ft_common.R.id.root_view);
        // Hidden until a non-empty message arrives.
        alertMsg.setVisibility(View.GONE);

        catLoadingView = findViewById(com.brilator.ft_common.R.id.loading_view);
        // Glide loads the drawable into the view, tied to this dialog's context.
        Glide.with(getContext()).load(R.drawable.cat_loading).into(catLoadingView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Transparent window background, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    @Override
    public void dismiss() {
        // Skips dismissal if the dialog was never shown or is already detached, so repeated or
        // late calls do nothing.
        if (isAttached && isShowing()) {
            super.dismiss();
        }
    }

    public void setAlertMsgStr(String str) {
        // Null keeps the current message; an empty string hides it.
        if (str == null) return;

        alertMsg.resetTextRes();
        alertMsg.setText(str);
        if (alertMsg.getText().length() > 0) {
            alertMsg.setVisibility(View.VISIBLE);
            rootView.invalidate();
        } else {
            alertMsg.setVisibility(View.GONE);
            rootView.invalidate();
        }
    }
    public void setAlertMsg(int resID) {
        // -1 means no message and leaves the current one in place.
        if (resID == -1) return;
        alertMsg.setTextRes(resID);
        // Text width is 190 dp minus 20 dp, i.e. 170 dp, converted to pixels.
        int availableTextViewWidth = (int) (DensityUtil.dip2px(getContext(), 190) - DensityUtil.dip2px(getContext(), 20));
        if (alertMsg.getText().length() > 0) {
            alertMsg.setVisibility(View.VISIBLE);
            int textViewLines = TextViewLinesUtil.getTextViewLines(alertMsg, availableTextViewWidth);
            // One line is centered; longer text gets AXIS_PULL_BEFORE gravity, and the line count
            // is pinned in both cases.
            if (textViewLines <= 1) {
                alertMsg.setGravity(Gravity.CENTER);
                alertMsg.setLines(textViewLines);
            } else {
                alertMsg.setGravity(Gravity.AXIS_PULL_BEFORE);
                alertMsg.setLines(textViewLines);
            }
            alertMsg.invalidate();
        } else {
            alertMsg.setVisibility(View.GONE);
            rootView.invalidate();
        }
    }

    @Override
    public void show() {
        // Re-applies the rule that the message is visible only when it has text.
        super.show();
        if (alertMsg.getText().length() > 0) {
            alertMsg.setVisibility(View.VISIBLE);
            rootView.invalidate();
        } else {
            alertMsg.setVisibility(View.GONE);
            rootView.invalidate();
        }
    }

    private void backgroundAlpha(Context context, float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
