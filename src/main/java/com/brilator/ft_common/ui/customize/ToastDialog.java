/*
 * Builds and shows a full-width, single-button message dialog whose title, message and button
 * label come from either string resources or plain strings. The Builder collects the settings,
 * using -1 and empty strings to mean "not set". create() then pushes them into a freshly inflated
 * dialog through private setters, setting the error code first because the message setters read
 * it. For error code -110 the message setters make part of the message a tappable link that routes
 * to the pairing screen; otherwise they show scrolling text, centered when it fits on one line.
 * The button runs the confirm listener and then dismisses when auto-dismiss is on.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.MyUrlSpan;
import com.brilator.ft_common.util.TextViewLinesUtil;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.ft_resources.R;
import com.brilator.magic.resource_manager.ResourceWrapper;
import com.brilator.magic.widgets.MagicTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToastDialog extends Dialog {

    private MagicTextView positiveBtn;
    private MagicTextView tv_title;
    private MagicTextView tv_message;

    /**
     * Set only through Builder.create() and may stay null, in which case the button only dismisses
     * (when auto-dismiss is on).
     */
    private DialogInterface onConfirmListener;
    /**
     * False until create() copies the builder's value, which defaults to true.
     */
    private boolean isAutoDismiss;
    private boolean isTouchOutsideDismiss;
    /**
     * -1 means no special message handling; it must hold its final value before either message
     * setter runs, since both branch on it.
     */
    private int errorCode = -1;

    /**
     * The content view is inflated before initViews() because initViews looks up child views and
     * the window attributes; outside-touch cancel stays off until create() applies the builder's
     * choice.
     */
    public ToastDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.toast_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Same setup as the one-argument constructor but with a caller-chosen theme; Builder.create()
     * does not use this one.
     */
    public ToastDialog(Context context, int theme) {
        super(context, theme);
        setContentView(com.brilator.ft_common.R.layout.toast_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Private, so the listener can only be wired through Builder.create().
     */
    private ToastDialog setOnConfirmListener(DialogInterface onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }


    private void initViews() {
        final ToastDialog dialog = this;
        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        // The listener runs before dismissal, so it sees the dialog still showing; with
        // auto-dismiss off, the listener itself must close the dialog.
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
        tv_message = findViewById(com.brilator.ft_common.R.id.message_tv);
        tv_title = findViewById(com.brilator.ft_common.R.id.title);
        // Stretches the window to the full screen width and lets its height follow the content,
        // replacing whatever width the theme gives.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.getScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * -1 clears the message text; otherwise the resource is rendered either as a linked message or
     * as plain scrolling text.
     */
    private void setMessage(@StringRes int str) {
        if (str != -1) {
            // For error -110, the keyword after the separator on the fifth line links to the pairing screen
            if (errorCode == -110) {
                String msg = Res.string(str);
                // Example: "A\nB\nC\nD\n2.Pair again" splits into five lines, and the fifth splits
                // on '.' or '、' into "2" and "Pair again"; that trimmed second piece becomes the
                // link text. Messages with fewer than five lines, or with no separator on the
                // fifth, fall through to plain rendering.
                String[] strings = msg.split("\\n");
                if (strings.length >= 5) {
                    String[] strings1 = strings[4].split("[.、]");
                    if (strings1.length >= 2) {
                        // LinkMovementMethod is what lets the span receive taps.
                        tv_message.setMovementMethod(new LinkMovementMethod());
                        final String targetKey = strings1[1].trim();
                        SpannableString spannableString = new SpannableString(msg);
                        // Pattern.quote makes the key match literally even if it holds regex
                        // characters; only the first occurrence anywhere in the whole message is
                        // linked, and that may lie before the fifth line.
                        Pattern pattern = Pattern.compile(Pattern.quote(targetKey));
                        Matcher matcher = pattern.matcher(spannableString);
                        int color = ResourceWrapper.get().getColor(R.color.primary);
                        if (matcher.find()) {
                            spannableString.setSpan(new MyUrlSpan(color) {
                                @Override
                                public void onClick(View widget) {
                                    ARouter.getInstance().build("/pair/select_mode").navigation(getContext());
                                }
                            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        // A transparent highlight hides the default tap highlight on the link.
                        tv_message.setHighlightColor(Color.TRANSPARENT);
                        tv_message.setText(spannableString);
                        tv_message.setGravity(2);
                        // Returning here skips the line-count check, so the linked message always
                        // gets gravity value 2.
                        return;
                    }
                }
            }
            tv_message.setTextRes(str);
            // Lets text taller than the view be scrolled inside it.
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            // The usable text width is the screen width minus 110 dp; the line count at that width
            // decides the gravity, so one line is centered and longer text gets gravity value 2.
            int tvWidth = (int) (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 110));
            int lines = TextViewLinesUtil.getTextViewLines(tv_message, tvWidth);
            if (lines <= 1) {
                tv_message.setGravity(Gravity.CENTER);
            } else {
                tv_message.setGravity(2);
            }
        } else {
            tv_message.setText("");
        }
    }

    /**
     * String counterpart of setMessage with the same two render paths; null or empty text clears
     * the message.
     */
    private void setMessageStr(String str) {
        if (!TextUtils.isEmpty(str)) {
            // For error -110, the keyword after the separator on the fifth line links to the pairing screen
            if (errorCode == -110) {
                String[] strings = str.split("\\n");
                if (strings.length >= 5) {
                    String[] strings1 = strings[4].split("[.、]");
                    if (strings1.length >= 2) {
                        tv_message.setMovementMethod(new LinkMovementMethod());
                        final String targetKey = strings1[1].trim();
                        SpannableString spannableString = new SpannableString(str);
                        Pattern pattern = Pattern.compile(Pattern.quote(targetKey));
                        Matcher matcher = pattern.matcher(spannableString);
                        int color = ResourceWrapper.get().getColor(R.color.primary);
                        if (matcher.find()) {
                            spannableString.setSpan(new MyUrlSpan(color) {
                                @Override
                                public void onClick(View widget) {
                                    ARouter.getInstance().build("/pair/select_mode").navigation(getContext());
                                }
                            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        tv_message.setHighlightColor(Color.TRANSPARENT);
                        tv_message.setText(spannableString);
                        tv_message.setGravity(2);
                        return;
                    }
                }
            }
            tv_message.setText(str);
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            int tvWidth = (int) (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 110));
            int lines = TextViewLinesUtil.getTextViewLines(tv_message, tvWidth);
            if (lines <= 1) {
                tv_message.setGravity(Gravity.CENTER);
            } else {
                tv_message.setGravity(2);
            }
        } else {
            tv_message.setText("");
        }
    }

    /**
     * With no title (-1), the title view is hidden and the message gets 30 dp top and bottom
     * margins so it stands alone; the cast assumes the message view's parent is a
     * ConstraintLayout.
     */
    private void setTitleRes(@StringRes int str) {
        if (str != -1) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setTextRes(str);
        } else {
            tv_title.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_message.getLayoutParams();
            if (params != null) {
                params.topMargin = params.bottomMargin = (int) DensityUtil.dip2px(getContext(), 30);
                tv_message.setLayoutParams(params);
            }
        }
    }

    /**
     * String counterpart of setTitleRes; null or empty hides the title and adjusts the margins the
     * same way.
     */
    private void setTitleStr(String str) {
        if (!TextUtils.isEmpty(str)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(str);
        } else {
            tv_title.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_message.getLayoutParams();
            if (params != null) {
                params.topMargin = params.bottomMargin = (int) DensityUtil.dip2px(getContext(), 30);
                tv_message.setLayoutParams(params);
            }
        }
    }

    private void setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
    }

    /**
     * Stores the flag and also applies it to the platform Dialog, whose outside-touch cancel is
     * off from the constructor until this runs.
     */
    private void setTouchOutsideDismiss(boolean autoDismiss) {
        isTouchOutsideDismiss = autoDismiss;
        setCanceledOnTouchOutside(autoDismiss);
    }

    /**
     * Only affects message setters that run after it; calling it on an already created dialog does
     * not re-render the message.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * -1 keeps the label defined in the layout.
     */
    private void setButtonText(@StringRes int posStr) {
        if (posStr != -1) {
            positiveBtn.setTextRes(posStr);
        }
    }

    /**
     * Callback for the button; it receives the dialog so the listener can dismiss it.
     */
    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    /**
     * Holds settings until create(); each setter returns the builder for chaining.
     */
    public static class Builder {

        private final Context context;
        private String titleStr = "";
        private int titleStrRes = -1;
        private String messageStr = "";
        private int messageStrRes = -1;
        private int positiveStr = -1;
        private DialogInterface onConfirmListener;
        /**
         * Defaults to true, so the button closes the dialog unless the caller opts out.
         */
        private boolean isAutoDismiss = true;
        private boolean isTouchOutsideDismiss = false;
        private int errorCode = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public ToastDialog.Builder setTitle(@StringRes int str) {
            this.titleStrRes = str;
            return this;
        }

        public ToastDialog.Builder setTitleStr(String str) {
            this.titleStr = str;
            return this;
        }

        public ToastDialog.Builder setMessage(@StringRes int str) {
            this.messageStrRes = str;
            return this;
        }

        public Builder setMessageStr(String str) {
            this.messageStr = str;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }


        public Builder setPositiveButton(@StringRes int posStr, DialogInterface onClickListener) {
            this.onConfirmListener = onClickListener;
            this.positiveStr = posStr;
            return this;
        }

        public ToastDialog.Builder setAutoDismiss(boolean autoDismiss) {
            this.isAutoDismiss = autoDismiss;
            return this;
        }

        public ToastDialog.Builder setTouchOutsideDismiss(boolean autoDismiss) {
            this.isTouchOutsideDismiss = autoDismiss;
            return this;
        }

        /**
         * Each call builds a new dialog from the current settings; the caller still has to show
         * it.
         */
        public ToastDialog create() {
            ToastDialog dialog = new ToastDialog(context);
            // The error code goes in first because both message setters branch on it.
            dialog.setErrorCode(errorCode);
            if (messageStrRes != -1) {
                dialog.setMessage(messageStrRes);
            }

            // A non-empty string message is applied after the resource message, so it replaces it
            // when both are set.
            if (!TextUtils.isEmpty(messageStr)) {
                dialog.setMessageStr(messageStr);
            }

            // Always called, so with no resource title (-1) the title is hidden and the message
            // margins widened; a non-empty string title then shows the title view again with that
            // string.
            dialog.setTitleRes(titleStrRes);
            if (!TextUtils.isEmpty(titleStr)) {
                dialog.setTitleStr(titleStr);
            }

            // Back press cannot cancel the dialog; in the platform Dialog,
            // setCanceledOnTouchOutside(true) also turns cancelable back on, so a true
            // touch-outside setting below re-enables it.
            dialog.setCancelable(false);
            dialog.setAutoDismiss(isAutoDismiss);
            dialog.setTouchOutsideDismiss(isTouchOutsideDismiss);
            dialog.setButtonText(positiveStr);
            dialog.setOnConfirmListener(onConfirmListener);
            return dialog;
        }

    }

}
