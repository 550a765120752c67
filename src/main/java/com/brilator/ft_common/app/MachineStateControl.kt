/*
 * Gates user commands for a cleaning robot and a cat litter box by reading the device's reported
 * status and properties before the command is sent. Each public check returns true only when every
 * condition passes. Otherwise it stops at the first failing condition, usually shows a short toast
 * or a dialog, and returns false. The order is fixed: network first, then power and online state,
 * then battery level, bin state and busy work modes. The three checks that take cb invoke it on
 * every rejecting path and never on success.
 */
package com.brilator.ft_common.app

import android.content.Context
import android.widget.Toast

import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isD1ProModel
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.checkNetwork
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatBinWorkState
import com.brilator.ft_common.data.model.cat.TrashCanLevel
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

object MachineStateControl {

    /**
     * Shows at most one toast for the first status branch and returns true only for Online. An
     * Offline status picks its message from work mode and battery, while Inactive and Restricted
     * map straight to their own messages.
     */
    private fun isMachineOnline(iotDevice: IotDeviceDTO?): Boolean {
        // A missing device or status counts as Online, so null input is not rejected here.
        val status = iotDevice?.status
            ?: DeviceState.Online.rawValue
        var snackbarStr: String? = null
        if (status == DeviceState.Inactive.rawValue) {
            snackbarStr = Res.string(R.string.inactive)

        } else if (status == DeviceState.Offline.rawValue) {
            // For example, Offline with work mode not ShutDown and battery 4 shows the turned-off
            // text, while battery 6 shows the offline text. A missing battery reads as 0, which
            // also gives the turned-off text.
            val workState = iotDevice?.property?.workMode?.value ?: 0
            snackbarStr = if (workState == WorkState.ShutDown.rawValue) {
                Res.string(R.string.machine_turned_off)
            } else {
                // A nearly empty battery while offline means the machine has turned itself off
                val batteryState = iotDevice?.property?.batteryState?.value ?: 0
                if (batteryState <= 5) Res.string(R.string.machine_turned_off)
                else Res.string(R.string.offline)
            }
        } else if (status == DeviceState.Restricted.rawValue) {
            snackbarStr = Res.string(R.string.restrict)
        }
        snackbarStr?.let {
            showSnack(it)
        }

        // The shutdown re-check below reads curDevice(), the globally selected device, not the
        // iotDevice argument. An Online status can therefore still return false, with a second
        // toast.
        var result = status == DeviceState.Online.rawValue
        if (result) {
            val deviceDTO = curDevice()
            val workState = deviceDTO?.property?.workMode?.value ?: 0
            if (workState == WorkState.ShutDown.rawValue) {
                result = false
                snackbarStr = Res.string(R.string.machine_turned_off)
                snackbarStr.let { showSnack(it) }
            }
        }
        return result
    }

    /**
     * Unlike isMachineOnline, this shows no message. Callers reject an offline cat device
     * silently.
     */
    private fun isCatMachineOnline(iotDevice: IotDeviceDTO?): Boolean {
        val status = iotDevice?.status
            ?: DeviceState.Online.rawValue
        return status == DeviceState.Online.rawValue
    }

    /**
     * Despite the name, this shows a short toast through GlobalToast.
     */
    private fun showSnack(str: String){
        GlobalToast.get().showToast(str, Toast.LENGTH_SHORT)
    }
    /**
     * Precondition check for starting a clean on the robot. ctx is used only to build the
     * self-cleaning and drying dialogs. cb runs before the toast or dialog on each rejection.
     */
    fun launchCleanActionConditionCheck(device: IotDeviceDTO?, ctx: Context, cb: () -> Unit): Boolean {
        if (!checkNetwork()) {
            cb()
            showSnack(Res.string(
                R.string.network_abnormal_alert))
            return false
        }

        // Still true at every `if (emptyResult)` test, because it is set false only right before a
        // return. So each of those tests always invokes cb.
        var emptyResult = true
        // A missing work mode is treated as StandBy, so it passes the state checks below.
        val workState = device?.property?.workMode?.value ?: WorkState.StandBy.rawValue
        // The argument's own ShutDown state is caught here, before isMachineOnline. This gives a
        // single turned-off toast instead of the offline-status messages.
        if (workState == WorkState.ShutDown.rawValue) {
            if (emptyResult) cb()
            emptyResult = false
            showSnack(Res.string(R.string.machine_turned_off))
            return false
        }

        if (!isMachineOnline(device)) {
            if (emptyResult) cb()
            return false
        }

        // D1 Pro models skip the battery gate entirely.
        if (!isD1ProModel(device?.productKey)) {
            val batteryState = device?.property?.batteryState?.value ?: 0
            if (workState == WorkState.Charging.rawValue) {
                // Charging needs more than 30 and other modes more than 15. Battery 25 is refused
                // while Charging but allowed in StandBy. A missing battery reads as 0 and is
                // always refused.
                if (batteryState <= 30) {
                    if (emptyResult) cb()
                    emptyResult = false
                    showSnack(Res.string(R.string.battery_insufficient_toast_msg))
                    return false

                }
            } else if (batteryState <= 15) {
                if (emptyResult) cb()
                emptyResult = false
                showSnack(Res.string(R.string.battery_insufficient_toast_msg))
                return false
            }
        }

        // Busy states get a modal dialog rather than a toast. The button handler does nothing
        // beyond what ToastDialog does on its own.
        if (workState == WorkState.SelfCleaning.rawValue) {
            if (emptyResult) cb()
            emptyResult = false
            ToastDialog.Builder(ctx)
                .setMessage(R.string.self_cleaning)
                .setPositiveButton(R.string.knew_it) { dialog ->
                }.create().show()
            return false
        }

        if (workState == WorkState.Drying.rawValue) {
            if (emptyResult) cb()
            emptyResult = false
            ToastDialog.Builder(ctx)
                .setMessage(R.string.drying)
                .setPositiveButton(R.string.knew_it) { dialog ->
                }.create().show()
            return false
        }
        return emptyResult
    }

