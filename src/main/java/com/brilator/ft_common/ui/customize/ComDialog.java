/*
 * Shows a modal dialog with an optional title, a message and up to two buttons, all placed in one
 * fixed layout. The nested Builder collects settings, and create() applies them to a new ComDialog
 * through private setters in a fixed order. Each message setter writes the same text view, so a
 * later setter replaces what an earlier one wrote. Button clicks and the dismiss listener share
 * the isCancelByBtn flag, which decides whether a dismissal that no button caused should also run
 * the cancel callback.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.MyUrlSpan;
import com.brilator.ft_common.util.TextViewLinesUtil;
import com.brilator.ft_resources.R;
import com.brilator.magic.resource_manager.ResourceWrapper;
import com.brilator.magic.widgets.MagicTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComDialog extends Dialog {

    private MagicTextView tv_title;
    private MagicTextView tv_message;
    private MagicTextView negativeBtn;
    private MagicTextView positiveBtn;
    private boolean isAutoDismiss;
    private int errorCode = -1;
    private boolean isCancelByBtn = false;//审查是否是点击确定/取消按钮关闭该Dialog
    private boolean isTouchCancelByOutside = false;//屏幕外是否可以关闭dialog，默认false

    /**
     * Both listeners receive this dialog when run; both stay null unless create() passes them, and
     * a null listener is simply skipped.
     */
    private DialogInterface onConfirmListener, onCancelListener;

    /**
     * Content must be set before initViews(), because initViews() looks up the buttons and text
     * views inside that layout.
     */
    public ComDialog(Context context) {
        super(context, R.style.NoAnimDialog);
        setContentView(com.brilator.ft_common.R.layout.common_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public ComDialog(Context context, int theme) {
        super(context, theme);
        setContentView(com.brilator.ft_common.R.layout.common_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Private and chainable; only Builder.create() calls it, and it does so after all the views
     * are configured.
     */
    private ComDialog setOnConfirmListener(DialogInterface listener) {
        onConfirmListener = listener;
        return this;
    }

    private ComDialog setOnCancelListener(DialogInterface listener) {
        onCancelListener = listener;
        return this;
    }

    /**
     * Wires both buttons, sets the dismiss rule and widens the window to the full screen width
     * while the height follows the content.
     */
    private void initViews() {
        Dialog dialog = this;

        positiveBtn = findViewById(com.brilator.ft_common.R.id.positive_btn);
        // The confirm callback runs first, then the flag is set, then the dialog is dismissed;
        // setting the flag before dismiss() keeps the dismiss listener from also firing the cancel
        // callback.
        positiveBtn.setOnClickListener(v -> {
            if (onConfirmListener != null)
                onConfirmListener.onClick(dialog);
            isCancelByBtn = true;
            if (isAutoDismiss) dismiss();
        });
        negativeBtn = findViewById(com.brilator.ft_common.R.id.close_btn);
        negativeBtn.setOnClickListener(v -> {
            if (onCancelListener != null)
                onCancelListener.onClick(dialog);
            isCancelByBtn = true;
            if (isAutoDismiss) dismiss();
        });
        tv_message = findViewById(com.brilator.ft_common.R.id.message_tv);
        tv_title = findViewById(com.brilator.ft_common.R.id.title);

        // Only when outside-touch cancelling is enabled does a dismissal that no button caused run
        // the cancel callback; that includes a dismiss() from code, not just a tap outside.
        setOnDismissListener(d -> {
            if (isTouchCancelByOutside &&
                    !isCancelByBtn &&
                    onCancelListener != null)
                onCancelListener.onClick(dialog);
        });

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.getScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * A value of -1 means no resource and clears the text; otherwise one rendered line is centered
     * and longer text gets gravity 2.
     */
    private void setMessage(int stringRes) {
        if (stringRes != -1) {
            tv_message.setTextRes(stringRes);
            int screenWidth = DensityUtil.getScreenWidth(getContext());
            // The line count is measured against the screen width less 110dp; for example a 1080px
            // screen at density 3 gives 1080 - 330 = 750px.
            int maxWidth = (int) (screenWidth - DensityUtil.dip2px(getContext(), 110));
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            int currentTextLine = TextViewLinesUtil.getTextViewLines(tv_message, maxWidth);
            if (currentTextLine <= 1)
                tv_message.setGravity(Gravity.CENTER);
            else
                tv_message.setGravity(2);
        } else {
            tv_message.setText("");
        }
    }

    /**
     * For error code -110 the fifth line of the message becomes a link; every other case falls
     * through to plain text with the same line-based gravity as setMessage.
     */
    private void setMessageStr(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (errorCode == -110) {
                // At least five lines are needed; with fewer the special case is skipped and the
                // text is shown plainly.
                String[] strings = text.split("\\n");
                if (strings.length >= 5) {
                    String title = strings[4];
                    // The fifth line is split on a period or an ideographic comma, and the trimmed
                    // second piece is the link text; for example "3. Pair again" yields "Pair
                    // again".
                    String[] split = title.split("[.、]");
                    if (split.length >= 2) {
                        tv_message.setMovementMethod(new LinkMovementMethod());
                        String substring = split[1].trim();
                        SpannableString spannableString = new SpannableString(text);
                        // Quoting makes any regex characters in the link text match literally;
                        // only the first match in the whole message gets the span.
                        Pattern pattern = Pattern.compile(Pattern.quote(substring));
                        Matcher matcher = pattern.matcher(spannableString);
                        int textLink = ResourceWrapper.get().getColor(R.color.primary);
                        if (matcher.find()) {
                            spannableString.setSpan(new MyUrlSpan(textLink) {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    // Tapping the link opens the route "/pair/select_mode" with
                                    // this dialog's context.
                                    ARouter.getInstance()
                                            .build("/pair/select_mode")
                                            .navigation(getContext());
                                }
                            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }

                        // Hides the tap highlight that LinkMovementMethod would otherwise draw
                        // over the clickable span.
                        tv_message.setHighlightColor(Color.TRANSPARENT);

                        tv_message.setText(spannableString);
                        tv_message.setGravity(2);
                        // Returns early, so this branch skips the line-count gravity check and
                        // always uses gravity 2, even if no match was found and no span was set.
                        return;
                    }
                }
            }
            tv_message.setText(text);

            int screenWidth = DensityUtil.getScreenWidth(getContext());
            int maxWidth = (int) (screenWidth - DensityUtil.dip2px(getContext(), 110));
            tv_message.setMovementMethod(new ScrollingMovementMethod());
            int currentTextLine = TextViewLinesUtil.getTextViewLines(tv_message, maxWidth);
            if (currentTextLine <= 1)
                tv_message.setGravity(Gravity.CENTER);
            else
                tv_message.setGravity(2);
        } else {
            tv_message.setText("");
        }
    }

    /**
     * Spans in the text stay clickable through LinkMovementMethod; null or empty input clears the
     * message.
     */
    private void setSpannableMessage(SpannableString text) {
        if (text != null && text.length() > 0) {
            tv_message.setText(text);
            int screenWidth = DensityUtil.getScreenWidth(getContext());
            int maxWidth = (int) (screenWidth - DensityUtil.dip2px(getContext(), 110));
            // The screen width in pixels is used here as the maximum height, so a long message
            // scrolls within a roughly square area.
            tv_message.setMaxHeight(screenWidth);
            tv_message.setMovementMethod(new LinkMovementMethod());
            tv_message.setHighlightColor(Color.TRANSPARENT);
            int currentTextLine = TextViewLinesUtil.getTextViewLines(tv_message, maxWidth);
            if (currentTextLine <= 1)
                tv_message.setGravity(Gravity.CENTER);
            else
                tv_message.setGravity(2);
        } else {
            tv_message.setText("");
        }
    }

    public void setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
    }

    /**
     * Sets both the platform flag and the local flag, because the dismiss listener needs the local
     * flag to run the cancel callback.
     */
    public void setCancelOnTouchOutside() {
        isTouchCancelByOutside = true;
        setCanceledOnTouchOutside(true);
    }

    /**
     * The three style setters below only act on true; create() calls them in order, so a later one
     * that is enabled overrides the button styles of an earlier one.
     */
    public void setReverseHighlight(boolean isReverse) {
        if (isReverse) {
            positiveBtn.setTextColorRes(R.color.text_negative_btn);
            positiveBtn.setBackgroundResource(R.drawable.rc22_input_field_color_bg);

            negativeBtn.setTextColorRes(R.color.white);
            negativeBtn.setBackgroundResource(R.drawable.rc24_primary_color_bg);
        }
    }

    public void setNoHighlight(boolean isNo) {
        if (isNo) {
            positiveBtn.setTextColorRes(R.color.text_negative_btn);
            positiveBtn.setBackgroundResource(R.drawable.rc22_primary_light_color_bg);

            negativeBtn.setTextColorRes(R.color.text_negative_btn);
            negativeBtn.setBackgroundResource(R.drawable.rc22_input_field_color_bg);
        }
    }

    public void setNoHighlightAccent(boolean isNo) {
        if (isNo) {
            positiveBtn.setTextColorRes(R.color.text_accent);
            positiveBtn.setBackgroundResource(R.drawable.rc22_primary_light_color_bg);

            negativeBtn.setTextColorRes(R.color.text_accent);
            negativeBtn.setBackgroundResource(R.drawable.rc22_primary_light_color_bg);
        }
    }

    /**
     * Hides both buttons, which leaves no way to close the dialog unless outside-touch dismissal
     * is enabled or code dismisses it.
     */
    public void setNoButtons(boolean isNoButtons) {
        if (isNoButtons) {
            positiveBtn.setVisibility(View.GONE);
            negativeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * With no title the title view is hidden and the message gets 30dp top and bottom margins to
     * make up for the space.
     */
    private void setTitleRes(int stringRes) {
        if (stringRes != -1) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setTextRes(stringRes);
        } else {
            tv_title.setVisibility(View.GONE);
            // The cast assumes the message view sits directly in a ConstraintLayout; the null
            // check only covers missing layout params.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_message.getLayoutParams();
            if (params != null) {
                params.topMargin = (int) DensityUtil.dip2px(getContext(), 30);
                params.bottomMargin = (int) DensityUtil.dip2px(getContext(), 30);
                tv_message.setLayoutParams(params);
            }
        }
    }

    private void setTitleStr(String stringRes) {
        if (!TextUtils.isEmpty(stringRes)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(stringRes);
        } else {
            tv_title.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_message.getLayoutParams();
            if (params != null) {
                params.topMargin = (int) DensityUtil.dip2px(getContext(), 30);
                params.bottomMargin = (int) DensityUtil.dip2px(getContext(), 30);
                tv_message.setLayoutParams(params);
            }
        }
    }

    /**
     * Must be set before setMessageStr(), which reads it to choose the link special case.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    /**
     * A value of -1 leaves the button text the layout already defines.
     */
    private void setButtonText(int negativeStr, int positiveStr) {
        if (positiveStr != -1) {
            positiveBtn.setTextRes(positiveStr);
        }
        if (negativeStr != -1) {
            negativeBtn.setTextRes(negativeStr);
        }
    }

    /**
     * Callback for button clicks and outside cancellation; it receives the dialog itself.
     */
    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    /**
     * Collects every setting and applies them all at once in create(); -1 and empty strings mark
     * values that were never set.
     */
    public static class Builder {

        private SpannableString spannableString;
        private String messageStr = "";
        private int messageStrRes = -1;
        private int titleRes = -1;
        private String titleStr = "";
        private DialogInterface onConfirmListener, onCancelListener;
        private int negativeStr = -1;
        private int positiveStr = -1;
        private final Context context;
        private int errorCode = -1;
        /**
         * Defaults to true, unlike the dialog's own field, so dialogs built here close after a
         * button click unless told otherwise.
         */
        private boolean isAutoDismiss = true;
        private boolean isReverseHighlight = false;
        private boolean isNoHighlight = false;
        private boolean isNoHighlightAccent = false;
        private boolean isNoButtons = false;
        private boolean touchOutsideDismiss = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int string) {
            this.titleRes = string;
            return this;
        }

        public Builder setTitleStr(String string) {
            this.titleStr = string;
            return this;
        }

        public Builder setMessage(int string) {
            this.messageStrRes = string;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setReverseHighlight(boolean is) {
            this.isReverseHighlight = is;
            return this;
        }
        public Builder setTouchOutsideDismiss() {
            this.touchOutsideDismiss = true;
            return this;
        }

        public Builder setNoHighlight(boolean is) {
            this.isNoHighlight = is;
            return this;
        }

        public Builder setNoHighlightAccent(boolean is) {
            this.isNoHighlightAccent = is;
            return this;
        }

        public Builder setNoButtons(boolean is) {
            this.isNoButtons = is;
            return this;
        }

        public Builder setMessageStr(String string) {
            this.messageStr = string;
            return this;
        }

        /**
         * Overloads setMessage; a spannable message is applied last in create() and so replaces
         * any resource or string message.
         */
        public Builder setMessage(SpannableString string) {
            this.spannableString = string;
            return this;
        }

        /**
         * The same listener also runs when the dialog is dismissed outside the buttons, if
         * setTouchOutsideDismiss() was called.
         */
        public Builder setNegativeButton(int string, DialogInterface listener) {
            this.onCancelListener = listener;
            this.negativeStr = string;
            return this;
        }

        public Builder setPositiveButton(int string, DialogInterface listener) {
            this.onConfirmListener = listener;
            this.positiveStr = string;
            return this;
        }


        public Builder setAutoDismiss(boolean autoDismiss) {
            isAutoDismiss = autoDismiss;
            return this;
        }


        /**
         * Steps run in order: error code, then the messages (resource, then string, then
         * spannable, each replacing the one before), title, cancel rules, styles, button text and
         * finally the listeners.
         */
        public ComDialog create() {
            ComDialog dialog = new ComDialog(context);
            dialog.setErrorCode(errorCode);
            if (messageStrRes != -1)
                dialog.setMessage(messageStrRes);
            if (messageStr != null && !TextUtils.isEmpty(messageStr))
                dialog.setMessageStr(messageStr);
            if (spannableString != null && !TextUtils.isEmpty(spannableString))
                dialog.setSpannableMessage(spannableString);

            // A title resource wins over a title string; if neither was set, setTitleStr()
            // receives the empty default and hides the title.
            if (titleRes != -1) {
                dialog.setTitleRes(titleRes);
            } else {
                dialog.setTitleStr(titleStr);
            }

            // The back key cannot close the dialog; only the buttons, code or an enabled outside
            // touch can.
            dialog.setCancelable(false);

            dialog.setAutoDismiss(isAutoDismiss);

            dialog.setReverseHighlight(isReverseHighlight);
            dialog.setNoHighlight(isNoHighlight);
            dialog.setNoHighlightAccent(isNoHighlightAccent);
            dialog.setNoButtons(isNoButtons);
            if (touchOutsideDismiss) {
                dialog.setCancelOnTouchOutside();
            }
            dialog.setButtonText(negativeStr, positiveStr);

            // These private setters are reachable because Builder is nested in ComDialog;
            // listeners are attached last, after all views are styled.
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnConfirmListener(onConfirmListener);

            return dialog;
        }
    }
}
