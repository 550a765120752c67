/*
 * Shows sweep records as history map cards in a RecyclerView and sends delete, use and favorite
 * clicks to onItemClick with the row's current position. Records live in mapList, with favorites
 * (isRestore) sorted to the front. Each bind marks a row as in use when its start time is within 5
 * of the current device's mapId or pathId. String payloads refresh only the button or favorite
 * state. Map images come from the record's mapInfo, fetched first when missing, then drawn on a
 * thread pool. The ImageView tag is used to drop results for views that were recycled meanwhile.
 */
package com.brilator.ft_sweep_robot.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapBean
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.model.oss.OssCopyBean
import com.brilator.ft_common.data.model.oss.SweepRecord
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.CanvasUtil
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.HistoryMapItemBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * @note  历史地图适配器
 */
class HistoryMapAdapter(private val onItemClick: (SweepRecord, HistoryMapAction, Int) -> Unit)
    : RecyclerView.Adapter<HistoryMapAdapter.MapHolder>() {
    private var context: Context? = null
    /**
     * Backing list for every position passed to onItemClick, deleteItem, setCurrentMap and
     * updateItem; each sort here reorders it in place.
     */
    private val mapList = mutableListOf<SweepRecord>()

    //    定义标准的简单日期格式化字符串，用于显示地图时间
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * One cached pool runs both the record-detail downloads and the bitmap drawing.
     */
    private val executors = Executors.newCachedThreadPool()

    /**
     * @note 主线程Handler
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * @note 缓存地图
     */
    private val cacheMap = HashMap<Int, Bitmap>(5)


    /**
     * Appends the records, then does a stable sort on !isRestore; false orders before true, so
     * favorites move ahead and keep their order. Example: [A(no), B(fav)] plus [C(fav)] gives [B,
     * C, A].
     */
    fun addRecord(records: List<SweepRecord>) {
        if (records.isNotEmpty()) {
            val oldSize = mapList.size
            mapList.addAll(records)

            if (mapList.size > 1) {
                mapList.sortBy { !it.isRestore }

            }

            // The sort can move old rows, so the old range is rebound before the new rows are
            // announced.
            notifyItemRangeChanged(0, oldSize)
            notifyItemRangeInserted(oldSize, records.size)
        }
    }

    fun clearRecord() {
        // The size is read before clearing so the removal range covers every row that was shown.
        val itemCount = mapList.size
        mapList.clear()
        if (itemCount > 0) {
            this.notifyItemRangeRemoved(0, itemCount)
        }
    }

    /**
     * Separate from clearRecord, so cached bitmaps survive a list reset until this is called.
     */
    fun clearMapCache() {
        cacheMap.clear()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MapHolder {
        this.context = parent.context
        return MapHolder(
            HistoryMapItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    /**
     * @note 支持增量封装的OnBindViewHolder
     *       减少重绘
     */
    override fun onBindViewHolder(holder: MapHolder, position: Int, payloads: MutableList<Any>) {
        // Skips holders that are no longer attached and positions past a list that has shrunk.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            || position >= mapList.size
        ) {
            return
        }


        holder.deleteBtn.setOnClickListener {
            // Each listener reads the position at click time, not the bound position, so clicks
            // still hit the right record after sorts or deletes.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClick(mapList[adapterPosition], HistoryMapAction.DELETE, adapterPosition)
        }

        holder.useBtn.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // A record already marked selected ignores USE clicks.
            if (mapList[holder.bindingAdapterPosition].isSelect) return@setOnClickListener
            onItemClick(mapList[adapterPosition], HistoryMapAction.USE, adapterPosition)
        }

        holder.isFavorite.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClick(mapList[adapterPosition], HistoryMapAction.FAVORITE, adapterPosition)
        }

        // Only the first payload is read, and it is cast to String. An empty payload list falls
        // through to the full bind.
        if (payloads.size > 0) {
            val what = payloads[0] as String
            when (what) {
                "Map_Update" -> {
                    val sweepRecord = mapList[holder.bindingAdapterPosition]
                    val curDevice = curDevice()
                    // The "-3" fallback is not digits-only, so PathTimeUtil returns false for it
                    // and the row shows as usable.
                    val mapId = curDevice?.mapData?.mapId?.toString() ?: "-3"
                    val pathId = curDevice?.mapData?.pathId?.toString() ?: "-3"

                    var condition =
                        (PathTimeUtil.isPathSameTime(mapId, sweepRecord.startTime)
                                || PathTimeUtil.isPathSameTime(pathId, sweepRecord.startTime))
                    if (!condition) {
                        holder.deleteBtn.visibility = View.VISIBLE
                        holder.useBtn.setTextRes(R.string.use)
                        holder.useBtn.isEnabled = true
                    } else {
                        holder.deleteBtn.visibility = View.GONE
                        holder.useBtn.setTextRes(R.string.used)
                        holder.useBtn.isEnabled = false
                    }
                }

                "Current_Map_Change" -> {
                    if (mapList[holder.bindingAdapterPosition].isSelect) {
                        holder.deleteBtn.visibility = View.GONE
                        holder.useBtn.setTextRes(R.string.used)
                        holder.useBtn.isEnabled = false
                    } else {
                        holder.deleteBtn.visibility = View.VISIBLE
                        holder.useBtn.setTextRes(R.string.use)
                        holder.useBtn.isEnabled = true
                    }
                }

                "Map_Favorite_Change" -> {
                    holder.isFavorite.isSelected =
                        mapList[holder.bindingAdapterPosition].isRestore
                }

            }
        } else {
            onBindViewHolder(holder, position)
        }

    }

    override fun onBindViewHolder(
        holder: MapHolder,
        position: Int
    ) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            || position >= mapList.size
        ) {
            return
        }
        // The record is looked up by bindingAdapterPosition, which may differ from position while
        // changes are pending.
        val sweepRecord = mapList[holder.bindingAdapterPosition]

        holder.isFavorite.isSelected = sweepRecord.isRestore


        // startTime is taken as seconds since the epoch; for example 60 becomes 60000 ms for Date.
        holder.mapTime.setText(dateFormatter.format(Date(sweepRecord.startTime.toLong() * 1000)))

        val curDevice = curDevice()
        val mapId = curDevice?.mapData?.mapId?.toString() ?: "-3"
        val pathId = curDevice?.mapData?.pathId?.toString() ?: "-3"

        // The record counts as in use when its start time is within 5 of either mapId or pathId.
        // In that case delete is hidden and use is disabled.
        var condition =
            PathTimeUtil.isPathSameTime(mapId, sweepRecord.startTime) ||
                    PathTimeUtil.isPathSameTime(pathId, sweepRecord.startTime)

        if (!condition) {
            holder.deleteBtn.visibility = View.VISIBLE
            holder.useBtn.setTextRes(R.string.use)
            holder.useBtn.isEnabled = true
        } else {
            holder.deleteBtn.visibility = View.GONE
            holder.useBtn.setTextRes(R.string.used)
            holder.useBtn.isEnabled = false
        }

        // A null startTime becomes -1, which skips the bitmap cache lookup.
        setMap(
            sweepRecord,
            holder.mapView,
            sweepRecord.mapInfo,
            sweepRecord.startTime?.toInt() ?: -1
        )

    }

    private fun setMap(
        record: SweepRecord,
        iv: ImageView,
        mapData: MultiFloorMapData?,
        startTime: Int
    ) {
        // The tag ties the view to this record so async results can check that the view still
        // shows it.
        iv.tag = record
        if (mapData == null) {
            // With no mapInfo, the details are downloaded off the main thread and stored on the
            // record, so later binds skip the download.
            this.executors.execute {
//                获取地图详情
                OssManagerApi.getInstance().getRecordDetail(
                    record.fileName,
                    object : OSSCallBack {
                        override fun result(response: Any?) {

                            if (response is String) {
                                val multiFloorMapBean =
                                    GsonUtils.objFromJson(response, MultiFloorMapBean::class.java)
                                // If parsing fails, mapInfo stays null and the later draw step
                                // does nothing.
                                if (null != multiFloorMapBean) {
                                    record.mapId = multiFloorMapBean.data?.mapID ?: -1
                                    record.mapInfo = multiFloorMapBean.data
                                }
                            }

                            mainHandler.post {
                                // Identity check: the image is set only if the view was not
                                // rebound to another record while loading.
                                if (iv.tag === record) setMapImage(iv, record.mapInfo, startTime)
                            }
                        }

                    })
            }
        } else {
            setMapImage(iv, mapData, startTime)
        }
    }


    fun setMapImage(
        iv: ImageView,
        mapData: MultiFloorMapData?,
        startTime: Int
    ) {
        var modelBitmap: Bitmap? = null
        // Only start times of 0 or more use the cache; all others are always redrawn.
        if (startTime >= 0) {
            modelBitmap = cacheMap[startTime]
            if (null != modelBitmap) {
                iv.setImageBitmap(modelBitmap)
            } else {
                loadMapFromObject(iv, mapData, startTime)
            }
        } else {
            loadMapFromObject(iv, mapData, startTime)
        }
    }

    private fun loadMapFromObject(
        iv: ImageView,
        mapData: MultiFloorMapData?,
        startTime: Int
    ) {
        // Target size is 250×120 dp, converted to pixels on the calling thread.
        val w =
            DensityUtil.dip2px(iv.context, 250f)
        val h = DensityUtil.dip2px(iv.context, 120f)
        // The tag is captured now, and the bitmap is applied only if the view still has the same
        // tag.
        val tag = iv.tag
        executors.execute {
            if (null != mapData) {
                // Gives the pool thread a Looper before drawing, and quits it after posting the
                // result.
                if (Looper.myLooper() == null) Looper.prepare()
                val bitmap = CanvasUtil.drawBitmap(mapData, w.toFloat(), h.toFloat())
                iv.post {
                    // 缓存最多5张地图，超出时移除一张
                    if (startTime > 0 && null != bitmap) {
                        if (cacheMap.size >= 5) {
                            cacheMap.remove(cacheMap.keys.last())
                        }
                        cacheMap[startTime] = bitmap
                    }
                    if (iv.tag === tag) iv.setImageBitmap(bitmap)

                }
                // Calling quitSafely before loop makes loop return once pending messages are
                // handled, which frees the pool thread.
                Looper.myLooper()?.quitSafely()
                Looper.loop()
            }
        }


    }

    override fun getItemCount(): Int {
        return mapList.size
    }

    fun deleteItem(pos: Int) {
        // Out-of-range positions are ignored.
        if (pos in mapList.indices) {
            mapList.removeAt(pos)
            this.notifyItemRemoved(pos)
        }
    }


    fun setCurrentMap(pos: Int) {
        if (pos in mapList.indices) {
            mapList[pos].isSelect = true
            // Leaves exactly one record selected, then refreshes every row with the
            // Current_Map_Change payload.
            mapList.forEachIndexed { index, sweepRecord ->
                sweepRecord.isSelect = index == pos
            }

            this.notifyItemRangeChanged(0, mapList.size, "Current_Map_Change")
        }
    }


    /**
     * Uses exact string equality with pathId, not the within-5 rule. The last match wins, and (-1,
     * null) means no match.
     */
    fun getCurrentMap(): Pair<Int, SweepRecord?> {
        val pathId = curDevice()?.mapData?.pathId?.toString() ?: "-3"
        var index = -1
        var currentSweepRecord: SweepRecord? = null
        mapList.forEachIndexed { i, sweepRecord ->
            if (sweepRecord.startTime == pathId) {
                index = i
                currentSweepRecord = sweepRecord
            }
        }

        return Pair(index, currentSweepRecord)
    }

    fun notifyListUpdate() {
        // Re-evaluates the in-use state of every row from the current device, without reloading
        // images.
        this.notifyItemRangeChanged(0, mapList.size, "Map_Update")
    }

    /**
     * Stores the copied file's url and name and the favorite flag. The re-sort can move this
     * record, so pos may no longer point to it. All rows get a full rebind, with images served
     * from the cache where possible.
     */
    fun updateItem(pos: Int, copy: OssCopyBean, isRestore: Boolean) {
        if (pos in mapList.indices) {
            mapList[pos].isRestore = isRestore
            mapList[pos].url = copy.newUrl
            mapList[pos].fileName = copy.newFileName
            if (mapList.size > 1)
                mapList.sortBy { !it.isRestore }

            this@HistoryMapAdapter.notifyItemRangeChanged(
                0, mapList.size,
            )
        }
    }


    /**
     * Holds the item's views so binds do not look them up again.
     */
    class MapHolder(itemHolder: HistoryMapItemBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val mapView = itemHolder.historyMap
        val mapTime = itemHolder.mapTime
        val deleteBtn = itemHolder.deleteMap
        val useBtn = itemHolder.useMap
        val isFavorite = itemHolder.mapIndicator
    }
}
