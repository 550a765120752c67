/*
 * Tracks whether a fragment is really on screen by combining resume and pause, hide and show, and
 * the user-visible hint, then reports changes through onVisible and onInvisible, with the first
 * appearance split from later ones. Visibility flows down the fragment tree: a child
 * VisibilityFragment can turn visible only while its VisibilityFragment parent is, and every
 * change is pushed to such children. It also times pages in the Umeng agent once it is
 * initialised, and offers empty hooks, a double-tap check, toast helpers and BaseActivity
 * shortcuts.
 */
package com.brilator.ft_common.fragment.base

import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.data.global.GlobalData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.umeng.analytics.MobclickAgent
import java.util.Calendar

open class VisibilityFragment(contentLayoutId: Int = 0) : Fragment(contentLayoutId), IFragmentVisibility {

    /**
     * True between an onVisible and the matching onInvisible; children read it through
     * isVisibleToUser before they may turn visible.
     */
    private var mIsFragmentVisible = false
    /**
     * Cleared on the first visible transition, so onVisibleFirst fires once per instance and later
     * transitions call onVisibleExceptFirst.
     */
    private var mIsFragmentVisibleFirst = true

    override fun onResume() {
        super.onResume()
        determineFragmentVisible()
        if (GlobalData.get().isUMInit) {
            MobclickAgent.onPageStart(javaClass.simpleName)
        }
    }

    override fun onPause() {
        super.onPause()
        determineFragmentInvisible()
        if (GlobalData.get().isUMInit) {
            MobclickAgent.onPageEnd(javaClass.simpleName)
        }
    }

    open fun onBackPressClick(){}

    open fun onFinishClick(cb: ((Boolean) -> Unit)?) {}

    open fun onPrepareMenu(menu: Menu){}

    open fun onMenuClick(menuId: Int){}

    open fun onDataEvent(eventType : Int, data: Any?){}

    open fun onLocaleChanged(){}

    open fun onThemeChange(){}

    /**
     * Keeps the last tap time on the view itself, keyed by its id. A first tap reads 0 and returns
     * false. Taps at 1000 ms and then 1500 ms differ by 500, which is under 800, so the second
     * returns true. Every call stores the new time.
     */
    open fun isDoubleClick(v: View):Boolean{
        val lastTime = v.getTag(v.id) as Long? ?: 0L
        val currentTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, currentTime)
        return (currentTime - lastTime) < 800
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            determineFragmentInvisible()
        } else {
            determineFragmentVisible()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            determineFragmentVisible()
        } else {
            determineFragmentInvisible()
        }
    }

    override fun isVisibleToUser(): Boolean = mIsFragmentVisible

    private fun determineFragmentVisible() {
        val parentFragment = parentFragment
        // A parent that is not a VisibilityFragment never blocks; only an invisible
        // VisibilityFragment parent stops the check.
        if (parentFragment != null) {
            if (parentFragment is VisibilityFragment) {
                if (!parentFragment.isVisibleToUser()) {//父Fragment不可见，则直接返回
                    return
                }
            }
        }
        // All three must hold at once, so whichever of resume, show or hint comes last triggers
        // the transition; the flag check turns repeat calls into no-ops.
        if (isResumed && !isHidden && userVisibleHint) {
            if (!mIsFragmentVisible) {
                mIsFragmentVisible = true
                onVisible()
                if (mIsFragmentVisibleFirst) {
                    mIsFragmentVisibleFirst = false
                    onVisibleFirst()
                } else {
                    onVisibleExceptFirst()
                }

                // Children are checked only after the flag is set, because their parent check
                // reads it.
                determineChildFragmentVisible()
            }
        }
    }

    private fun determineFragmentInvisible() {
        // No parent check is needed here: whenever this fragment turns invisible, each
        // VisibilityFragment child is turned invisible too.
        if (mIsFragmentVisible) {
            mIsFragmentVisible = false
            onInvisible()

            determineChildFragmentInvisible()
        }
    }

    private fun determineChildFragmentVisible() {
        val fragments = childFragmentManager.fragments
        fragments.forEach { fragment ->
            if (fragment is VisibilityFragment) {
                fragment.determineFragmentVisible()
            }
        }
    }

    private fun determineChildFragmentInvisible() {
        val fragments = childFragmentManager.fragments
        fragments.forEach { fragment ->
            if (fragment is VisibilityFragment) {
                fragment.determineFragmentInvisible()
            }
        }
    }

    fun showSnack(str : String){
        showSnack(str, Gravity.CENTER)
    }

    fun showSnack(str : String, gravity: Int){
        GlobalToast.get().showToast(str, Toast.LENGTH_SHORT, gravity)
    }

    // The host screen's helpers, for fragments shown in a BaseActivity.
    fun go(target: Class<out BaseActivity>) = (requireActivity() as BaseActivity).go(target)

    /**
     * These throw if the fragment is detached or its host is not a BaseActivity.
     */
    fun isCatBinOnline() = (requireActivity() as BaseActivity).isCatBinOnline()

    fun removeAddedFragment(bottomFragment: BottomSheetDialogFragment?) =
        (requireActivity() as BaseActivity).removeAddedFragment(bottomFragment)

    fun showFragmentDialog(bottomFragment: BottomSheetDialogFragment?) =
        (requireActivity() as BaseActivity).showFragmentDialog(bottomFragment)
}
