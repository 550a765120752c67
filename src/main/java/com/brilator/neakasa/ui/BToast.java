/*
 * Shows at most one custom-layout toast at a time, kept in a static field that each new toast
 * replaces. showToast moves itself onto the main thread and then calls initToast. initToast
 * cancels the previous toast, inflates toast_layout with the text and sets the gravity. showToast
 * then applies the duration and shows the toast. The show and cancel overrides catch exceptions
 * from the platform and write them through CrashWriter instead of letting them propagate.
 */
package com.brilator.neakasa.ui;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilator.common_lib.util.DensityUtil;
import com.brilator.neakasa.R;
import com.brilator.neakasa.app.MainApplication;
import com.brilator.neakasa.util.CrashWriter;
import com.brilator.neakasa.util.ThreadUtils;

public class BToast extends Toast {

    /**
     * The most recently created toast, which is the only one cancelToast can reach.
     */
    private static BToast toast;

    public BToast(Context context) {
        super(context);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void cancel() {
        // Exceptions from the platform call are logged to the crash file and swallowed, so the
        // caller never sees them.
        try {
            super.cancel();
        } catch (Exception e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
        }
    }

    private static void initToast(Context context, CharSequence text, int gravity) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.get().runTaskInMain(new Runnable() {
                @Override
                public void run() {
                    initToastInThread(context, text, gravity);
                }
            });
        } else {
            initToastInThread(context, text, gravity);
        }
    }

    private static void initToastInThread(Context context, CharSequence text, int gravity) {
        try {
            // Cancelling first keeps an older toast from staying on screen under the new one.
            cancelToast();
            toast = new BToast(context);
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(R.layout.toast_layout, null);
            TextView v = view.findViewById(R.id.tv_toast);
            v.setText(text);
            toast.setView(view);
            // Bottom-gravity toasts are lifted 90dp above the edge. Every other gravity gets no
            // vertical offset.
            int offSetY = gravity == Gravity.BOTTOM ? (int) DensityUtil.dip2px(context, 90) : 0;
            toast.setGravity(gravity, 0, offSetY);
        } catch (Exception e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
            e.printStackTrace();
        }
    }

    public static void showToast(CharSequence text, int duration, int gravity) {
        // Off the main thread the call is reposted to the main thread and returns at once, so the
        // code below only runs on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.get().runTaskInMain(new Runnable() {
                @Override
                public void run() {
                    showToast(text, duration, gravity);
                }
            });
            return;
        }
        // Because this line is always reached on the main thread, initToast takes its synchronous
        // branch and the toast is built before the next line reads it.
        initToast(MainApplication.getInstance(), text, gravity);
        if (toast != null) {
            // Any duration other than LENGTH_LONG, including raw millisecond values, falls back to
            // LENGTH_SHORT.
            if (duration == Toast.LENGTH_LONG) {
                toast.setDuration(LENGTH_LONG);
            } else {
                toast.setDuration(LENGTH_SHORT);
            }
            toast.show();
        }
    }
}