    /**
     * Precondition check for sending the robot back to charge. The order is the same as the clean
     * check, plus an already-charging gate.
     */
    fun launchBackChargingActionConditionCheck(device: IotDeviceDTO?, ctx: Context, cb: () -> Unit): Boolean {
        if (!checkNetwork()) {
            cb()
            showSnack(Res.string(
                R.string.network_abnormal_alert))
            return false
        }

        var emptyResult = true
        val workState = device?.property?.workMode?.value ?: WorkState.StandBy.rawValue

        if (workState == WorkState.ShutDown.rawValue) {
            if (emptyResult) cb()
            emptyResult = false
            showSnack(Res.string(R.string.machine_turned_off))
            return false
        }

        if (!isMachineOnline(device)) {
            if (emptyResult) cb()
            return false
        }

        // Read here but used only by the battery gate after the charging check.
        val batteryState = device?.property?.batteryState?.value ?: 0
        // This applies to every model, including D1 Pro.
        if (workState == WorkState.Charging.rawValue || workState == WorkState.FullCharge.rawValue) {
            if (emptyResult) cb()
            emptyResult = false
            showSnack(Res.string(R.string.already_charging_tips))
            return false
        }

        // The threshold is strict and lower than the clean check's. Battery 14 in StandBy is
        // refused and 15 passes. A robot already BackCharging is never refused for low battery.
        if (!isD1ProModel(device?.productKey) &&
                batteryState < 15 &&  workState != WorkState.BackCharging.rawValue) {
            if (emptyResult) cb()
            emptyResult = false
            showSnack(Res.string(R.string.battery_insufficient_toast_msg))
            return false
        }

        if (workState == WorkState.SelfCleaning.rawValue) {
            if (emptyResult) cb()
            emptyResult = false
            ToastDialog.Builder(ctx)
                .setMessage(R.string.self_cleaning)
                .setPositiveButton(R.string.knew_it) { dialog ->
                }.create().show()
            return false
        }

        if (workState == WorkState.Drying.rawValue) {
            if (emptyResult) cb()
            emptyResult = false
            ToastDialog.Builder(ctx)
                .setMessage(R.string.drying)
                .setPositiveButton(R.string.knew_it) { dialog ->
                }.create().show()
            return false
        }
        return emptyResult
    }

