/*
 * Shows a centred, non-cancelable loading dialog with a progress bar and an optional message that
 * is hidden whenever its text is empty. The message can be set as a plain string or as a string
 * resource. The resource form also measures the text to choose between a centred single-line
 * layout and a multi-line layout. show() returns early when there is no window and logs any
 * exception instead of throwing it.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.TextViewLinesUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

/**
 * 等待的弹窗
 */
public class WorkingDialog extends Dialog {

    private final MagicTextView alertMsg;
    private final MagicConstraintLayout rootView;

    /**
     * Neither back nor outside touches close the dialog. The window is sized to its content and
     * centred, and its transparent background leaves only the layout's own background visible.
     */
    public WorkingDialog(final Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(com.brilator.ft_common.R.layout.com_loading_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ProgressBar loadingView = findViewById(com.brilator.ft_common.R.id.loading_view);

        alertMsg = findViewById(com.brilator.ft_common.R.id.alert_msg);
        rootView = findViewById(com.brilator.ft_common.R.id.root_view);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        }
    }

    /**
     * null leaves the current message unchanged. An empty string hides the message view.
     */
    public void setAlertMsgStr(String msg) {
        if (msg == null) {
            return;
        }

        alertMsg.resetTextRes();
        alertMsg.setText(msg);

        if (alertMsg.getText().length() > 0) {
            alertMsg.setVisibility(View.VISIBLE);
            rootView.invalidate();
        } else {
            alertMsg.setVisibility(View.GONE);
            rootView.invalidate();
        }
    }

    /**
     * -1 means no change. Lines are counted for a width of 190dp minus 20dp: one line or fewer is
     * centred, more lines get the pulled-before gravity, and the line count is fixed to the
     * measured value.
     */
    public void setAlertMsg(int msg) {
        if (msg == -1) {
            return;
        }
        alertMsg.setTextRes(msg);
        if (alertMsg.getText().length() > 0) {
            alertMsg.setVisibility(View.VISIBLE);
            float width = DensityUtil.dip2px(getContext(), 190) - DensityUtil.dip2px(getContext(), 20);
            int lines = TextViewLinesUtil.getTextViewLines(alertMsg, (int) width);
            if (lines <= 1) {
                //文字单行
                alertMsg.setGravity(Gravity.CENTER);
                alertMsg.setLines(lines);
            } else {
                //文字多行
                alertMsg.setGravity(Gravity.AXIS_PULL_BEFORE);
                alertMsg.setLines(lines);
            }
            alertMsg.invalidate();
        } else {
            alertMsg.setVisibility(View.GONE);
            rootView.invalidate();
        }

    }

    @Override
    public void show() {
        try {
            // Returns without showing when there is no window. After showing, the message
            // visibility is refreshed so that text set earlier is reflected, and any exception
            // from showing is logged rather than thrown.
            if (getWindow() == null) return;
            super.show();
            if (alertMsg.getText().length() > 0) {
                alertMsg.setVisibility(View.VISIBLE);
                rootView.invalidate();
            } else {
                alertMsg.setVisibility(View.GONE);
                rootView.invalidate();
            }
        } catch (Exception e) {
            Log.e("DialogError", "show in null activity or window");
        }
    }

    /**
     * 设置所在Activity窗口的背景透明度
     *
     * @param context 所在的Activity
     * @param bgAlpha 透明度
     */
    private void backgroundAlpha(Context context, float bgAlpha) {
        // The context must be an Activity, or the cast throws. The alpha applies to that
        // Activity's whole window, and dimming behind it is switched on as well.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
