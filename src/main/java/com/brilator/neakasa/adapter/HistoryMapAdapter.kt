/*
 * Shows a list of saved sweep maps in a RecyclerView. Each row has its snapshot bitmap, a start
 * time, and favorite, use and delete buttons. Clicks on those buttons go to the constructor
 * callback with the record, an action and the row's current adapter position. Records are kept in
 * one mutable list that is re-sorted so favorited (isRestore) records come first whenever records
 * are added or updated. Which map counts as in use comes either from matching a record's startTime
 * against the current device's map pathId, or from the isSelect flags that setCurrentMap writes.
 */
package com.brilator.neakasa.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.model.oss.OssCopyBean
import com.brilator.neakasa.data.model.oss.SweepRecord
import com.brilator.neakasa.databinding.HistoryMapItemBinding
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.crypto.Base64
import com.brilator.neakasa.util.multi_language.Res
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HistoryMapAdapter(
    private val onItemClick: ((pos: SweepRecord, action: HistoryMapAction, adapterPos: Int) -> Unit)
) :
    RecyclerView.Adapter<HistoryMapAdapter.MapHolder>() {

    /**
     * Backing list whose order is the display order, so every mutation below is followed by a
     * matching notify call.
     */
    private val mapList = mutableListOf<SweepRecord>()
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    private lateinit var context: Context

    fun addRecord(records: List<SweepRecord>) {
        if (records.isEmpty()) {
            return
        }
        // Captured before the add so the inserted range starts where the old list ended.
        val oldSize = mapList.size
        mapList.addAll(records)
        if (mapList.size > 1) {
            //收藏的地图排在前面
            mapList.sortBy { !it.isRestore }
        }
        // The sort can move appended records in front of old ones. So besides announcing the
        // insertion at the end, every old position is marked changed and rebinds to whatever
        // record now sits there. Example: old [A] plus favorited B gives [B, A]; position 1 is
        // inserted and position 0 changed, so row 0 shows B and row 1 shows A.
        notifyItemRangeInserted(oldSize, records.size)
        if (oldSize > 0) {
            notifyItemRangeChanged(0, oldSize)
        }
    }

    fun clearRecord() {
        val rangeCount = mapList.size
        mapList.clear()
        // Skips the notify when the list was already empty.
        if(rangeCount>0)
        notifyItemRangeRemoved(0, rangeCount)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapHolder {
        context = parent.context
        return MapHolder(
            HistoryMapItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    /**
     * RecyclerView calls this overload for every bind, so click listeners are attached here on
     * each bind. An empty payload list falls through to the full bind below.
     */
    override fun onBindViewHolder(holder: MapHolder, position: Int, payloads: MutableList<Any>) {
        if(holder.bindingAdapterPosition == RecyclerView.NO_POSITION){
            return
        }
        if(position>=mapList.size){
            return
        }
        // Listeners read bindingAdapterPosition at click time rather than the captured position,
        // so a row that moved after inserts, deletes or re-sorting still reports its current
        // record. NO_POSITION means the row is being removed.
        holder.deleteBtn.setOnClickListener {
            if(holder.bindingAdapterPosition == RecyclerView.NO_POSITION){
                return@setOnClickListener
            }
            onItemClick.invoke(
                mapList[holder.bindingAdapterPosition],
                HistoryMapAction.DELETE,
                holder.bindingAdapterPosition)
        }
        holder.useBtn.setOnClickListener {
            if(holder.bindingAdapterPosition == RecyclerView.NO_POSITION){
                return@setOnClickListener
            }
           //当前地图无法再次点击使用
            if(mapList[holder.bindingAdapterPosition].isSelect)return@setOnClickListener
            onItemClick.invoke(
                mapList[holder.bindingAdapterPosition],
                HistoryMapAction.USE,
                holder.bindingAdapterPosition
            )
        }
        holder.isFavorite.setOnClickListener {
            if(holder.bindingAdapterPosition == RecyclerView.NO_POSITION){
                return@setOnClickListener
            }
            onItemClick.invoke(
                mapList[holder.bindingAdapterPosition],
                HistoryMapAction.FAVORITE,
                holder.bindingAdapterPosition
            )
        }

        // Only the first payload is read, and each kind refreshes part of the row without
        // reloading the bitmap or time.
        if(payloads.size>0){
            when(payloads[0] as String){
                "Map_Favorite_Change" -> {
                    holder.isFavorite.isSelected = mapList[holder.bindingAdapterPosition].isRestore
                }
                "Map_Update" -> {
                    // Map_Update picks the in-use row from the device's current pathId, the same
                    // test the full bind uses.
                    val curMapId = curDevice()?.mapData?.pathId?.toString() ?: "-3"
                    val target = mapList[holder.bindingAdapterPosition]
                    if(curMapId == target.startTime){
                        holder.deleteBtn.visibility = View.GONE
                        holder.useBtn.text = Res.string(R.string.used)
                        holder.useBtn.isEnabled = false
                    }
                    else{
                        holder.deleteBtn.visibility = View.VISIBLE
                        holder.useBtn.text = Res.string(R.string.use)
                        holder.useBtn.isEnabled = true
                    }
                }
                "Current_Map_Change" -> {
                    // Current_Map_Change instead uses the isSelect flags written by setCurrentMap
                    // and does not consult the device.
                    val target = mapList[holder.bindingAdapterPosition]
                    if(target.isSelect){
                        holder.deleteBtn.visibility = View.GONE
                        holder.useBtn.text = Res.string(R.string.used)
                        holder.useBtn.isEnabled = false
                    }
                    else{
                        holder.deleteBtn.visibility = View.VISIBLE
                        holder.useBtn.text = Res.string(R.string.use)
                        holder.useBtn.isEnabled = true
                    }
                }
            }
        }
        else{
            this.onBindViewHolder(holder,position)
        }
    }

    override fun onBindViewHolder(holder: MapHolder, position: Int) {
        if(holder.bindingAdapterPosition == RecyclerView.NO_POSITION){
            return
        }
        if(position>=mapList.size){
            return
        }
        val target = mapList[holder.bindingAdapterPosition]
        holder.isFavorite.isSelected = target.isRestore
        // startTime is a string of seconds, so it must parse as a Long and is scaled to
        // milliseconds for Date; e.g. "90" becomes 90000 ms.
        holder.mapTime.text = dateFormatter.format(Date(target.startTime.toLong()*1000))
        // startTime doubles as the map's id. The row whose startTime equals the device's pathId is
        // the in-use map, which hides delete and disables use. With no device or map data, the
        // fallback string is compared instead.
        val curMapId = curDevice()?.mapData?.pathId?.toString() ?: "-3"

        if(curMapId == target.startTime){
            holder.deleteBtn.visibility = View.GONE
            holder.useBtn.text = Res.string(R.string.used)
            holder.useBtn.isEnabled = false
        }
        else{
            holder.deleteBtn.visibility = View.VISIBLE
            holder.useBtn.text = Res.string(R.string.use)
            holder.useBtn.isEnabled = true
        }
        holder.mapView.setImageBitmap(target.bitmap)
    }

    /**
     * Decodes a Base64 string into a bitmap. Returns null when decoding throws, after CrashWriter
     * records the exception, or when BitmapFactory cannot decode the bytes.
     */
    fun stringToBitmap(string: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val bytes = Base64.decode(string)
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            CrashWriter.get().writeExceptionFile(e)
            e.printStackTrace()
        }
        return bitmap
    }

    override fun getItemCount(): Int {
        return mapList.size
    }


    /**
     * Keeps the row's views from the inflated binding so binds don't look them up again.
     */
    class MapHolder(itemHolder: HistoryMapItemBinding) :
        RecyclerView.ViewHolder(itemHolder.root) {
        val mapView = itemHolder.historyMap
        val mapTime = itemHolder.mapTime
        val deleteBtn = itemHolder.deleteMap
        val useBtn = itemHolder.useMap
        val isFavorite = itemHolder.mapIndicator
    }

    /**
     * Scans the whole list, so the last record whose startTime matches the device's pathId wins.
     * Returns index -1 and null when nothing matches.
     */
    fun getCurrentMap() : Pair<Int,SweepRecord?>{
        var defVal : SweepRecord? = null
        var defIndex = -1
        val curMapId = curDevice()?.mapData?.pathId?.toString() ?: "-3"
        mapList.forEachIndexed { index, item ->
            if(item.startTime == curMapId){
                defVal = item
                defIndex = index
            }
        }
        return Pair(defIndex,defVal)
    }

    /**
     * Leaves exactly one record with isSelect set and clears it on all others, then sends
     * Current_Map_Change to every row. Out-of-range positions leave all flags unchanged.
     */
    fun setCurrentMap(pos : Int){
        if(pos<0 || pos >= mapList.size){
            return
        }
        mapList[pos].isSelect = true
        mapList.forEachIndexed { index, item ->
            item.isSelect = index == pos
        }
        notifyItemRangeChanged(0,mapList.size,"Current_Map_Change")
    }

    /**
     * Rebinds every row with Map_Update so each rechecks itself against the device's current
     * pathId.
     */
    fun notifyListUpdate(){
        notifyItemRangeChanged(0,mapList.size,"Map_Update")
    }

    fun deleteItem(pos: Int) {
        if(pos<0 || pos>=mapList.size){
            return
        }
        // Later rows shift up by one, and their listeners still resolve the right record because
        // they read bindingAdapterPosition.
        mapList.removeAt(pos)
        notifyItemRemoved(pos)
    }

    /**
     * pos refers to the order before this call. After re-sorting on the new favorite flag the
     * record may sit elsewhere, so the whole range is rebound rather than one item.
     */
    fun updateItem(pos: Int, copy: OssCopyBean,isRestore : Boolean) {
        if(pos<0 || pos >= mapList.size){
            return
        }
        mapList[pos].isRestore = isRestore
        mapList[pos].url = copy.newUrl
        mapList[pos].fileName = copy.newFileName
        if(mapList.size>1){
            mapList.sortBy {
                !it.isRestore
            }
        }
        notifyItemRangeChanged(0,mapList.size)
    }


}
