/*
 * Shows pairing steps as a growing list, with one row for each step up to currentStep. Each row
 * has a text and shows a spinner, a tick or an error icon. Callers move ahead with startStep, then
 * mark the current row done, failed or retried. Those calls send a string payload for a partial
 * rebind and also record a status code in stepStatus, so a later full rebind draws the same state.
 * resetStep empties the list.
 */
package com.brilator.ft_pair_machine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_pair_machine.databinding.PairingStepItemBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView

/**
 * Description: 配网步骤列表
 */
class PairingStepAdapter : RecyclerView.Adapter<PairingStepAdapter.StepHolder>() {

    // 配网步骤描述
    private val stepDescList = listOf(
        R.string.device_connecting,
        R.string.write_info_to_device,
        R.string.phone_connecting_network,
        R.string.device_connecting_wifi,
    )

    // 成功描述
    private val stepSuccessDesc = listOf(
        R.string.device_connect_success,
        R.string.write_info_to_device_success,
        R.string.phone_connected_network_success,
        R.string.device_connect_wifi_success,
    )

    // 失败描述
    private val stepFailedDescription = listOf(
        R.string.device_connect_failed,
        R.string.write_info_to_device_failed,
        R.string.phone_connected_network_failed,
        R.string.device_connect_wifi_failed,
    )

    // 当前步骤
    var currentStep: Int = -1
        private set

    // 当前步骤状态
    private val stepStatus = mutableMapOf<Int, Int>()

    private lateinit var context: Context

    /**
     * Calling again with the same step does nothing. Otherwise the step becomes current with code
     * 1 (in progress), and a full refresh lets getItemCount grow: startStep(2) shows three rows.
     */
    fun startStep(step: Int) {
        if (currentStep == step) return
        currentStep = step
        stepStatus[step] = 1
        notifyDataSetChanged()
    }

    fun resetStep() {
        // The row count is currentStep + 1, so currentStep 3 removes four rows before the count
        // falls back to zero.
        val oldStepCount = currentStep+1
        notifyItemRangeRemoved(0,oldStepCount)
        currentStep = -1
        stepStatus.clear()
    }

    fun setCurrentStepDone() {
        if (currentStep < 0 || currentStep > stepDescList.size) return
        // The payload repaints only the current row, and storing code 3 makes a later full rebind
        // agree with it.
        notifyItemChanged(currentStep, STATUS_DONE)
        stepStatus[currentStep] = 3
    }

    /**
     * 当前步骤出错
     */
    fun setCurrentStepError() {
        if (currentStep < 0 || currentStep > stepDescList.size) return
        notifyItemChanged(currentStep, STATUS_ERROR)
        stepStatus[currentStep] = 2
    }

    /**
     * 当前步骤重试
     */
    fun setCurrentStepReload() {
        if (currentStep < 0 || currentStep > stepDescList.size) return
        // Puts the row back into progress, showing its plain description and the spinner.
        notifyItemChanged(currentStep, STATUS_RELOAD)
        stepStatus[currentStep] = 1
    }

    fun getCurrentFailReason(): Int {
        // Returns the failure text resource for the current step, or -1 when no step is active.
        if (currentStep < 0 || currentStep >= stepFailedDescription.size) return -1
        return stepFailedDescription[currentStep]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepHolder {
        // The context comes from the parent and is used to inflate each row binding.
        context = parent.context
        val itemBinding: PairingStepItemBinding =
            PairingStepItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return StepHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: StepHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and it must be one of the three status tags. Each
            // tag picks the text list by row position and shows exactly one of the three icons.
            when (payloads.first() as String) {
                STATUS_DONE -> {
                    holder.stepDesc.setTextRes(stepSuccessDesc[holder.bindingAdapterPosition])
                    holder.doneStatus.visibility = View.VISIBLE
                    holder.progressing.visibility = View.GONE
                    holder.errorIV.visibility = View.GONE
                }

                STATUS_ERROR -> {
                    holder.stepDesc.setTextRes(stepFailedDescription[holder.bindingAdapterPosition])
                    holder.doneStatus.visibility = View.GONE
                    holder.progressing.visibility = View.GONE
                    holder.errorIV.visibility = View.VISIBLE
                }

                STATUS_RELOAD -> {
                    holder.stepDesc.setTextRes(stepDescList[holder.bindingAdapterPosition])
                    holder.doneStatus.visibility = View.GONE
                    holder.progressing.visibility = View.VISIBLE
                    holder.errorIV.visibility = View.GONE
                }
            }
        } else {
            // With no payload, the row is drawn in full from the stored state.
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: StepHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        if (position > stepDescList.size) return
        // Rows before currentStep show success text, and the current row shows its plain
        // description. With currentStep 2, rows 0 and 1 read as succeeded.
        if (position >= currentStep) {
            holder.stepDesc.setTextRes(stepDescList[holder.bindingAdapterPosition])
        } else {
            holder.stepDesc.setTextRes(stepSuccessDesc[holder.bindingAdapterPosition])
        }
        holder.progressing.visibility = View.GONE
        holder.errorIV.visibility = View.GONE
        holder.doneStatus.visibility = View.GONE
        // Codes are 1 for in progress, 2 for error and 3 for done. A step with no entry shows the
        // spinner.
        when (stepStatus[position]) {
            null -> holder.progressing.visibility = View.VISIBLE
            1 -> holder.progressing.visibility = View.VISIBLE
            2 -> holder.errorIV.visibility = View.VISIBLE
            3 -> holder.doneStatus.visibility = View.VISIBLE

        }
    }

    override fun getItemCount() = currentStep + 1

    class StepHolder(val binding: PairingStepItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val stepDesc: MagicTextView = binding.stepDesc
        val progressing: ProgressBar = binding.progressing
        val doneStatus: MagicImageView = binding.doneStatus
        val errorIV: MagicImageView = binding.doneError
    }


}

/**
 * Payload tags are sent with notifyItemChanged and matched in the payload bind to choose a partial
 * repaint.
 */
private const val STATUS_DONE = "Status_Done"
private const val STATUS_ERROR = "Status_Error"
private const val STATUS_RELOAD = "Status_Reload"
