/*
 * Extends a Flutter fragment with visibility tracking that merges resume and pause, hidden-state
 * changes and the user-visible hint into one flag, so the visibility callbacks fire only on real
 * transitions. Each of these lifecycle hooks funnels into determineFragmentVisible or
 * determineFragmentInvisible, which update the shared flag and then cascade to child fragments of
 * the same type. A parent of this type that is invisible stops its children from showing. The
 * first visible transition may also log the screen name. Also offers helpers for double-click
 * detection, toasts, immediate bottom-sheet add and remove, and no-op hooks for menus, theme and
 * locale changes.
 */
package com.brilator.ft_common.fragment.base

import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.annotation.IdRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.arouter.host_service.HostServiceRef
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager
import io.flutter.embedding.android.FlutterFragment
import java.util.Calendar

/**
 * 对FlutterFragment扩展的类
 */
open class VisibilityFlutterFragment : FlutterFragment(), IFragmentVisibility, Toggleable, TextReplaceable {

    /**
     * Fragment是否显示
     */
    private var mIsFragmentVisible = false

    /**
     * Fragment是否显示第一次
     */
    private var mIsFragmentVisibleFirst = true

    override fun onResume() {
        super.onResume()
        determineFragmentVisible()
    }

    override fun onPause() {
        super.onPause()
        determineFragmentInvisible()
    }

    /**
     * 是否双击事件
     */
    open fun isDoubleClick(v: View): Boolean {
        val clickTag = v.id
        // The view's own id doubles as the tag key. A view with no stored time yields 0, so its
        // first click gives a very large delta and returns false.
        val lastClickTime = v.getTag(clickTag) as Long? ?: 0L
        val curTime = Calendar.getInstance().timeInMillis
        val delta = curTime - lastClickTime
        // The current time is stored before returning, so each click is compared with the one
        // before it; for example, clicks at 1000 and 1500 ms give a delta of 500 and return true.
        v.setTag(clickTag, curTime)
        return delta < 800
    }

    /**
     * 在隐藏状态中改变
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            determineFragmentInvisible()
        } else {
            determineFragmentVisible()
        }
        ImageResManager.get().isNightMode()
    }

    /**
     * Fragment可见或隐藏发生改变
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            determineFragmentVisible()
        } else {
            determineFragmentInvisible()
        }
    }

    /**
     * 判断当前Fragment是否可见
     */
    override fun isVisibleToUser(): Boolean {
        return mIsFragmentVisible
    }

    /**
     * 判定Fragment是否显示
     */
    private fun determineFragmentVisible() {
        //父Fragment
        parentFragment?.let { parentFragment ->
            //父Fragment类型为VisibilityFlutterFragment
            if (parentFragment is VisibilityFlutterFragment) {
                //父Fragment不可见
                if (!parentFragment.isVisibleToUser())
                    // A child never becomes visible while a parent of this type is invisible; the
                    // parent's own cascade re-evaluates the child once the parent shows.
                    return
            }
        }
        //判断Fragment是否可见
        if (isResumed && !isHidden && userVisibleHint && !mIsFragmentVisible) {
            mIsFragmentVisible = true
            onVisible()
            if (mIsFragmentVisibleFirst) {
                // Cleared before the callbacks run, and never set back to true, so onVisibleFirst
                // runs once per instance and later showings go to onVisibleExceptFirst.
                mIsFragmentVisibleFirst = false
                if (GlobalData.get().isOverSea() && HostServiceRef.getInstance().isFirebaseInit()) {
                    //记录屏幕
                    HostServiceRef.getInstance().logScreen(javaClass.simpleName)
                }
                onVisibleFirst()
            } else {
                onVisibleExceptFirst()
            }
            // Children are evaluated after this fragment's flag is set, so their parent check sees
            // this fragment as visible.
            determineChildFragmentVisible()
        }
    }

    /**
     * 判定Fragment是否隐藏
     */
    private fun determineFragmentInvisible() {
        // Only a fragment that is currently visible hides, so duplicate hide signals don't repeat
        // onInvisible or the child cascade.
        if (mIsFragmentVisible) {
            mIsFragmentVisible = false
            onInvisible()
            determineChildFragmentInvisible()
        }
    }

