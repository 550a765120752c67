package com.brilator.ft_main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brilator.ft_common.fragment.base.VisibilityFragment

/**
 * Fragment instances are kept here as the pages' keys, and createFragment hands back a new instance
 * of the stored one's class for each page position.
 */
class MessageAdapter : FragmentStateAdapter {

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)

    constructor(fragment: Fragment) : super(fragment)

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle)

    private val fragments = arrayListOf<VisibilityFragment>()

    fun addFragment(frag: VisibilityFragment) {
        fragments += frag
        notifyItemInserted(fragments.size - 1)
    }

    /**
     * Returns the backing list itself, so later add and remove calls show through it.
     */
    fun getFragments(): List<VisibilityFragment> = fragments

    fun removeFragment(frag: VisibilityFragment) {
        // The index is found before removal so the notice uses the old position; -1 means the
        // fragment is absent and nothing changes.
        val pos = fragments.withIndex().find { it.value == frag }?.index ?: -1
        if (pos != -1) {
            fragments.remove(frag)
            notifyItemRemoved(pos)
        }
    }

    override fun createFragment(position: Int): Fragment {
        // The pager asks again for a page it destroyed, and a fragment instance can be added only
        // once.
        return fragments[position].javaClass.getDeclaredConstructor().newInstance()
            .apply { arguments = fragments[position].arguments }
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return fragments.any { it.hashCode().toLong() == itemId }
    }
}
