package com.brilator.ft_cat_bin.activity.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_cat_bin.activity.AlarmType
import com.brilator.ft_cat_bin.databinding.CatBinSettingsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.CatLoadingDialog

class CatBinSettingsFragment : VisibilityFragment() {

    internal var binding: CatBinSettingsLayoutBinding? = null
    private var parent:CatSettings? = null
    internal var cleanAlarmDTO: CleanAlarmDTO? = null

    //猫砂
    internal var buyLitterAlarmDTO: CleanAlarmDTO? = null
    //废物箱
    internal var trashBinCleanAlarmDto: CleanAlarmDTO? = null
    //清洗
    internal var washAlarmDTO: CleanAlarmDTO? = null
    internal lateinit var vm: CatBinCleanTaskVm

    private var isHaveAlarmTask: Boolean = false

    internal lateinit var workingDialog: CatLoadingDialog

    /**
     * Launchers must be registered while the fragment is being created, so they are field
     * initializers.
     */
    private var resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            // The safe cast gives null for a missing or non-CleanAlarmDTO extra, and the result is
            // then dropped.
            val cleanAlarmDTO = data?.extras?.getSerializable("data") as? CleanAlarmDTO
            // A missing AlarmType extra is treated as SandBoxCleanAlarm. Any type other than the
            // two handled below is ignored.
            val type = data?.extras?.getInt("AlarmType", AlarmType.SandBoxCleanAlarm.raw)
            if (cleanAlarmDTO != null) {
                if (type == AlarmType.SandBoxCleanAlarm.raw) {
                    this@CatBinSettingsFragment.cleanAlarmDTO = cleanAlarmDTO
                    getCatBinCleanTask()
                } else if (type == AlarmType.BuyCatLitterAlarm.raw) {
                    this@CatBinSettingsFragment.buyLitterAlarmDTO = cleanAlarmDTO
                    getBuyLitterTask()
                }
            }
        }
    }

    //废物箱
    private var cleanAlarmLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val cleanAlarmDTO = data?.extras?.getSerializable("data") as? CleanAlarmDTO
            if (cleanAlarmDTO != null) {
                trashBinCleanAlarmDto = cleanAlarmDTO
                getTrashCanCleanTask()
            }
        }
    }

    //清洗
    private var washAlarmLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val cleanAlarmDTO = data?.extras?.getSerializable("data") as? CleanAlarmDTO
            if (cleanAlarmDTO != null) {
                washAlarmDTO = cleanAlarmDTO
                getWashTask()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CatBinSettingsLayoutBinding.inflate(inflater, container, false)
        // Scoped to the activity and keyed by this class name, so every instance of this fragment
        // in the same activity shares one view model.
        vm = ViewModelProvider(requireActivity()).get(this.javaClass.name, CatBinCleanTaskVm::class.java)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent =  if (activity is CatSettings) activity as CatSettings else null
        workingDialog = CatLoadingDialog(requireContext())
        // A null device also counts as not owned, so the box is hidden.
        if (curDevice()?.owned != 1){
            binding?.alarmSettingsBox?.visibility = View.GONE
        }else{
            binding?.alarmSettingsBox?.visibility = View.VISIBLE
        }
        // Tied to the fragment lifecycle, not the view lifecycle.
        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any) {
                // Plain let, not ?.let, so setProperty runs with null when there is no current
                // device or no catProperty.
                curDevice()?.catProperty.let {
                    setProperty(it)
                }
                setLastWasteCleanTime()
                setLastWasteWashTime()
            }
        })

        ElegantBus.getDefault("AutoCleanSettingsChange").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any) {
                curDevice()?.catProperty.let {
                    setProperty(it)
                }
            }
        })
        setListener()
        setCheckButtonListener()
        binding?.updateLastWashTime?.postDelayed({
            setLastWasteCleanTime()
            setLastWasteWashTime()
        }, 210)
    }
    /**
     * A null DTO sums to 2, and a null next_time counts as 0. For example, cycle 1, type 0, status
     * 1, next_time null, notice_time 0 and unit 1 give 3. Different DTOs can give the same sum.
     */
    private fun dataSum(cleanAlarmDTO: CleanAlarmDTO?):Int{
        return if (cleanAlarmDTO == null)
            2
        else
            cleanAlarmDTO.cycle + cleanAlarmDTO.type + cleanAlarmDTO.status + (cleanAlarmDTO.next_time ?: 0) + cleanAlarmDTO.notice_time + cleanAlarmDTO.unit
    }

}
