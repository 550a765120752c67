/*
 * Shows the progress of a pairing sequence of up to four steps, with one row for each step from 0
 * through currentStep. Each step has three texts, one per list, for in progress, succeeded and
 * failed. The caller moves forward with startStep and then marks the current row with
 * setCurrentStepDone, setCurrentStepError or setCurrentStepReload. Those three redraw only that
 * row through a payload. resetStep hides every row, and a full bind shows earlier steps as done
 * and the current step as in progress.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.R
import com.brilator.neakasa.databinding.PairingStepItemBinding
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.widgets.TintTextView

class PairingStepAdapter : RecyclerView.Adapter<PairingStepAdapter.StepHolder>() {

    /**
     * The strings are resolved once, when the adapter is constructed; index i belongs to step i in
     * all three lists.
     */
    private val stepSuccessDesc = listOf(
        Res.string(R.string.device_connect_success),
        Res.string(R.string.write_info_to_device_success),
        Res.string(R.string.phone_connected_network_success),
        Res.string(R.string.device_connect_wifi_success)
    )
    private val stepDescList = listOf(
        Res.string(R.string.device_connecting),
        Res.string(R.string.write_info_to_device),
        Res.string(R.string.phone_connecting_network),
        Res.string(R.string.device_connecting_wifi)
    )
    private val stepFailedDescription = listOf(
        Res.string(R.string.device_connect_failed),
        Res.string(R.string.write_info_to_device_failed),
        Res.string(R.string.phone_connected_network_failed),
        Res.string(R.string.device_connect_wifi_failed)
    )

    private lateinit var context: Context
    /**
     * A value of -1 means no step has started, which makes getItemCount return 0.
     */
    private var currentStep = -1

    fun getCurrentStep(): Int = currentStep

    fun startStep(step: Int) {
        // Repeating the current step does nothing, so a done or error state already drawn on that
        // row is kept.
        if (currentStep == step) return
        currentStep = step
        // Every row is redrawn, so the rows before the new step show as done and the new step
        // shows as in progress.
        notifyDataSetChanged()
    }

    fun resetStep() {
        // Covers rows 0 through currentStep, for example three rows when currentStep is 2, and
        // none when it is already -1.
        notifyItemRangeRemoved(0, currentStep + 1)
        currentStep = -1
    }

    fun setCurrentStepDone() {
        // Does nothing when no step has started.
        if (currentStep < 0 || currentStep > stepDescList.size) return
        notifyItemChanged(currentStep, "Status_Done")
    }

    fun setCurrentStepError() {
        if (currentStep < 0 || currentStep > stepDescList.size) return
        notifyItemChanged(currentStep, "Status_Error")
    }

    fun setCurrentStepReload() {
        if (currentStep < 0 || currentStep > stepDescList.size) return
        notifyItemChanged(currentStep, "Status_Reload")
    }

    /**
     * Returns an empty string when currentStep is not an index of stepFailedDescription.
     */
    fun getCurrentFailReason(): String {
        if (currentStep < 0 || currentStep >= stepFailedDescription.size) return ""
        return stepFailedDescription[currentStep]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepHolder {
        this.context = parent.context
        val binding = PairingStepItemBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return StepHolder(binding)
    }

    override fun onBindViewHolder(
        holder: StepHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and its string must match one of the three sent by
            // the setCurrentStep methods.
            when (payloads.first() as String) {
                "Status_Reload" -> {
                    // Goes back to the in-progress text with the spinner, the same as a full bind
                    // of the current step.
                    holder.stepDesc.text = stepDescList[holder.bindingAdapterPosition]
                    holder.doneStatus.visibility = View.GONE
                    holder.progressing.visibility = View.VISIBLE
                    holder.errorIV.visibility = View.GONE
                }

                "Status_Error" -> {
                    val failDesc = stepFailedDescription[holder.bindingAdapterPosition]
                    holder.stepDesc.text = failDesc
                    holder.doneStatus.visibility = View.GONE
                    holder.progressing.visibility = View.GONE
                    holder.errorIV.visibility = View.VISIBLE
                }

                "Status_Done" -> {
                    val desc = stepSuccessDesc[holder.bindingAdapterPosition]
                    holder.stepDesc.text = desc
                    holder.doneStatus.visibility = View.VISIBLE
                    holder.progressing.visibility = View.GONE
                    holder.errorIV.visibility = View.GONE
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: StepHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        if (position > stepDescList.size) return

        // Rows only go up to currentStep, so only the last row takes this branch. With currentStep
        // 2, rows 0 and 1 show success and row 2 shows the spinner.
        if (position >= currentStep) { // 当前状态
            val desc = stepDescList[holder.bindingAdapterPosition]
            holder.stepDesc.text = desc
            holder.progressing.visibility = View.VISIBLE
            holder.doneStatus.visibility = View.GONE
            holder.errorIV.visibility = View.GONE
        } else { // 已经结束的步骤（视为都成功了）
            val desc = stepSuccessDesc[holder.bindingAdapterPosition]
            holder.stepDesc.text = desc
            holder.progressing.visibility = View.GONE
            holder.errorIV.visibility = View.GONE
            holder.doneStatus.visibility = View.VISIBLE
        }

    }

    /**
     * One row for each step up to and including currentStep.
     */
    override fun getItemCount(): Int {
        return currentStep + 1
    }

    /**
     * errorIV is bound to the doneError view.
     */
    class StepHolder(val binding: PairingStepItemBinding): RecyclerView.ViewHolder(binding.root) {
        val stepDesc: TintTextView = binding.stepDesc
        val progressing: ProgressBar = binding.progressing
        val doneStatus: ImageView = binding.doneStatus
        val errorIV: ImageView = binding.doneError
    }

}
