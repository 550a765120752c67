/*
 * A singleton around the Android BLE stack that scans for peripherals advertising the AttConstant
 * service UUID, connects to one of them over GATT and writes frames to its write characteristic.
 * Scan results are deduplicated by MAC address and passed to a ScanInterface on the main thread. A
 * scan ends on its timer, on the activity's ON_STOP or on a scan failure, and each of these goes
 * through stopScan. Connection progress is exposed as four LiveData flags that the GATT callback
 * updates, and disconnectAll resets them along with the cached services and the characteristic
 * listener. Writes need services to have been discovered first, and GATT events reach the single
 * CharacteristicListener.
 */
package com.brilator.ft_common.util.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.MainApplication

import java.lang.ref.WeakReference
import java.util.UUID

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The constructor is private, so BleTools.get() is the only way to obtain the shared instance.
 */
class BleTools private constructor() {
    /**
     * Starts as false rather than null because scanDevice reads it with !!.
     */
    private val _isScanning = MutableLiveData<Boolean>(false)
    private val bleAdapter: BluetoothAdapter
    private var bleGatt: BluetoothGatt? = null

    private val bleScanner: BluetoothLeScanner
    private var characterListener: CharacteristicListener? = null
    /**
     * GATT callbacks arrive off the main thread, which is why these handlers update LiveData with
     * postValue and never with setValue.
     */
    private var gattCallback = object : BluetoothGattCallback() {
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            characterListener?.onChange(characteristic!!.value, characteristic.uuid.toString())
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
            // A failed read is dropped here, so the listener only ever sees successful reads.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                characterListener?.onRead(characteristic!!.value, status)
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            // Write results are forwarded whatever their status, so the listener has to check the
            // status itself.
            characterListener?.onWrite(characteristic!!.uuid.toString(), status)
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorWrite(gatt, descriptor, status)
            characterListener?.onDescriptorWrite(descriptor!!.uuid.toString(), status)
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Clears every pending post on mainThread. That includes the 10-second connect
                // timeout posted by getConnectGatt and any scan-result or scanComplete posts that
                // have not run yet.
                mainThread.removeCallbacksAndMessages(null)
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        _isConnected.postValue(true)
                        _isConnecting.postValue(false)
                        // Service discovery starts right after the link is up, and
                        // onServicesDiscovered finishes the connection sequence.
                        bleGatt?.discoverServices()
                    }