    /**
     * 判定子Fragment是否显示
     */
    private fun determineChildFragmentVisible() {
        val childFragmentList = childFragmentManager.fragments
        for (fragment in childFragmentList) {
            if (fragment is VisibilityFlutterFragment)
                fragment.determineFragmentVisible()
        }
    }

    /**
     * 判定子Fragment是否隐藏
     */
    private fun determineChildFragmentInvisible() {
        val childFragmentList = childFragmentManager.fragments
        for (fragment in childFragmentList) {
            if (fragment is VisibilityFlutterFragment)
                fragment.determineFragmentInvisible()
        }
    }

    /**
     * 显示提示
     */
    protected fun showSnack(str: String) {
        showSnack(str, Gravity.CENTER)
    }

    protected fun showSnack(str: String, gravity: Int) {
        GlobalToast.get().showToast(str, Toast.LENGTH_SHORT, gravity)
    }

    /**
     * 显示弹窗，该方法用于保证执行该方法后立即将fragment添加到栈顶
     */
    fun showFragmentDialog(bottomFragment: BottomSheetDialogFragment?) {
        if (null != bottomFragment) {
            try {
                // commitNow adds the sheet synchronously, so it is on the stack when the call
                // returns. Allowing state loss lets the commit run after state is saved, and any
                // IllegalStateException is only printed.
                parentFragmentManager.beginTransaction()
                    .add(bottomFragment, bottomFragment.javaClass.simpleName)
                    .commitNowAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 移除已添加的Fragment,该方法用于保证执行该方法后立即将Fragment从栈中移除
     */
    fun removeAddedFragment(bottomFragment: BottomSheetDialogFragment?): Boolean {
        return try {
            // There is nothing to remove when the sheet is not added and no fragment holds its
            // class-name tag, so the method reports success.
            if (bottomFragment?.isAdded != true && parentFragmentManager.findFragmentByTag(bottomFragment?.javaClass?.simpleName) == null) {
                return true
            }
            // The removal commits synchronously, so isAdded on the next line reflects the result;
            // an IllegalStateException makes the method return false instead.
            parentFragmentManager.beginTransaction().remove(bottomFragment!!)
                .commitNowAllowingStateLoss()
            //是否删除成功
            !bottomFragment.isAdded
        } catch (e: IllegalStateException) {
            false
        }
    }

    /**
     * 监听事件
     * @param eventType     事件类型
     * @param data          事件参数
     */
    open fun onDataEvent(eventType: Int, data: Any?) {}

    /**
     * 准备显示actionBar菜单，可以在该方法中获取创建的menu进行控制显示与隐藏，用法如下：
     * menu.setGroupEnabled(R.id.group_id, true);//启用group_id分组下所有Item
     * menu.setGroupVisible(R.id.group_id, true);//显示group_id分组下所有Item
     * menu.findItem(R.id.item_id).setEnabled(true);//启用id为item_id的Item
     * menu.findItem(R.id.item_id).setVisible(true);//显示id为item_id的Item
     * ...
     */
    open fun onPrepareMenu(menu: Menu) {}

    /**
     * 菜单点击
     */
    open fun onMenuClick(@IdRes menuId: Int) {}

    /**
     * 回退按钮点击
     */
    open fun onBackPressClick() {}

    /**
     * 控制完成按钮显示隐藏，和控制完成按钮状态
     */
    open fun onFinishClick(nextClick: (Boolean) -> Unit) {}

    /**
     * 改变主题
     */
    open fun onThemeChange() { }

    /**
     * Theme toggles are routed to the overridable onThemeChange hook.
     */
    override fun toggle() {
        onThemeChange()
    }


    /**
     * Text replacement requests are routed to the overridable onLocaleChanged hook.
     */
    override fun replace() {
        onLocaleChanged()
    }

    /**
     * 语言改变
     */
    open fun onLocaleChanged() {

    }

}
