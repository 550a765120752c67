/*
 * On code 200 it applies the target mode, index and label through MapActivity.switchCleanMode;
 * otherwise only AliError.interceptAliError handles the code, with no message of its own.
 */
package com.brilator.neakasa.activity.home

import com.brilator.neakasa.data.http.AliError

class SwitchCleanModeCallback(
    private val activity: MapActivity,
    private val targetMode: CleanMode,
    private val selectIndex: Int,
    private val cleanModeStr: String
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        if (code == 200) {
            activity.switchCleanMode(targetMode, selectIndex, cleanModeStr)
        } else {
            AliError.interceptAliError(code)
        }
    }
}