                    // A clean disconnect and any non-success status both end in disconnectAll, so
                    // the flags, services and listener are reset either way.
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        disconnectAll()
                    }
                }
            } else {
                mainThread.removeCallbacksAndMessages(null)
                disconnectAll()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)
            // Cancels the timeout again in case it was re-posted between connect and discovery.
            mainThread.removeCallbacksAndMessages(null)
            _isConnecting.postValue(false)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt?.services?.let {
                    // Services accumulate here until disconnectAll clears the list. writeData
                    // relies on it being non-empty.
                    gattServices.addAll(it)
                    _isServiceDiscovered.postValue(true)
                }
            } else {
                disconnectAll()
            }
        }
    }
    /**
     * A weak reference to the activity that owns the current scan or connection. Scan callbacks
     * ignore results once it is cleared or the activity has been collected.
     */
    internal var actWeakRef: WeakReference<BaseActivity>? = null
    /**
     * MAC addresses already reported in the current scan. It is cleared when a scan starts and in
     * stopScan, so a device is reported once per scan.
     */
    internal val bleDevices: MutableList<String> = mutableListOf()
    /**
     * Posts to the main looper. A removeCallbacksAndMessages(null) call in the GATT callback wipes
     * everything queued here, including scan posts.
     */
    internal val mainThread: Handler
    internal val scanCallback = object : ScanCallback() {
        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
            if (actWeakRef?.get() != null) {
                results?.let {
                    it.map {
                        val device = it.device
                        // The address is added before the next element is checked, so a device
                        // that appears twice in one batch is also posted only once.
                        if (bleDevices.none { item ->
                                item == device.address
                            }) {
                            bleDevices.add(device.address)
                            mainThread.post {
                                scanInterface?.scanItem(
                                    BleDevice(
                                        device.name,
                                        device.address,
                                        it.rssi
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            val value = actWeakRef?.get()
            if (value != null) {
                result?.let {
                    val device = it.device
                    //过滤设备
                    if (bleDevices.any { item ->
                            item == device.address
                        }) {
                        return
                    }
                    bleDevices.add(device.address)
                    mainThread.post {
                        scanInterface?.scanItem(
                            BleDevice(
                                device.name,
                                device.address,
                                it.rssi
                            )
                        )
                    }
                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // stopScan clears these and reports 200, so keep them for the error code below.
            val listener = scanInterface
            val act = actWeakRef?.get()
            // With scanInterface nulled first, the listener that stopScan captures is null, so its
            // posted scanComplete(200) does nothing and only errorCode reaches the caller.
            scanInterface = null
            stopScan()
            if (act != null) {
                // Runs in the activity's lifecycleScope, so no callback is delivered if that scope
                // has already been cancelled.
                act.lifecycleScope.launch(Dispatchers.Main) {
                    listener?.scanComplete(errorCode)
                }
            }
        }
    }

    internal var scanInterface: ScanInterface? = null

    /**
     * Filled by onServicesDiscovered and emptied by disconnectAll. writeData refuses to write
     * while it is empty.
     */
    private var gattServices: MutableList<BluetoothGattService> = mutableListOf()

    private var scanObserver: LifecycleEventObserver? = null
    /**
     * Incremented by every scanDevice call. The scan timer compares it with the value it captured
     * so that it only acts on its own scan.
     */
    private var scanGeneration = 0

    private val _isConnecting = MutableLiveData<Boolean>(false)
    private val _isConnected = MutableLiveData<Boolean>(false)
    private val _isConnectTimeout = MutableLiveData<Boolean>(false)
    private val _isServiceDiscovered = MutableLiveData<Boolean>(false)

    val isScanning: LiveData<Boolean> get() = _isScanning

    val isConnecting: LiveData<Boolean> get() = _isConnecting
    val isConnected: LiveData<Boolean> get() = _isConnected
    val isConnectTimeout: LiveData<Boolean> get() = _isConnectTimeout
    val isServiceDiscovered: LiveData<Boolean>
        get() = _isServiceDiscovered

    companion object {
        /**
         * SYNCHRONIZED means the first get() builds the instance once, even when several threads
         * call it at the same time. Construction reads the Bluetooth adapter through
         * MainApplication, so the application must already exist.
         */
        private val instance: Lazy<BleTools> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BleTools()
        }

        private fun getInstance() = instance.value

        fun get(): BleTools {
            return getInstance()
        }
    }

    init {
        bleAdapter =
            (MainApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The scanner is fixed at construction and reused for every later scan.
        bleScanner = bleAdapter.bluetoothLeScanner
        mainThread = Handler(Looper.getMainLooper())
    }

    /**
     * disconnectAll clears this listener, and getConnectGatt calls disconnectAll first, so the
     * listener has to be set after getConnectGatt is called.
     */
    fun setCharacterListener(listener: CharacteristicListener) {
        characterListener = listener
    }

    /**
     * Returns null whenever no GATT object is held, for example after disconnectAll.
     */
    fun getConnectedMac(): String? {
        return bleGatt?.device?.address
    }

    @SuppressLint("MissingPermission")
    fun scanDevice(timeMills: Long, actWeakRef: WeakReference<BaseActivity>, cb: ScanInterface?) {
        // A call made while a scan is already running returns here without storing its cb or
        // activity, so that caller gets no results.
        if (_isScanning.value!!) return
        this.actWeakRef = actWeakRef
        this.scanInterface = cb
        bleDevices.clear()
        _isScanning.value = true
        // For example, if scan 1 is stopped and scan 2 starts before scan 1's timer fires,
        // scanGeneration is 2 and scan 1's timer does nothing.
        val generation = ++scanGeneration
        // Ends the scan when the activity stops. stopScan removes this observer again.
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_STOP) {
                    stopScan()
                }
            }
        }
        scanObserver = observer
        actWeakRef.get()?.lifecycle?.addObserver(observer)
        // Both async blocks run at once in the activity's scope and nothing awaits them. If the
        // scope is cancelled, the timer is cancelled with it.
        actWeakRef.get()?.lifecycleScope?.launch(Dispatchers.IO) {
            async {
                val expandServiceUuid = AttConstant.mServiceUUID.toString()
                // Only devices advertising the AttConstant service UUID pass the filter, and the
                // scan uses default ScanSettings.
                bleScanner.startScan(
                    listOf(
                        ScanFilter.Builder()
                            .setServiceUuid(
                                ParcelUuid(
                                    UUID.fromString(
                                        expandServiceUuid
                                    )
                                )
                            )
                            .build()
                    ),
                    ScanSettings.Builder().build(),
                    scanCallback
                )
            }
            // The timer runs on Main, so the stopScan below sets _isScanning synchronously with
            // setValue.
            async(Dispatchers.Main) {
                delay(timeMills)
                // Skips the stop when ON_STOP or a scan failure already ended the scan, or a newer
                // scan has started.
                if (_isScanning.value == true && scanGeneration == generation) {
                    stopScan()
                    mainThread.post {
                        scanInterface?.scanComplete(200)
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun stopScan() {
        // The scanner is only stopped while a scan is running. The cleanup after this block always
        // runs, so calling stopScan while idle just resets state.
        if (_isScanning.value == true) {
            bleScanner.stopScan(scanCallback)
            actWeakRef?.let {
                // scanComplete(200) is only posted while the activity is still reachable.
                if (actWeakRef?.get() != null) {
                    // scanInterface is cleared below, so keep the current one for the posted callback
                    val listener = scanInterface
                    mainThread.post {
                        listener?.scanComplete(200)
                    }
                }
            }
        }
        bleDevices.clear()
        // setValue on the main thread so a new scan can start at once; postValue from other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _isScanning.value = false
        } else {
            _isScanning.postValue(false)
        }
        // The observer has to be removed before actWeakRef is cleared on the next line, because
        // removing it needs the activity's lifecycle.
        scanObserver?.let { actWeakRef?.get()?.lifecycle?.removeObserver(it) }
        scanObserver = null
        actWeakRef = null
        scanInterface = null
    }

    @SuppressLint("MissingPermission")
    fun disconnectAll() {
        // disconnect is called and then close releases the GATT client. Nulling bleGatt makes
        // getConnectedMac return null and write report the device as not connected.
        bleGatt?.let {
            it.disconnect()
            it.close()
            bleGatt = null
        }
        gattServices.clear()
        characterListener = null
        // Uses postValue throughout so this method can be called both from GATT binder threads and
        // from the main thread.
        _isConnected.postValue(false)
        _isConnecting.postValue(false)
        _isConnectTimeout.postValue(false)
        _isServiceDiscovered.postValue(false)
    }

    // 该方法中会断开所有已连接的设备
    @SuppressLint("MissingPermission")
    fun getConnectGatt(device: BleDevice, weakRef: WeakReference<BaseActivity>) {
        // actWeakRef is shared with the scan state, so a connection attempt replaces the scan's
        // activity reference.
        actWeakRef = weakRef
        disconnectAll()
        // If the activity is already gone, nothing connects, but the earlier connection has still
        // been torn down.
        actWeakRef?.get()?.let {
            _isConnected.value = false
            _isConnecting.value = true
            _isConnectTimeout.postValue(false)
            _isServiceDiscovered.postValue(false)
            // If no successful connect has cancelled this by then, the timeout flag is raised
            // after 10 seconds and the attempt is torn down. GATT callbacks cancel it by clearing
            // mainThread.
            mainThread.postDelayed({
                if (_isConnected.value == false) {
                    _isConnectTimeout.postValue(true)
                    disconnectAll()
                }
            }, 10000L)
            // Uses a direct connection (autoConnect false) over the LE transport, and all events
            // go to gattCallback.
            bleGatt =
                bleAdapter.getRemoteDevice(device.mac)
                    .connectGatt(it.baseContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        }
    }

    @SuppressLint("MissingPermission")
    private fun registerNotify() {
        val readCharacteristic =
            bleGatt!!.getService(AttConstant.mServiceUUID)
                .getCharacteristic(AttConstant.mCharacteristicUUID_R)
        bleGatt!!.setCharacteristicNotification(readCharacteristic, true)
        val descriptor = readCharacteristic.getDescriptor(AttConstant.mCharacteristicUUID_R)
        descriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        descriptor?.let { bleGatt!!.writeDescriptor(it) }
    }

    /**
     * Needs services to be discovered first, so call it only after isServiceDiscovered turns true.
     */
    fun writeData(frame: ByteArray) {
        if (gattServices.isEmpty()) {
            characterListener?.apply {
                onWriteError("service is empty")
            }
        } else {
            // Sends the whole frame once, to the write characteristic of the pairing service
            // (AttConstant); if that one does not support writing, onWriteError is raised.
            gattServices.filter { it.uuid == AttConstant.mServiceUUID }.map { item ->
                item.characteristics.filter { it?.uuid == AttConstant.mCharacteristicUUID_W }.map { characteristic ->
                    if (characteristic == null || characteristic.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0) {
                        characterListener?.apply {
                            onWriteError("this characteristic not support write!")
                        }
                    } else {
                        // Writes split packets, waits for each packet to succeed before the next,
                        // and passes 5000 ms as the interval between packets.
                        write(frame, characteristic, true, true, 5000L)
                    }
                }
            }
        }
    }


    @SuppressLint("MissingPermission")
    fun write(
        data: ByteArray?,
        mCharacteristic: BluetoothGattCharacteristic,
        split: Boolean,
        sendNextWhenLastSuccess: Boolean,
        intervalBetweenTwoPackage: Long
    ) {
        if (data == null) {
            characterListener?.apply {
                onWriteError("data is Null!")
            }
            return
        }
        val length = data.size
        if (bleGatt == null) {
            characterListener?.apply {
                onWriteError("This device not connect!")
            }
        } else if (split && data.size > 20) {// 需要分包且分包处理
            val splitWriter = SplitWriter()
            splitWriter.splitWrite(
                mCharacteristic,
                data,
                sendNextWhenLastSuccess,
                intervalBetweenTwoPackage
            )
        } else {//不分包或不超过20，直接写
            writeCharacteristic(data, mCharacteristic, null)
        }
    }

    @SuppressLint("MissingPermission")
    fun writeCharacteristic(
        data: ByteArray?,
        mCharacteristic: BluetoothGattCharacteristic,
        cb: (() -> Unit)?
    ) {
        // cb is invoked on every path, including errors, so a caller that chains packets through
        // cb always gets control back.
        if (data == null || data.isEmpty()) {
            characterListener?.apply { onWriteError("the data to be written is empty") }
            cb?.apply { invoke() }
            return
        }
        if (mCharacteristic.properties and (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == 0) {
            characterListener?.apply { onWriteError("this characteristic not support write!") }
            cb?.apply { invoke() }
            return
        }

        // setValue only updates the local copy. writeCharacteristic returning true means the write
        // was started, and the real outcome arrives later in onCharacteristicWrite.
        if (mCharacteristic.setValue(data)) {
            // Requires a live connection. write checks bleGatt for null before calling this
            // method, but this method does not check it itself.
            if (!bleGatt!!.writeCharacteristic(mCharacteristic)) {
                characterListener?.apply { onWriteError("gatt writeCharacteristic fail") }
            }
        } else {
            characterListener?.apply {
                onWriteError("Updates the locally stored value of this characteristic fail")
            }
        }
        cb?.apply { invoke() }
    }


}
