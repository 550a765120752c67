/*
 * Runs a screen that waits for an NFC tag, looks up the tag's id with a server query, writes a
 * record into unknown tags and then opens NfcEditTagActivity. Foreground dispatch is switched on
 * in onResume and off in onPause, so tags reach onNewIntent only while the screen is in front. A
 * broadcast receiver re-runs the same NFC check when the radio is switched on or off. Each show*
 * method replaces the single child of the status holder and resets the isTagFound and
 * isNfcScanFinished flags that decide whether later tags are handled. A 60-second countdown,
 * started with the scanning view, switches to the failure view if nothing else ended the scan.
 */
package com.brilator.ft_nfc_reader.activity

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_nfc_reader.R
import com.brilator.ft_nfc_reader.data.NfcTagListItem
import com.brilator.ft_nfc_reader.databinding.NfcScanLayoutBinding
import com.brilator.ft_nfc_reader.util.NFCWriter
import com.brilator.ft_nfc_reader.util.NfcStandard
import com.brilator.ft_nfc_reader.util.NfcUtils
import com.brilator.ft_nfc_reader.vm.CmdVm
import com.brilator.magic.widgets.MagicTextView
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * Covers the registerReceiver call in onCreate, which passes no export flag.
 */
@SuppressLint("UnspecifiedRegisterReceiverFlag")
class NfcScanActivity : BaseActivity() {

    private lateinit var binding: NfcScanLayoutBinding
    private var vm: CmdVm? = null
    private var workingDialog: WorkingDialog? = null
    /**
     * Container whose one child view is swapped by every show* method.
     */
    private lateinit var viewHolder: FrameLayout

    private var receiver: NfcReceiver? = null
    private var intentFilter: IntentFilter? = null
    /**
     * Set only after registerReceiver succeeds in onCreate, so onDestroy unregisters only what was
     * registered.
     */
    private var isReceiverRegister = false
    /**
     * True from the start of the server query until its callback runs; onNewIntent drops tags
     * meanwhile, so a second tap cannot start a second query.
     */
    private var isTagIdQuerying = false
    /**
     * Tracks the dispatch state so enable and disable are each called once per resume/pause pair.
     */
    private var isEnableForegroundDispatch = false

    private var mAdapter: NfcAdapter? = null
    private var mPendingIntent: PendingIntent? = null
    private var filters: Array<IntentFilter>? = null
    private var techList: Array<Array<String>>? = null

    private val NFC_NDEF_ACTION = NfcAdapter.ACTION_NDEF_DISCOVERED
    private val NFC_TECH_ACTION = NfcAdapter.ACTION_TECH_DISCOVERED
    private val NFC_TAG_ACTION = NfcAdapter.ACTION_TAG_DISCOVERED
    private val DEFAULT_CATEGORY = Intent.CATEGORY_DEFAULT

    private var sort: Int = 0

    private var countDownTimer: CountDownTimer? = null
    /**
     * onTick is empty, so only the 60000 ms total matters; the 5000 ms interval has no visible
     * effect.
     */
    private val countDownDuration = 60000L
    private val countDownInterval = 5000L
    private var isCountDownStart = false
    private var isTagFound = false
    /**
     * True once a result view is shown; tags are then ignored and checkNfcEnableStatus keeps the
     * result view instead of returning to scanning.
     */
    private var isNfcScanFinished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NfcScanLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        workingDialog = WorkingDialog(this)
        vm = ViewModelProvider(this)[CmdVm::class.java]

        val intent = intent
        // Read as an int with 0 as the default.
        sort = intent.getIntExtra("NfcIdStr", 0)

        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        viewHolder = binding.statusHolder

        val techFilter = IntentFilter(NFC_TECH_ACTION)

        val ndefFilter = IntentFilter(NFC_NDEF_ACTION)
        ndefFilter.addCategory(DEFAULT_CATEGORY)

        val tagFilter = IntentFilter(NFC_TAG_ACTION)
        tagFilter.addCategory(DEFAULT_CATEGORY)

