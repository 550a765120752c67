/*
 * Lets the user pick a device model to pair, then checks that pairing can start before it moves
 * on. On create, a two-column grid is filled from the model list cached in GlobalData, or from a
 * view-model query when that cache is empty, and pull-to-refresh follows the same rule. Tapping a
 * model stores the model and the pairing mode in GlobalData and starts a chain of checks.
 * Bluetooth mode first needs the adapter enabled. Both modes then need location service on and
 * both location permissions held, and only then does BootMachineGuideActivity open. A failed check
 * shows a dialog, and its result launcher runs the chain again.
 */
package com.brilator.ft_pair_machine.activity

import android.Manifest
import android.app.Activity
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.vm.SelectModelVm
import com.brilator.ft_common.adapter.SelectModelAdapter
import com.brilator.ft_common.app.hasPermissions
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.network_listener.NetworkUtils
import com.brilator.ft_common.util.kt_util.PermissionTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_pair_machine.databinding.SelectModelBinding
import com.brilator.ft_resources.R

class SelectModelActivity : BaseActivity() {

    /**
     * These are set in onCreate before queryModel can run, which matters because the query
     * callback uses binding and adapter.
     */
    private lateinit var binding: SelectModelBinding
    private lateinit var vm: SelectModelVm
    private lateinit var adapter: SelectModelAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SelectModelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[SelectModelVm::class.java]
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        supportActionBar?.title = Res.string(R.string.select_device)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // The choice is written to GlobalData before any check runs, so locationPermissionLauncher
        // can later read isBluetoothConfig and resume the right path.
        adapter = SelectModelAdapter { isBT, model ->
            GlobalData.get().currentPairModel = model
            GlobalData.get().isBluetoothConfig = isBT
            if (isBT) {
                checkBluetoothPairCondition()
            } else {
                checkApPairCondition()
            }
        }
        binding.devicesModelList.layoutManager = GridLayoutManager(this, 2)
        binding.devicesModelList.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            // isNullOrEmpty already covers null. While a non-empty list is cached, a refresh only
            // re-adds it and never queries again.
            if (GlobalData.get().pairModelList != null && !GlobalData.get().pairModelList.isNullOrEmpty()) {
                adapter.addDevices(GlobalData.get().pairModelList!!)
                binding.refreshLayout.isRefreshing = false
            } else {
                queryModel()
            }
        }
        if (GlobalData.get().pairModelList != null && !GlobalData.get().pairModelList.isNullOrEmpty()) {
            adapter.addDevices(GlobalData.get().pairModelList!!)
            binding.refreshLayout.isRefreshing = false
        } else {
            queryModel()
        }
    }

    private fun checkBluetoothPairCondition() {
        val bleAdapter =
            (application.getSystemService(Service.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // When Bluetooth is off, type 2 shows the enable dialog. When it is on, control falls
        // through to the AP checks, so Bluetooth mode must pass the location checks as well.
        if (!bleAdapter.isEnabled) {
            showReqSheet(2)
        } else {
            checkApPairCondition()
        }
    }

    private fun checkApPairCondition() {
        // Location service is checked before permissions. If it is off, the chain stops at the
        // settings dialog, and nothing reruns it when the user returns.
        if (!NetworkUtils.isLocServiceEnable(this)) {
            goToEnableLocationService()
        } else {
            if (hasPermissions(
                    this,
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) &&
                hasPermissions(
                    this,
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // Reached only when location service is on and both coarse and fine location
                // permissions are held.
                go(BootMachineGuideActivity::class.java)
            } else {
                showReqSheet(1)
            }
        }
    }

    private fun goToEnableLocationService() {
        ComDialog.Builder(this)
            .setTitle(R.string.location_not_enable_title)
            .setMessage(R.string.location_not_enable_msg)
            .setPositiveButton(R.string.go_to_settings) {
                // No result is awaited from settings, so the user has to tap a model again
                // afterwards.
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()

    }

    private fun queryModel() {
        // Any result stops the refresh spinner. A 200 with an empty msg does nothing more, so the
        // cache stays empty and the next refresh queries again. For any code other than 200, the
        // snackbar shows only when AliError.interceptAliError returns false.
        vm.queryConfigModel { code, msg ->
            if (binding.refreshLayout.isRefreshing) {
                binding.refreshLayout.isRefreshing = false
            }
            if (code == 200) {
                if (!TextUtils.isEmpty(msg)) {
                    // The response is read as a plain JSON array.
                    val type = object : TypeToken<List<PairModelWrapItem>>() {}.type
                    val list = GsonUtils.objFromJsonByType<List<PairModelWrapItem>>(msg, type)
                    if (list != null) {
                        // Items whose productKey fails isSupportModel are dropped. For example, a
                        // response of 5 items with 2 unsupported leaves 3 in the grid.
                        val allowList = list.filter { item ->
                            isSupportModel(item.productKey)
                        }.toMutableList()
                        // If filtering leaves an empty list, it is cached, but the isNullOrEmpty
                        // checks still treat it as missing, so the next refresh or onCreate
                        // queries again.
                        GlobalData.get().pairModelList = allowList
                        adapter.addDevices(allowList)
                    } else {
                        showSnack(Res.string(R.string.get_product_list_failed))
                    }
                }
            } else {
                if (!AliError.interceptAliError(code)){
                    showSnack(Res.string(R.string.get_product_list_failed))
                }
            }
        }
    }

    /**
     * Type 1 shows the location dialog. Any other value, including 2 from the Bluetooth check,
     * shows the Bluetooth dialog.
     */
    private fun showReqSheet(requestType: Int) {
        when (requestType) {
            1 -> showReqLocDialog()
            else -> showReqBleDialog()
        }
    }

    private fun showReqLocDialog() {
        ComDialog.Builder(this)
            .setTitle(R.string.grant_location_permission)
            .setMessage(R.string.location_request_desc)
            .setPositiveButton(R.string.agree) {
                locationPermissionLauncher.launch(
                    arrayOf<String>(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            }
            .setNegativeButton(R.string.refuse, null)
            .create()
            .show()
    }

    private fun showReqBleDialog() {
        ComDialog.Builder(this)
            .setTitle(R.string.grant_bluetooth_permission)
            .setMessage(R.string.bluetooth_request_desc)
            .setPositiveButton(R.string.agree) {
                // ACTION_REQUEST_ENABLE asks the system to turn Bluetooth on, and its outcome
                // arrives in bluetoothPermissionLauncher.
                bluetoothPermissionLauncher.launch(
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                )
            }
            .setNegativeButton(R.string.refuse, null)
            .create()
            .show()
    }

    /**
     * Launchers are created as property initializers, because the Activity Result API requires
     * registration before the activity is started. RESULT_OK reruns the Bluetooth check, which
     * then goes on to the location checks. Any other result only shows a toast.
     */
    private val bluetoothPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK)
                checkBluetoothPairCondition() else
                    showToast(Res.string(R.string.please_grant_bluetooth_permission), Toast.LENGTH_SHORT)
        }

    /**
     * Granting both location permissions counts as success. The check is then run again for the
     * mode saved in GlobalData, because the dialog callback does not know which path started it.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { grants: Map<String, Boolean> ->
            if (grants[Manifest.permission.ACCESS_COARSE_LOCATION] == true && grants[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                if (GlobalData.get().isBluetoothConfig)
                    checkBluetoothPairCondition()
                else
                    checkApPairCondition()
            } else
                if (PermissionTool.checkPermissionForbid(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // On denial, the toast appears only when checkPermissionForbid returns true
                    // for coarse location. Otherwise the denial passes silently.
                    showToast(Res.string(R.string.please_grant_loc_permission), Toast.LENGTH_SHORT)
                }
        }
}
