/*
 * Visibility contract: implementers report whether they are visible and may override no-op hooks
 * for showing, first showing, later showings and hiding.
 */
package com.brilator.ft_common.fragment.base

interface IFragmentVisibility {

    /**
     * 是否可见
     */
    fun isVisibleToUser(): Boolean

    /**
     * Fragment显示时回调
     */
    fun onVisible() { }

    /**
     * Fragment第一次显示时回调
     */
    fun onVisibleFirst() { }

    /**
     * Fragment第一次之外显示时回调
     */
    fun onVisibleExceptFirst() { }

    /**
     * Fragment隐藏时回调
     */
    fun onInvisible() { }

}
