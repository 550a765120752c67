/*
 * Whatever code and message arrive, posts a CleanBtnEnableTask for pos through the activity
 * handler's runOnUi.
 */
package com.brilator.ft_main.fragment

private class CleanBtnEnableCallback(
    private val fragment: HomeFragment,
    private val pos: Int
) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        fragment.mainActivity?.handler?.runOnUi(
            CleanBtnEnableTask(fragment, pos)
        )
    }
}
