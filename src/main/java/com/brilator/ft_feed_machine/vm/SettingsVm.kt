/*
 * An empty ViewModel with no state or methods of its own.
 */
package com.brilator.ft_feed_machine.vm

import androidx.lifecycle.ViewModel

class SettingsVm : ViewModel() {

}
