/*
 * Lets the user choose how often the current device collects dust, and start a collection on
 * demand. The options depend on the product key. They are listed in reverse order of the stored
 * dustFreq value, so list position and value convert with size - 1 - n in both directions. The
 * selection is read from the device at start and again whenever GlobalData's current device
 * changes. Writes go through DustCollectManageVm, and results show as snackbars. A bus event keyed
 * by iotId enables or disables the collect-now button while a collection runs.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.DustCollectManageVm
import com.brilator.neakasa.adapter.DustCollectionAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.global.newDustFreqReminderMachine
import com.brilator.neakasa.data.global.noDustFreqMachine
import com.brilator.neakasa.data.global.oldDustFreqReminderMachine
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.databinding.DustCollectManageBinding
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.activity.home.WorkState

class DustCollectManageActivity : BaseActivity() {
    private val largeHouseDustFreq = 15 * 60 * 1000
    private val mediumHouseDustFreq = 30 * 60 * 1000
    private val smallHouseDustFreq = 60 * 60 * 1000
    private lateinit var vm: DustCollectManageVm
    private var deviceStatus = 3
    private var deviceWorkMode = 0

    private lateinit var binding: DustCollectManageBinding

    /**
     * 集尘频率待选数据集
     */
    private val dataList = ArrayList<Pair<String, String?>>()
    private lateinit var adapter: DustCollectionAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DustCollectManageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[DustCollectManageVm::class.java]
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.title = Res.string(R.string.dust_collect_manage)

        // Events are pairs of an iotId and a numeric code, and events for any other device are
        // ignored.
        ElegantBus.getDefault("DustCollectionEvent").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any) {
                (value as? Pair<*, *>)?.run {
                    if (this.first == curDevice()?.iotId ?: "") {
                        // 6131: dust collection started, 6132: dust collection finished
                        when ((this.second as Number).toInt()) {
                            6131 -> runOnUiThread {
                                binding.dustCollectNow.isEnabled = false
                            }

                            6132 -> runOnUiThread {
                                binding.dustCollectNow.isEnabled = true
                            }

                            else -> {}
                        }
                    }
                }
            }
        })
        // A missing device or property gives dustFreq 0, which selects the last row.
        val dustFreq = curDevice()?.property?.dustFreq?.value ?: 0
        deviceStatus = curDevice()?.status ?: 3
        deviceWorkMode = curDevice()?.property?.workMode?.value ?: 12
        val productKey = curDevice()?.productKey
        // Old machines get three room-size rows, new machines get three clean-count rows, and
        // other machines get none. Every list ends with the no-collection row, so its size is 4 or
        // 1. For example, in a 4-row list the "small house" row at index 0 stands for dustFreq 3,
        // and the last row stands for 0.
        if (oldDustFreqReminderMachine(productKey)) {
            dataList.add(Pair(Res.string(R.string.small_house), Res.string(R.string.dust_collect_every_90_minutes)))
            dataList.add(Pair(Res.string(R.string.medium_house), Res.string(R.string.dust_collect_every_60_minutes)))
            dataList.add(Pair(Res.string(R.string.large_house), Res.string(R.string.dust_collect_every_30_minutes)))
        } else if (newDustFreqReminderMachine(productKey)) {
            dataList.add(Pair(Res.string(R.string.dust_collect_after_clean_tripe), null))
            dataList.add(Pair(Res.string(R.string.dust_collect_after_clean_twice), null))
            dataList.add(Pair(Res.string(R.string.dust_collect_after_clean_once), null))
        }
        dataList.add(Pair(Res.string(R.string.do_not_dust_collect), null))
        binding.dustCollectOptions.layoutManager = LinearLayoutManager(this)
        // Converts the tapped row back to a dustFreq value, and drops taps while the machine is
        // offline.
        adapter = DustCollectionAdapter { index: Int ->
            if (!isMachineOnline()) {
                return@DustCollectionAdapter
            }
            setDustFreq(dataList.size - 1 - index)
        }
        adapter.addTitleList(dataList)
        binding.dustCollectOptions.adapter = adapter
        // A value outside the list, such as 2 on a one-row device, leaves no row selected.
        if (dustFreq < dataList.size && dustFreq >= 0) {
            setDustFreqSelect(dustFreq)
        }
        // Keeps status, work mode and selection in step with later device updates.
        GlobalData.get().currentDevice.observe(this) { device: IotDeviceDTO? ->
            val dustFreq = device?.property?.dustFreq?.value ?: 0
            deviceStatus = device?.status ?: 3
            deviceWorkMode = device?.property?.workMode?.value ?: 12
            if (dustFreq < dataList.size && dustFreq >= 0) {
                setDustFreqSelect(dustFreq)
            }
        }
        binding.dustCollectNow.setOnClickListener {
            if (isDoubleClick(binding.dustCollectNow)) {
                return@setOnClickListener
            }
            if (!isMachineOnline()) {
                return@setOnClickListener
            }
            dustCenter()
        }
    }

    /**
     * Maps a dustFreq value to its row index, the inverse of the conversion in the adapter
     * callback.
     */
    private fun setDustFreqSelect(dustFreq: Int) {
        adapter.setSelectIndex(dataList.size - 1 - dustFreq)
    }

    private fun setDustFreq(dustFreq: Int) {
        var final = dustFreq
        // Compares against the device's stored value, not the adapter's highlight.
        val selectDustFreq = curDevice()?.property?.dustFreq?.value ?: 0

        // Choosing the current value again sends nothing. The exception is noDustFreqMachine
        // devices, where choosing 0 while 0 is stored sends 1 instead.
        val isNoDustFreqMachine = noDustFreqMachine(curDevice()?.productKey)
        if (isNoDustFreqMachine && dustFreq == 0 && dustFreq == selectDustFreq) {
            final = 1
        } else if (dustFreq == selectDustFreq) {
            return
        }

        // On success the row is highlighted at once, without waiting for a device update. Errors
        // that AliError.interceptAliError handles get no generic failure snackbar.
        vm.setDustFreq(final) { code: Int, msg: String ->
            if (code == 200) {
                showSnack(Res.string(R.string.modify_dust_collect_freq_success))
                setDustFreqSelect(final)
            } else if (!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.modify_dust_collect_freq_failed))
            }
        }
    }

    /**
     * Only a device whose work mode is Charging or FullCharge may start a collection. Any other
     * mode shows the requirement message and sends no request.
     */
    private fun dustCenter() {
        if (
            deviceWorkMode != WorkState.Charging.rawValue &&
            deviceWorkMode != WorkState.FullCharge.rawValue
        ) {
            showSnack(Res.string(R.string.dust_center_requirement))
            return
        }
        vm.startDustCenter { code: Int, msg: String ->
            if (code == 200) {
                showSnack(Res.string(R.string.start_dust_collect))
            } else if (!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.start_dust_collect_failed))
            }
        }
    }
}
