package com.brilator.neakasa.fragment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brilator.neakasa.fragment.base.VisibilityFragment

class MessageAdapter : FragmentStateAdapter {
    private val fragments = mutableListOf<VisibilityFragment>()
    constructor(fragment: Fragment) : super(fragment)
    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)
    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle)

    fun addFragment(frag: VisibilityFragment) {
        fragments.add(frag)
        notifyItemInserted(fragments.size - 1)
    }

    fun removeFragment(frag: VisibilityFragment) {
        val idx =
            fragments.withIndex().indexOfFirst { (_, it) -> it == frag }
        // idx is found before removing, so notifyItemRemoved gets the position the item had.
        // remove(frag) drops that same first equal entry.
        if (idx != -1) {
            fragments.remove(frag)
            notifyItemRemoved(idx)
        }
    }
    override fun getItemCount(): Int = fragments.size

    override fun getItemId(position: Int): Long = idOf(fragments[position])

    override fun containsItem(itemId: Long): Boolean = fragments.any { idOf(it) == itemId }

    private fun idOf(frag: VisibilityFragment): Long = System.identityHashCode(frag).toLong()

    /**
     * Hands back a new instance of the fragment added for the position, with its arguments: the
     * pager asks again for a page it destroyed, and a fragment instance can be added only once.
     */
    override fun createFragment(position: Int): Fragment =
        fragments[position].javaClass.getDeclaredConstructor().newInstance()
            .apply { arguments = fragments[position].arguments }
}