    /**
     * Precondition check for a litter-box cleaning command. Unlike the robot checks, the toast is
     * shown before cb. type selects whether the Occupying state blocks the command.
     */
    fun launchCatCleanActionConditionCheck(device: IotDeviceDTO?, type: Int, cb: () -> Unit): Boolean {
        if (!checkNetwork()) {
            cb()
            showSnack(Res.string(
                R.string.network_abnormal_alert))
            return false
        }

        // A missing bucket status is treated as Dormant, which none of the checks below reject.
        val workState = device?.catProperty?.bucketStatus?.value ?: CatBinWorkState.Dormant.rawValue
        if (workState == CatBinWorkState.ShutDown.rawValue) {
            // Shut-down and offline boxes are refused with cb only and no message.
            cb()
            return false
        }

        if (!isCatMachineOnline(device)) {
            cb()
            return false
        }

        if (workState == CatBinWorkState.Faulting.rawValue) {
            // The error code comes from GlobalData's per-device error map keyed by iotId. It is -1
            // when the device, its entry or the code is missing. That code, plus the generic
            // faulting text, is passed to JHError.getCatErrorToast, and the result is toasted.
            val errorCode = device?.let {
                GlobalData.get().deviceErrorDto[device!!.iotId]?.errorCode ?: -1
            } ?: -1
            showSnack(JHError.getCatErrorToast(errorCode,Res.string(R.string.faulting)))
            cb()
            return false
        }

        // A missing bin level is treated as General, so only an explicit Full or Absent report
        // blocks the command.
        val roomOfBin = device?.catProperty?.room_of_bin?.value ?: TrashCanLevel.General.rawValue
        if (roomOfBin == TrashCanLevel.Full.rawValue) {
            showSnack(Res.string(R.string.cat_trash_full_alert))
            cb()
            return false
        }

        if (roomOfBin == TrashCanLevel.Absent.rawValue) {
            showSnack(Res.string(R.string.trash_bin_absent_alert_toast))
            cb()
            return false
        }

        if (workState == CatBinWorkState.CatAppear.rawValue) {
            showSnack(Res.string(R.string.cat_in_litter_box))
            cb()
            return false
        }

        // Only type 2 may proceed while the box is Occupying. Every other type is refused with the
        // working alert.
        if (type != 2 && workState == CatBinWorkState.Occupying.rawValue) {
            showSnack(Res.string(R.string.cat_bin_working_alert))
            cb()
            return false
        }

        // WeightFixing has its own message. The remaining busy states all share the working alert.
        if (workState == CatBinWorkState.WeightFixing.rawValue) {
            showSnack(Res.string(R.string.weight_fix_ongoing))
            cb()
            return false
        }

        if (workState == CatBinWorkState.Cleaning.rawValue) {
            showSnack(Res.string(R.string.cat_bin_working_alert))
            cb()
            return false
        }
        if (workState == CatBinWorkState.Flatting.rawValue) {
            showSnack(Res.string(R.string.cat_bin_working_alert))
            cb()
            return false
        }
        if (workState == CatBinWorkState.PouringSand.rawValue) {
            showSnack(Res.string(R.string.cat_bin_working_alert))
            cb()
            return false
        }
        if (workState == CatBinWorkState.RestorePosition.rawValue) {
            showSnack(Res.string(R.string.cat_bin_working_alert))
            cb()
            return false
        }
        return true
    }

    /**
     * Precondition check for starting weight calibration on the litter box. It takes no callback.
     * It also skips the faulting and Occupying checks of the clean gate, so a Faulting or
     * Occupying box passes here.
     */
    fun launchCatWeightFixActionConditionCheck(device: IotDeviceDTO?): Boolean {
        if (!checkNetwork()) {
            showSnack(Res.string(
                R.string.network_abnormal_alert))
            return false
        }

        val workState = device?.catProperty?.bucketStatus?.value ?: CatBinWorkState.Dormant.rawValue
        // As in the clean gate, shut-down and offline boxes return false without any toast.
        if (workState == CatBinWorkState.ShutDown.rawValue) {
            return false
        }

        if (!isCatMachineOnline(device)) {
            return false
        }

        // Same bin-level defaults and order as launchCatCleanActionConditionCheck: Full before
        // Absent, then the presence and busy states.
        val roomOfBin = device?.catProperty?.room_of_bin?.value ?: TrashCanLevel.General.rawValue
        if (roomOfBin == TrashCanLevel.Full.rawValue) {
            showSnack(Res.string(R.string.cat_trash_full_alert))
            return false
        }

        if (roomOfBin == TrashCanLevel.Absent.rawValue) {
            showSnack(Res.string(R.string.trash_bin_absent_alert_toast))
            return false
        }

        if (workState == CatBinWorkState.CatAppear.rawValue) {
            showSnack(Res.string(R.string.cat_in_litter_box))
            return false
        }

        if (workState == CatBinWorkState.WeightFixing.rawValue) {
            showSnack(Res.string(R.string.weight_fix_ongoing))
            return false
        }

        if (workState == CatBinWorkState.Cleaning.rawValue) {
            showSnack(Res.string(R.string.cat_bin_working_alert))
            return false
        }
        if (workState == CatBinWorkState.Flatting.rawValue) {
            showSnack(Res.string(R.string.cat_bin_working_alert))
            return false
        }
        if (workState == CatBinWorkState.PouringSand.rawValue) {
            showSnack(Res.string(R.string.cat_bin_working_alert))
            return false
        }
        if (workState == CatBinWorkState.RestorePosition.rawValue) {
            showSnack(Res.string(R.string.cat_bin_working_alert))
            return false
        }
        return true
    }
}
