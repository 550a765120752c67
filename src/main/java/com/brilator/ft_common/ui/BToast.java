/*
 * Shows one app-wide custom toast built from an inflated layout and cancels any earlier one first.
 * showToast moves itself to the main thread if needed. initToast then cancels the previous toast
 * and stores a fresh BToast in the static field, and showToast sets the duration and shows it.
 * show and cancel are overridden to catch and print any exception thrown by the framework.
 */
package com.brilator.ft_common.ui;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilator.ft_common.R;
import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.util.DensityUtil;
import com.brilator.ft_common.util.ThreadUtils;

public class BToast extends Toast{

    /**
     * Holds the most recent toast, so that each new call can cancel the previous one. showToast
     * and initToast touch it only on the main thread.
     */
    private static BToast toast;

    public BToast(Context context) {
        super(context);
    }

    public static void cancelToast(){
        if (toast != null) {
            toast.cancel();
        }

    }
    @Override
    public void cancel() {
        try {
            super.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void show() {
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the toast on the main thread. When called from another thread it posts the build
     * there, so the build happens after this method returns.
     */
    private static void initToast(final Context context, final CharSequence text, final int gravity){
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.get().runTaskInMain(new Runnable() {
                @Override
                public void run() {
                    initToastInThread(context,text,gravity);
                }
            });
        }else {
            initToastInThread(context,text,gravity);
        }
    }

    private static void initToastInThread(final Context context, final CharSequence text, final int gravity){
        try {
            // Cancelling before replacing the toast stops the previous one from staying on screen
            // under the new one.
            cancelToast();
            toast = new BToast(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.toast_layout, null);
            TextView tv = v.findViewById(R.id.tv_toast);
            tv.setText(text);
            toast.setView(v);
            int yOffset = 0;
            // Only bottom gravity gets a vertical offset, which is 90 dp converted to pixels by
            // DensityUtil. Every other gravity uses an offset of 0.
            if (gravity == Gravity.BOTTOM){
                yOffset = (int) DensityUtil.dip2px(context,90);
            }
            toast.setGravity(gravity,0, yOffset);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Off the main thread the whole call is posted to the main thread.
     */
    public static void showToast(CharSequence text, int duration, int aGravity) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.get().runTaskInMain(new Runnable() {
                @Override
                public void run() {
                    showToast(text, duration, aGravity);
                }
            });
            return;
        }
        initToast(MainApplication.getInstance(),text,aGravity);
        if (toast != null) {
            // Any duration other than LENGTH_LONG, including a custom value, becomes LENGTH_SHORT.
            if (duration == Toast.LENGTH_LONG) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }

            toast.show();
        }
    }
}
