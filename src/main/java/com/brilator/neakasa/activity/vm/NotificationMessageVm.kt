/*
 * Declares an empty ViewModel that has no state or methods.
 */
package com.brilator.neakasa.activity.vm

import androidx.lifecycle.ViewModel

class NotificationMessageVm : ViewModel() {
}
