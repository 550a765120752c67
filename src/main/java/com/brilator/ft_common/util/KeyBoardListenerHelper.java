/*
 * Watches an activity's content view for layout passes and reports soft keyboard show/hide changes
 * to one listener. The constructor sets pan mode and registers the layout listener, and destroy
 * removes it. Each pass compares the bottom gap of the visible frame with the navigation bar
 * height, and it notifies only when the shown state changes. The activity is held weakly, so each
 * entry point first checks that it is still reachable.
 */
package com.brilator.ft_common.util;

import com.brilator.ft_common.util.kt_util.StatusBarTool;
import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 监听软键盘显示与隐藏帮助类
 */
public class KeyBoardListenerHelper {
    private final static String TAG = "KeyBoardListenerHelper";
    // 软件盘监听回调
    private OnKeyBoardChangeListener onKeyBoardChangeListener;
    // 窗口对象引用
    private WeakReference<Activity> weakActivity = null;
    // 上次回调的键盘显示状态
    private boolean isKeyboardHide = false;

    // 矩形区
    private Rect displayArea;
    // 底部导航栏显示高度
    private int bottomNavHeight;

    public KeyBoardListenerHelper(Activity activity) {
        // A null activity leaves weakActivity null, so isActivityValid stays false and both
        // destroy and the layout callback do nothing.
        if (activity == null) {
            return;
        }

        this.weakActivity = new WeakReference<>(activity);

        this.displayArea = new Rect();
        this.bottomNavHeight = StatusBarTool.INSTANCE.getNavigationBarHeight(activity);

        try {
            // 软键盘弹出时平移窗口
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // 添加窗口布局监听
            weakActivity.get().findViewById(android.R.id.content).getViewTreeObserver()
                    .addOnGlobalLayoutListener(onGlobalLayoutListener);
        }catch (Exception e){
            Log.e(TAG, "KeyBoardListenerHelper error:" + e.getMessage());
        }
    }

    /**
     * 关闭监听帮助类
     */
    public void destroy() {
        android.util.Log.i(TAG, "destroy");
        // 1.监听
        if(!isActivityValid()){
            return;
        }
        try{
            // Removes the same listener instance added in the constructor; without this the view
            // tree keeps calling into this helper.
            weakActivity.get().findViewById(android.R.id.content).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }catch (Exception e){
            Log.e(TAG, "destroy error:" + e.getMessage());
        }
    }

    /**
     * 键盘隐藏显示监听器
     */
    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener onKeyBoardChangeListener) {
        android.util.Log.i(TAG, "setOnKeyBoardChangeListener");
        this.onKeyBoardChangeListener = onKeyBoardChangeListener;
    }

    /*
     *屏幕布局视图状态监听
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(!isActivityValid()){
                return;
            }

            // With no listener set, the pass is skipped and isKeyboardHide is not updated, so the
            // first pass after setting one compares against the older state.
            if (onKeyBoardChangeListener == null) {
                return;
            }

            try{
                // 获取屏幕的可见区域
                weakActivity.get().getWindow().getDecorView().getWindowVisibleDisplayFrame(displayArea);
                // 键盘高度
                final int visibleHeight = weakActivity.get().getWindow().getDecorView().getHeight() - displayArea.bottom;

                // 键盘是否显示
                boolean isKeyboardShown = (visibleHeight > bottomNavHeight);
                // 如果软件盘状态改变，回调给用户
                if (isKeyboardShown != isKeyboardHide) {
                    onKeyBoardChangeListener.OnKeyBoardChange(isKeyboardShown, visibleHeight);
                    isKeyboardHide = isKeyboardShown;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    };

    /**
     * activity是否有效
     */
    public boolean isActivityValid() {
        return weakActivity != null && weakActivity.get() != null;
    }

    /**
     * 软键盘改变监听
     */
    public interface OnKeyBoardChangeListener {
        /**
         * 软键盘是否显示，显示的话高度是多少
         *
         * @param visible 是否显示
         * @param height    软键盘高度
         */
        void OnKeyBoardChange(boolean visible, int height);

    }
}