        // The NDEF and plain-tag filters carry the default category; together the three filters
        // cover all three discovery actions.
        filters = arrayOf(techFilter, ndefFilter, tagFilter)
        //需要枚举所有可能读取到的卡片类型
        techList = arrayOf(
            arrayOf(
                "android.nfc.tech.Ndef",
                "android.nfc.tech.NfcA",
                "android.nfc.tech.NfcB",
                "android.nfc.tech.NfcF",
                "android.nfc.tech.NfcV",
                "android.nfc.tech.NdefFormatable",
                "android.nfc.tech.MifareClassic",
                "android.nfc.tech.MifareUltralight",
                "android.nfc.tech.NfcBarcode",
            )
        )

        mAdapter = NfcAdapter.getDefaultAdapter(this)
        // Returning here skips receiver registration, so isReceiverRegister stays false; later
        // checks against a null mAdapter return early.
        if (mAdapter == null) {
            if(!isFinishing){
                finishAfterTransition()
            }
            return
        }

        // From Android 12 a PendingIntent must state its mutability, and it must be mutable here
        // because the system adds the tag extras to it.
        mPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, javaClass),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, javaClass),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // The null and flag checks mean each object is created or registered at most once per
        // instance.
        if(intentFilter == null){
            intentFilter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        }
        if(receiver == null){
            receiver = NfcReceiver(WeakReference(this))
        }
        if(!isReceiverRegister){
            registerReceiver(receiver, intentFilter)
            isReceiverRegister = true
        }

        // Chooses the first view from the current radio state; onResume then runs
        // checkNfcEnableStatus again.
        if(mAdapter?.isEnabled == true){
            showNfcScanning()
        }
        else{
            showNfcNotEnable()
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent() pointing at the latest tag intent.
        setIntent(intent)
        if (intent != null) {
            if (isTagIdQuerying) {
                return
            }
            if (isNfcScanFinished) {
                return
            }
            resolveIntent(intent)
        }
    }

    private fun resolveIntent(intent: Intent) {
        val action = intent.action
        if (NfcAdapter.ACTION_TAG_DISCOVERED == action
            || NfcAdapter.ACTION_TECH_DISCOVERED == action
            || NfcAdapter.ACTION_NDEF_DISCOVERED == action
        ) {
            // An intent without a Tag extra leaves every flag and view unchanged.
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: return

            isTagFound = true

            if (!NfcStandard.isTagWritable(tag)) {
                showNfcNotWritable()
                return
            }

            // The id from NfcStandard.getTagId is sent as mark_id and passed to the editor for new
            // tags.
            val nfcMac = NfcStandard.getTagId(tag)
            isNfcIdExist(tag, nfcMac)
        }
    }

    /**
     * Sends type "nfc" and the tag id. In the callback, code 0 with null data means the id is
     * unknown, so the tag is written and added. Code 0 with data shows the existing entry. Any
     * other case fails. For example, an unparsable body gives a null result, `result?.code ?: -1`
     * yields -1, and addNfcFailed runs.
     */
    private fun isNfcIdExist(tag: Tag, nfcMac: String) {
        workingDialog?.show()
        isTagIdQuerying = true
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        paramsMap["type"] = "nfc"
        paramsMap["mark_id"] = nfcMac
        vm?.queryCmdExist(params = paramsMap) {
            // When handler is null the callback does nothing, leaving the dialog and
            // isTagIdQuerying as they were.
            if (handler != null) {
                workingDialog?.dismiss()
                isTagIdQuerying = false
                if (!TextUtils.isEmpty(it)) {
                    val type = object : TypeToken<HttpResult<NfcTagListItem>>() {}.type
                    val result: HttpResult<NfcTagListItem>? = GsonUtils.objFromJson(it, type)
                    // Elvis binds tighter than ==, so a null result or a null code compares as -1.
                    if (result?.code ?: -1 == 0) {
                        if (result?.data == null) {
                            addNfcSuccess(tag, nfcMac)
                        } else {
                            showNfcExist(result.data!!)
                        }
                    } else {
                        addNfcFailed()
                    }
                } else {
                    addNfcFailed()
                }
            }
        }
    }

    /**
     * Passes this app's package name to NFCWriter.writeExternalPackage. If that succeeds, the
     * success view stays on screen for 500 ms. The editor then opens with NfcIsNewAdd true and the
     * tag id, and this screen closes.
     */
    private fun addNfcSuccess(tag: Tag, nfcId: String) {
        val nfcWriter = NFCWriter()
        val isSuc = nfcWriter.writeExternalPackage(tag, packageName)
        if (!isSuc) {
            showNfcWriteFail()
        } else {
            showNfcScanSuccess()
            handler?.postDelayed({
                val i = Intent(this, NfcEditTagActivity::class.java)
                i.putExtra("NfcIsNewAdd", true)
                i.putExtra("NfcIdStr", nfcId)
                startActivity(i)
                if(!isFinishing){
                    finishAfterTransition()
                }
            }, 500)
        }
    }

    private fun addNfcFailed() {
        showNfcScanFailed()
    }


    override fun onResume() {
        super.onResume()
        // Passing true is what allows foreground dispatch to be enabled; the receiver passes
        // false.
        checkNfcEnableStatus(true)
    }

    /**
     * Enables dispatch only when an adapter exists, NFC is on, dispatch is off and the call comes
     * from onResume. The platform allows enableForegroundDispatch only while the activity is
     * resumed.
     */
    private fun checkNfcOnStatus(isResume:Boolean) {
        if (mAdapter == null) {
            return
        }
        if (!NfcUtils.isNfcEnable(this)) {
            return
        }
        if (!isEnableForegroundDispatch && isResume) {
            mAdapter?.enableForegroundDispatch(this, mPendingIntent, filters, techList)
            isEnableForegroundDispatch = true
        }
    }

    override fun onPause() {
        // Dispatch must be disabled before onPause completes, so this runs before super.onPause.
        checkNfcOffStatus()
        super.onPause()
    }

    private fun checkNfcOffStatus() {
        if (mAdapter == null) {
            return
        }
        if (isEnableForegroundDispatch) {
            mAdapter?.disableForegroundDispatch(this)
            isEnableForegroundDispatch = false
        }
    }

    /**
     * After a result, only dispatch is updated and the view is kept. Otherwise the view follows
     * the radio state. For example, turning NFC off while scanning shows the not-enabled view
     * through the receiver; returning with NFC on shows scanning again with a fresh 60 s
     * countdown.
     */
    private fun checkNfcEnableStatus(isResume: Boolean) {
        if(isNfcScanFinished){
            checkNfcOnStatus(isResume)
            return
        }

        if(NfcUtils.isNfcEnable(this)){
            checkNfcOnStatus(isResume)
            showNfcScanning()
        }
        else{
            checkNfcOffStatus()
            showNfcNotEnable()
        }
    }

    /**
     * Holds the activity weakly so a late broadcast does not keep a destroyed screen alive; any
     * non-null intent triggers a re-check.
     */
    class NfcReceiver(private val ref:WeakReference<NfcScanActivity>): BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if(intent != null){
                ref.get()?.checkNfcEnableStatus(false)
            }
        }
    }

    /**
     * Reuses an existing timer, and start() counts the full 60 s again from now. onFinish clears
     * the reference, so the next call builds a new timer.
     */
    private fun startCountDown(){
        if(countDownTimer == null){
            countDownTimer = object : CountDownTimer(countDownDuration, countDownInterval ){
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // Fails only when no tag arrived and no result view is already shown.
                    if(!isTagFound && !isNfcScanFinished){
                        showNfcScanFailed()
                    }
                    isCountDownStart = false
                    countDownTimer = null
                }
            }
        }
        countDownTimer?.start()
        isCountDownStart = true
    }

    private fun cancelCountDown(){
        // The timer object is kept, so the next startCountDown reuses it.
        countDownTimer?.cancel()
        isCountDownStart = false
    }

    /**
     * Clears both flags so a later enable returns to scanning. The button opens system NFC
     * settings, and onResume re-checks on return.
     */
    private fun showNfcNotEnable() {
        isTagFound = false
        isNfcScanFinished = false

        cancelCountDown()
        viewHolder.removeAllViews()
        val scanningView = layoutInflater.inflate(R.layout.nfc_not_enable_fragment, null, false)
        scanningView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        viewHolder.addView(scanningView)

        scanningView.findViewById<MagicTextView>(R.id.go_to_enable_btn)!!.setOnClickListener{
            if(isDoubleClick(it)){
                return@setOnClickListener
            }
            startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        }
    }

    /**
     * Each call, such as a retry, restarts the 60 s countdown.
     */
    private fun showNfcScanning() {
        isTagFound = false
        isNfcScanFinished = false

        cancelCountDown()
        viewHolder.removeAllViews()
        val scanningView = layoutInflater.inflate(R.layout.nfc_scanning_fragment, null, false)
        scanningView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        viewHolder.addView(scanningView)
        startCountDown()
    }

    private fun showNfcScanSuccess() {
        isTagFound = false
        // Marking the scan finished blocks new tags during the 500 ms before the editor opens.
        isNfcScanFinished = true

        cancelCountDown()
        viewHolder.removeAllViews()
        val scanSucView = layoutInflater.inflate(R.layout.nfc_scan_suc_fragment, null, false)
        scanSucView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        viewHolder.addView(scanSucView)
    }

    /**
     * Retry returns to scanning, which clears isNfcScanFinished so tags are accepted again.
     */
    private fun showNfcScanFailed() {
        isTagFound = false
        isNfcScanFinished = true

        cancelCountDown()
        viewHolder.removeAllViews()
        val scanFailView = layoutInflater.inflate(R.layout.nfc_scan_fail_fragment, null, false)
        scanFailView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        viewHolder.addView(scanFailView)

        scanFailView.findViewById<MagicTextView>(R.id.retry_btn)!!.setOnClickListener{
            if(isDoubleClick(it)){
                return@setOnClickListener
            }
            showNfcScanning()
        }
    }

    @SuppressLint("InflateParams")
    private fun showNfcExist(nfcItem: NfcTagListItem){
        isTagFound = false
        isNfcScanFinished = true

        cancelCountDown()
        viewHolder.removeAllViews()
        val existView = layoutInflater.inflate(R.layout.nfc_exist_fragment, null, false)
        existView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        viewHolder.addView(existView)

        existView.findViewById<MagicTextView>(R.id.go_to_edit_btn)!!.setOnClickListener{
            if(isDoubleClick(it)){
                return@setOnClickListener
            }
            val i = Intent(this, NfcEditTagActivity::class.java)
            i.putExtra("NfcIsNewAdd", false)
            i.putExtra("NfcTagDto", nfcItem as Serializable)
            startActivity(i)
            if(!isFinishing){
                finishAfterTransition()
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showNfcWriteFail() {
        isTagFound = false
        isNfcScanFinished = true

        cancelCountDown()
        viewHolder.removeAllViews()
        val failView = layoutInflater.inflate(R.layout.nfc_write_fail_fragment, null, false)
        failView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        viewHolder.addView(failView)
    }

    @SuppressLint("InflateParams")
    private fun showNfcNotWritable(){
        isTagFound = false
        isNfcScanFinished = true

        cancelCountDown()
        viewHolder.removeAllViews()
        val failView = layoutInflater.inflate(R.layout.nfc_not_support_fragment, null, false)
        failView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        viewHolder.addView(failView)
    }

    override fun onDestroy() {
        // Cancelling first stops onFinish from swapping views after destruction; dismissing the
        // dialog avoids a leaked window.
        cancelCountDown()
        if (isReceiverRegister) {
            receiver?.let {
                unregisterReceiver(it)
            }
        }
        if (workingDialog?.isShowing == true) {
            workingDialog?.dismiss()
        }
        super.onDestroy()
    }
}
