/*
 * Builder collects resource IDs, with -1 meaning not set. create adds only the parts that were
 * set, always in the order title, image, message, button, to a vertical layout with 20dp padding.
 * Texts are resolved through Res.string. The dialog cannot be cancelled, so it closes only through
 * the button with autoDismiss set, or from code.
 */
package com.brilator.ft_common.ui.customize;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilator.ft_common.util.multi_language.Res;

/**
 * A notice with a title, a picture and a message, closed by its one button (which may also run a
 * listener). Built through Builder.
 */
public class SecurityCheckDialog extends Dialog {

    public interface DialogInterface {
        void onClick(Dialog dialog);
    }

    private SecurityCheckDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * -1 means this part is left out of the dialog.
         */
        private int title = -1;
        private int message = -1;
        private int image = -1;
        private int positive = -1;
        /**
         * May stay null; a click then only applies autoDismiss.
         */
        private DialogInterface positiveListener;
        /**
         * False by default, so unless it is set the button runs its listener and leaves the dialog
         * showing.
         */
        private boolean autoDismiss;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setImageRes(int image) {
            this.image = image;
            return this;
        }

        /**
         * There is one button; a second call replaces both its text and its listener.
         */
        public Builder setPositiveButton(int text, DialogInterface listener) {
            this.positive = text;
            this.positiveListener = listener;
            return this;
        }

        /** Whether the button also closes the dialog. */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public SecurityCheckDialog create() {
            final SecurityCheckDialog dialog = new SecurityCheckDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            // 20dp in pixels, truncated by the cast; for example, density 2.5 gives 50.
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            if (title != -1) {
                TextView titleView = new TextView(context);
                titleView.setText(Res.string(title));
                // Size in sp.
                titleView.setTextSize(18);
                root.addView(titleView);
            }
            if (image != -1) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(image);
                imageView.setAdjustViewBounds(true);
                root.addView(imageView);
            }
            if (message != -1) {
                TextView messageView = new TextView(context);
                messageView.setText(Res.string(message));
                root.addView(messageView);
            }
            if (positive != -1) {
                Button button = new Button(context);
                button.setText(Res.string(positive));
                // The lambda reads the Builder's positiveListener and autoDismiss when it is
                // clicked, not when it is created, so changing the builder after create alters the
                // button's behaviour. The listener runs while the dialog is still showing.
                button.setOnClickListener(v -> {
                    if (positiveListener != null) positiveListener.onClick(dialog);
                    if (autoDismiss) dialog.dismiss();
                });
                root.addView(button);
            }
            dialog.setContentView(root);
            // Back presses and taps outside are ignored.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
