/*
 * Lets the user create or edit an NFC tag command, made of a name and an ordered list of device
 * actions capped at 10. The actions come from the intent's tag item or from a server query. New or
 * changed actions arrive from the picker screens over the "NfcTagFuncListUpdate" bus channel,
 * where each one replaces a matching entry or is appended. The flags isNameEmpty and isActionEmpty
 * set both the empty-state layout and the color of the Done menu item, so each change to them is
 * followed by invalidateOptionsMenu. Save and delete requests go through CmdVm, and
 * requestResultHand parses the JSON reply on the UI thread, posts a bus event and returns to
 * NfcTagListActivity.
 */
package com.brilator.ft_nfc_reader.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.widget.ActionItemDto
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.JHResult
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.data.global.isSweepRobotSupportModel
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_nfc_reader.adapter.ActionItemAdapter
import com.brilator.ft_nfc_reader.data.NfcTagListItem
import com.brilator.ft_nfc_reader.databinding.NfcEditTagLayoutBinding
import com.brilator.ft_nfc_reader.vm.CmdVm
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable

class NfcEditTagActivity : BaseActivity(), TextReplaceable {
    /**
     * Holds the action list and supplies iotIds for device filtering and actions for the save
     * request.
     */
    internal var adapter: ActionItemAdapter? = null
    private lateinit var binding: NfcEditTagLayoutBinding
    private var nfcDto:NfcTagListItem? = null
    private var nfcId:String? = null
    /**
     * Taken from the "NfcIsNewAdd" extra; it selects the mark id source, sends cmd_id 0 on save,
     * keeps the delete button hidden and picks the failure text.
     */
    private var isAddNfc:Boolean = false
    /**
     * Both flags start true, so Done shows the secondary color until a name and at least one
     * action are present.
     */
    private var isActionEmpty:Boolean = true
    private var isNameEmpty:Boolean = true
    private var workingDialog: WorkingDialog? = null
    private var vm: CmdVm? = null
    /**
     * Tags passed to requestResultHand to choose which bus event to post after a successful reply.
     */
    val DeleteCmd = "DeleteCmd"
    private val UpdateCmd = "UpdateCmd"
    /**
     * Removed from the bus in onDestroy when non-null.
     */
    private  var observer: ObserverWrapper<Any>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NfcEditTagLayoutBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        // Android 13 and later use the typed overload; on older versions as? yields null when the
        // extra is missing or of another type.
        nfcDto = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            intent?.getSerializableExtra("NfcTagDto", NfcTagListItem::class.java)
        }else{
            intent?.getSerializableExtra("NfcTagDto") as? NfcTagListItem
        }
        nfcId = intent?.getStringExtra("NfcIdStr")
        // A missing extra reads as false, meaning an existing tag is edited.
        isAddNfc = intent?.getBooleanExtra("NfcIsNewAdd", false) ?:false

        workingDialog = WorkingDialog(this)
        vm = ViewModelProvider(this)[CmdVm::class.java]
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)

        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            // isCmdEdited is set by name edits, adapter callbacks and bus events; when it is true,
            // leaving asks for confirmation first.
            if (isCmdEdited) {
                ComDialog.Builder(this)
                    .setMessage(R.string.change_not_save_alert)
                    .setPositiveButton(R.string.confirm) { dialog ->
                        finishAfterTransition()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .setAutoDismiss(true)
                    .create()
                    .show()
            }else {
                if(!isFinishing) finishAfterTransition()
            }

        }
        // The first callback opens the action picker only for items whose product key passes
        // isSupportModel, and clicks on other items do nothing. The second callback re-checks
        // emptiness and marks the form edited.
        adapter = ActionItemAdapter({
            val product_key = it.product_key
            if (isSupportModel(product_key)) {
                goToSelectAction(it)
            }
        },{
            checkActionEmpty()
            isCmdEdited = true
        })


        binding.actionList.layoutManager = LinearLayoutManager(this)
        binding.actionList.adapter = adapter


        binding.clearBtn.setOnClickListener {
            binding.nameEditText.setText("")
        }
        // Names longer than 32 characters are cut, so a 40-character name keeps its first 32. The
        // text is set before the watcher is added, so this initial fill does not mark the form
        // edited.
        var name = nfcDto?.name ?: ""
        if(name.length > 32){
            name = name.substring(0,32)
        }
        binding.nameEditText.setText(name)
        isNameEmpty = TextUtils.isEmpty(name)
        binding.clearBtn.visibility = if (isNameEmpty) View.GONE else View.VISIBLE
        binding.nameEditText.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The menu is rebuilt only when emptiness flips: typing "ab" to "abc" skips it,
                // while deleting "a" to "" triggers it.
                val oldNameEmpty = isNameEmpty
                isCmdEdited = true
                isNameEmpty = (s?.length?:0) == 0
                if(isNameEmpty) binding.clearBtn.visibility = View.GONE
                else binding.clearBtn.visibility = View.VISIBLE
                if(oldNameEmpty != isNameEmpty){
                    invalidateOptionsMenu()
                }
            }

        })

        // Only an existing tag can be deleted; for a new tag the button keeps its layout
        // visibility.
        if(!isAddNfc){
            binding.deleteBtn.visibility = View.VISIBLE
        }
        binding.deleteBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            ComDialog.Builder(this)
                .setMessage(R.string.confirm_delete_cmd_title)
                .setPositiveButton(R.string.confirm) { dialog ->
                    workingDialog?.show()
                    // Falls back to id 0 when no tag item was passed; the reply is handled under
                    // DeleteCmd.
                    vm?.deleteCmd(nfcDto?.id ?: 0) { res ->
                        requestResultHand(DeleteCmd, res, Res.string(R.string.delete_failed))
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .setAutoDismiss(true)
                .create()
                .show()
        }

        binding.addBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // At most 10 actions; a tap at 10 shows a message instead of opening the picker.
            if((adapter?.itemCount ?: 0) >= 10){
                showSnack(Res.string(R.string.exceed_maximum_num))
                return@setOnClickListener
            }
            // Blocks opening the picker when every supported device already has an action in the
            // list.
            if (isNoOtherDevice()){
                showSnack(Res.string(R.string.no_available_devices))
                return@setOnClickListener
            }
            // Passes the iot ids already in the list and the current item count; the count goes
            // under the "NfcIdStr" key.
            goToSelectDevice(adapter?.iotIds,adapter?.itemCount ?: 0)
        }
        // The empty placeholder acts as the first add entry, so it sends no ids and a count of 0.
        binding.emptyTagHold.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (isNoOtherDevice()){
                showSnack(Res.string(R.string.no_available_devices))
                return@setOnClickListener
            }
            goToSelectDevice(null,0)
        }

        val observer = object :ObserverWrapper<Any>(){
            override fun onChanged(value: Any?) {
                // Payloads that are not ActionItemDto are ignored. isActionExist gives an index or
                // -1, so an edited action keeps its position and a new one goes to the end.
                val dto = value as? ActionItemDto
                if(dto != null) {
                    isCmdEdited = true
                    val index = adapter?.isActionExist(dto) ?: -1
                    if(index != -1){
                        adapter?.replaceDataWithIndex(index,dto)
                    }else{
                        adapter?.addActionItem(dto)
                    }
                    checkActionEmpty()
                }
            }
        }
        // Bound to this activity's lifecycle as the owner.
        ElegantBus.getDefault("NfcTagFuncListUpdate").observe(this,observer)
        checkActionEmpty()
        // Uses the actions bundled with the tag item when present and otherwise asks the server;
        // without a tag item nothing is loaded.
        nfcDto?.let {
            if (it.funcs == null) {
                queryActionList()
            } else {
                adapter?.addActionItems(nfcDto?.funcs)
                checkActionEmpty()
            }
        }
    }

    /**
     * Requests this command's actions in ascending sort order, using cmd_id 0 when no tag item
     * exists.
     */
    private fun queryActionList(){
        val paramMap = mapOf(
            "type" to "nfc",
            "cmd_id" to (nfcDto?.id ?: 0),
            "sort" to "asc"
        )
        val errorStr = Res.string(R.string.jh_code_negative_1)
        // The reply is handled through handler.runOnUi. An empty reply, unparsable JSON or a
        // non-success code shows the generic error, and emptiness is re-checked on every path that
        // reaches the end.
        vm?.getCmdFuncList(paramMap){
            handler?.runOnUi {
                if(TextUtils.isEmpty(it)){
                    showSnack(errorStr)
                    return@runOnUi
                }
                // The TypeToken keeps the generic list type so Gson can build ActionItemDto
                // elements.
                val type = object : TypeToken<HttpResult<List<ActionItemDto>>>(){}.type
                val result = GsonUtils.objFromJson<HttpResult<List<ActionItemDto>>>(it,type )
                if(result == null || result.code != JHSuccessCode){
                    showSnack(Res.string(R.string.jh_code_negative_1))
                }
                else {
                    adapter?.addActionItems(result.data)
                }
                checkActionEmpty()

            }
        }
    }
    private fun goToSelectDevice(iotId:Array<String>?, sort:Int) {
        val intent = Intent(this, NfcSelectDeviceActivity::class.java)
        intent.putExtra("NfcActionDeviceIotIds", iotId)
        intent.putExtra("NfcIdStr", sort)
        startActivity(intent)
    }
    /**
     * Passes the selected action's fields so the picker opens on the existing entry; the extra
     * keys must match those read by NfcSelectActionActivity.
     */
    private fun goToSelectAction(dto: ActionItemDto) {
        val intent = Intent(this, NfcSelectActionActivity::class.java)
        intent.putExtra("NfcCmdFuncId", dto.id)
        intent.putExtra("NfcSelectedIotId", dto.iot_id)
        intent.putExtra("NfcSelectedProductKey", dto.product_key)
        intent.putExtra("NfcSelectedGmtModify", dto.deviceSort)
        intent.putExtra("NfcSelectedNickName", dto.device_nickname)
        intent.putExtra("NfcActionType", dto.code)
        intent.putExtra("NfcIdStr", dto.sort)
        startActivity(intent)
    }
    /**
     * Counts supported sweep-robot devices whose iotId is not yet in the list. For example, 3
     * supported devices that are all already used give 0, so the result is true. A null or empty
     * global device list also returns true.
     */
    private fun isNoOtherDevice():Boolean{
        val iotIds = adapter?.iotIds
        val dtos = GlobalData.get().deviceList
        if (dtos.isNullOrEmpty()) return true
        val filter = dtos.filter { isSweepRobotSupportModel(it.productKey) }
        var size = 0
        if (iotIds == null) {
            size = filter.size
        }else {
            size = filter.filter { !iotIds.contains(it.iotId) }.size
        }
        return size == 0
    }


    /**
     * Marks unsaved changes for the back-navigation prompt; it is never reset here.
     */
    private var isCmdEdited:Boolean = false
    /**
     * Swaps the placeholder for the list and add button, then always rebuilds the menu because the
     * Done color depends on isActionEmpty.
     */
    fun checkActionEmpty(){
        isActionEmpty = (adapter?.itemCount ?: 0) == 0

        if (isActionEmpty){
            binding.emptyTagHold.visibility = View.VISIBLE
            binding.actionList.visibility = View.GONE
            binding.addBtn.visibility = View.GONE
        }else{
            binding.emptyTagHold.visibility = View.GONE
            binding.actionList.visibility = View.VISIBLE
            binding.addBtn.visibility = View.VISIBLE
        }
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // The menu is cleared first, so each rebuild adds exactly one Done item.
        menu?.clear()
        val spString = SpannableString( Res.string(R.string.done))
        // 16sp is converted to pixels for the label size. The label uses the primary color only
        // when both a name and actions exist.
        val sp16 = DensityUtil.sp2px(this,16f)
        spString.setSpan(
            AbsoluteSizeSpan(sp16.toInt()),
            0,
            spString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        if(!isActionEmpty && !isNameEmpty){
            spString.setSpan(
                ForegroundColorSpan(ThemeHelper.getPrimaryColor()),
                0,
                spString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }else{
            spString.setSpan(
                ForegroundColorSpan(ThemeHelper.getTextSecondaryColor()),
                0,
                spString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        menu?.add(
            Menu.NONE,
            R.id.add_nfc_action_done,
            Menu.NONE,
            spString
        )?.let {
            it.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == R.id.add_nfc_action_done){
            // Done is disabled only by its color, so a tap with an empty name or no actions is
            // consumed silently.
            if(isNameEmpty || isActionEmpty) return true
            val nameStr = binding.nameEditText.text?.toString() ?: ""
            // Checks the live text as well, in case the field is empty even though isNameEmpty is
            // false.
            if(TextUtils.isEmpty(nameStr)){
                showSnack(Res.string(R.string.name_cannot_empty))
                return true
            }
            workingDialog?.show()
            // A new tag uses the scanned id from the intent and an existing one uses its stored
            // mark_id, with an empty string when both are missing.
            val markId = if (isAddNfc) {
                nfcId ?: ""
            } else {
                nfcDto?.mark_id ?: ""
            }
            val id = if(isAddNfc) 0 else nfcDto?.id ?: 0
            val funs = adapter?.actions ?: emptyList()
            // Rewrites sort as 1-based positions in the adapter's order, so three actions get 1, 2
            // and 3.
            funs.forEachIndexed { index, actionItemDto ->
                actionItemDto.sort = index + 1
            }
            val paramMap = mapOf(
                "type" to "nfc",
                "cmd_id" to id,
                "mark_id" to markId,
                "name" to nameStr,
                "funcs" to funs
            )
            // Both modes report as UpdateCmd; only the failure text differs.
            vm?.addCmdFunc(paramMap){
                if(isAddNfc){
                    requestResultHand(UpdateCmd,it, Res.string(R.string.add_failed))
                }
                else{
                    requestResultHand(UpdateCmd,it, Res.string(R.string.edit_failed))
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

     /**
      * Shared by the save and delete callbacks; it always dismisses the progress dialog first.
      */
     fun requestResultHand(action:String, res:String, errorStr:String){
        handler?.runOnUi {
            workingDialog?.dismiss()
            if(TextUtils.isEmpty(res)){
                showSnack(errorStr)
                return@runOnUi
            }
            val result = GsonUtils.objFromJson<JHResult>(res, JHResult::class.java)
            if(result == null){
                showSnack(errorStr)
                return@runOnUi
            }
            // A missing code becomes -1 and counts as failure.
            val code = result.code ?: -1
            if(code == JHSuccessCode) {
                if(action == DeleteCmd) {
                   // The event carries the tag's mark_id, which is an empty string when no tag
                   // item was passed, as for a new tag.
                   ElegantBus.getDefault("NfcTagListItemDelete").post(nfcDto?.mark_id ?: "")
                }else if(action == UpdateCmd){
                    ElegantBus.getDefault("NfcTagListUpdate").post(nfcDto?.mark_id ?: "")
                }
                if(action == DeleteCmd || action == UpdateCmd) {
                    val intent = Intent(this@NfcEditTagActivity, NfcTagListActivity::class.java)
                    // CLEAR_TOP brings back an existing NfcTagListActivity in the task and closes
                    // the screens above it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    if (!isFinishing) finishAfterTransition()
                }
            }
            else if(JHError.interceptJHError(code)){
                // Shown only when JHError.interceptJHError returns true for this code.
                showSnack(errorStr)
            }
        }
    }

    override fun onDestroy() {
        // Removes the field observer from the bus channel when one is set.
        observer?.let {
            ElegantBus.getDefault("NfcTagFuncListUpdate").removeObserver(it)
        }
        observer = null
        super.onDestroy()
    }

    /**
     * Rebuilds the menu so the Done label is read again through Res.string when text is replaced.
     */
    override fun replace() {
        invalidateOptionsMenu()
    }
}
