/*
 * Shows the current robot's dust-collection frequency as a selectable list, and lets the user
 * change it or start a collection at once. onCreate builds the options from the product key and
 * always adds a final do-not-collect entry. It then wires the adapter so that a tapped position
 * becomes a frequency value, which is sent through the view model. Two bus subscriptions keep the
 * screen in step with the device: one re-reads frequency, status and work mode on each device
 * update, and the other turns the collect-now button on or off. List positions and frequency
 * values run in opposite directions and are converted with size - 1 - value both ways.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.newDustFreqReminderMachine
import com.brilator.ft_common.data.global.noDustFreqMachine
import com.brilator.ft_common.data.global.oldDustFreqReminderMachine
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.adapter.DustCollectionAdapter
import com.brilator.ft_robot_settings.databinding.DustCollectManageBinding
import com.brilator.ft_robot_settings.vm.DustCollectManageVm

class DustCollectManageActivity : BaseActivity(){
    private val smallHouseDustFreq = 60 * 60 * 1000
    private val mediumHouseDustFreq = 30 * 60 * 1000
    private val largeHouseDustFreq = 15 * 60 * 1000


    private lateinit var binding: DustCollectManageBinding
    private lateinit var vm: DustCollectManageVm
    private lateinit var adapter: DustCollectionAdapter
    private var deviceStatus = DeviceState.Offline.rawValue
    private var deviceWorkMode = 0
    /**
     * Pairs of a title string resource and an optional subtitle resource. The order of this list
     * fixes the frequency mapping, so frequency 0 is always the last entry.
     */
    private val dataList = arrayListOf<Pair<Int, Int?>>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DustCollectManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[DustCollectManageVm::class.java]
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.dust_collect_manage)
        // Only events whose first element equals the current device's iotId are handled. A code of
        // 6131 disables the collect-now button, 6132 enables it again, and any other code is
        // ignored.
        ElegantBus.getDefault("DustCollectionEvent").observe(this, object : ObserverWrapper<Any>(){
            override fun onChanged(t: Any?) {
                if (t is Pair<*, *>) {
                    if(t.first == (curDevice()?.iotId ?: "")){
                        if((t.second as Number).toInt() == 6131){
                            runOnUiThread {
                                binding.dustCollectNow.isEnabled = false
                            }
                        }else if((t.second as Number).toInt() == 6132){
                            runOnUiThread {
                                binding.dustCollectNow.isEnabled = true
                            }
                        }
                    }
                }
            }
        })
        // When a value is missing, frequency falls back to 0, which selects the final
        // do-not-collect entry, and work mode falls back to 12.
        val dustFreq = curDevice()?.property?.dustFreq?.value ?: 0
        deviceStatus = curDevice()?.status ?: DeviceState.Offline.rawValue
        deviceWorkMode = curDevice()?.property?.workMode?.value ?: 12
        // Products that match neither check get only the do-not-collect entry, so 0 is the only
        // frequency they can select.
        if(oldDustFreqReminderMachine(curDevice()?.productKey)){
            dataList.add(Pair(R.string.small_house, R.string.dust_collect_every_90_minutes))
            dataList.add(Pair(R.string.medium_house, R.string.dust_collect_every_60_minutes))
            dataList.add(Pair(R.string.large_house, R.string.dust_collect_every_30_minutes))
        }else if(newDustFreqReminderMachine(curDevice()?.productKey)){
            dataList.add(Pair(R.string.dust_collect_after_clean_tripe, null))
            dataList.add(Pair(R.string.dust_collect_after_clean_twice, null))
            dataList.add(Pair(R.string.dust_collect_after_clean_once, null))
        }
        dataList.add(Pair(R.string.do_not_dust_collect, null))
        binding.dustCollectOptions.layoutManager = LinearLayoutManager(this)
        adapter = DustCollectionAdapter() {
            if (!isMachineOnline()) return@DustCollectionAdapter
            // Converts the tapped position to a frequency. For example, with four entries,
            // position 0 gives 3 and position 3 gives 0.
            setDustFreq(dataList.size - 1 - it)
        }
        adapter.addTitleList(dataList)
        binding.dustCollectOptions.adapter = adapter
        // Out-of-range values are skipped because they would map to a negative or too-large
        // adapter index.
        if (dustFreq < dataList.size && dustFreq >= 0) {
            setDustFreqSelect(dustFreq)
        }
        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                val dustReminderPeriod = curDevice()?.property?.dustFreq?.value ?: 0
                deviceStatus = curDevice()?.status ?:DeviceState.Offline.rawValue
                deviceWorkMode = curDevice()?.property?.workMode?.value ?: 12
                if (dustReminderPeriod < dataList.size && dustReminderPeriod >= 0) {
                    setDustFreqSelect(dustReminderPeriod)
                }
            }
        })
        binding.dustCollectNow.setOnClickListener {
            if(isDoubleClick(it)) return@setOnClickListener
            if (!isMachineOnline()) return@setOnClickListener
            dustCenter()
        }
    }

    private fun setDustFreqSelect(dustFreq: Int) {
        adapter.setSelectIndex(dataList.size - 1 - dustFreq)
    }

    /**
     * Sends freq only if it differs from the device's current value. For products that pass
     * noDustFreqMachine, choosing 0 while the device is already at 0 sends 1 instead. The list
     * selection moves only after a 200 response.
     */
    private fun setDustFreq(freq: Int) {
        var targetFre = freq
        val deviceDust = curDevice()?.property?.dustFreq?.value ?: 0
        if(noDustFreqMachine(curDevice()?.productKey) && freq == 0 && freq == deviceDust){
            targetFre = 1
        }else if (freq == deviceDust) {
            return
        }
        vm.setDustFreq(targetFre){ code, msg ->
            if(code == 200){
                showSnack(Res.string(R.string.modify_dust_collect_freq_success))
                setDustFreqSelect(targetFre)
            } else if (!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.modify_dust_collect_freq_failed))
            }
        }
    }

    private fun dustCenter() {
        // A collection is requested only while the work mode is Charging or FullCharge; in any
        // other mode a requirement message is shown and nothing is sent.
        if (deviceWorkMode != WorkState.Charging.rawValue && deviceWorkMode != WorkState.FullCharge.rawValue) {
            showSnack(Res.string(R.string.dust_center_requirement))
            return
        }
        vm.startDustCenter { code, msg ->
            if(code == 200){
                showSnack(Res.string(R.string.start_dust_collect))
            }else if(!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.start_dust_collect_failed))
            }
        }

    }

}
