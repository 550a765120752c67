/*
 * Shows a strip of small device tiles: first one tile per air DeviceBean, then one per device in
 * GlobalData's device list. addAirListChange replaces the air entries and then, like a direct call
 * to checkListChange, reloads the device list. It compares the new total with the count last
 * announced and sends insert, remove and "Item_Change" notifications. The tile at selectIndex is
 * drawn fully opaque and the others faded; updateSelectIndex moves the selection and rebinds all
 * rows. Taps are debounced per view and report the position with the device's iotId, or null for
 * an air tile.
 */
package com.brilator.ft_main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.getMachineBigImage
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_main.databinding.DeviceSmallLayoutBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView
import com.calverex.smart.sdk.bean.DeviceBean

import java.util.Calendar

class SmallDeviceAdapter (
    private val itemClick: (mPosition: Int, iotId: String?) -> Unit
) : RecyclerView.Adapter<SmallDeviceAdapter.ViewHolder>() {
    private val modelList: MutableList<IotDeviceDTO> = ArrayList()
    private val airList: MutableList<DeviceBean> = ArrayList()
    /**
     * The row total last reported to RecyclerView, so checkListChange can tell how many rows to
     * insert or remove at the tail.
     */
    private var oldCount = 0
    private lateinit var ctx: Context
    /**
     * -1 means no tile is selected, so every tile is faded.
     */
    private var selectIndex = -1

    fun addAirListChange(airList: List<DeviceBean>?) {
        this.airList.clear()
        if (!airList.isNullOrEmpty()) {
            this.airList.addAll(airList)
        }
        checkListChange()
    }

    fun checkListChange() {
        val mList: List<IotDeviceDTO>? = GlobalData.get().deviceList
        // Air entries and devices share one row range; for example, 3 devices and 2 air entries
        // give 5 rows.
        val size = (mList?.size?:0) + airList.size//主设备+扩展设备
        this.modelList.clear()
        if (null != mList) {
            this.modelList.addAll(mList)
            if (this.modelList.size > 1) {
                // The same order as the home cards (HomeDeviceAdapter), which also hold the twin pairs' cards.
                this.modelList.sortByDescending { it.status }
            }
        }
        // Growth or shrinkage is announced at the tail, then every current row is rebound with the
        // payload, since sorting may have moved devices. For example, going from 3 to 5 rows
        // inserts rows 3 and 4, then changes rows 0 to 4.
        if (oldCount < size) {
            notifyItemRangeInserted(oldCount, size - oldCount)
            notifyItemRangeChanged(0, size, "Item_Change")
        } else if (oldCount == size) {
            if (size > 0) {
                notifyItemRangeChanged(0, size, "Item_Change")
            }
        } else {
            notifyItemRangeRemoved(size, oldCount - size)
            notifyItemRangeChanged(0, size, "Item_Change")
        }
        if (size != oldCount) oldCount = size
        // A selection past the new end falls back to the first row; -1 is left as it is.
        if(selectIndex  >= itemCount)selectIndex = 0
    }

    private fun isDoubleClick(v: View): Boolean {
        // The last tap time is stored on the view itself, keyed by its id; the first tap finds
        // none and counts it as 0.
        val oldTime = v.getTag(v.id) as Long? ?: 0L
        val nowTime = Calendar.getInstance().timeInMillis
        v.setTag(v.id, nowTime)
        // A tap within 800 ms of the previous one is dropped, and every tap, dropped or not,
        // restarts the window.
        return (nowTime - oldTime) < 800
    }

    /** The iotId of a device row; null for an air row. */
    fun iotIdAt(position: Int) = modelList.getOrNull(position - airList.size)?.iotId

    /**
     * Rebinds every row with no payload, so the faded or opaque state follows the new index.
     */
    fun updateSelectIndex(index: Int) {
        selectIndex = index
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        ctx = parent.context
        val itemView = DeviceSmallLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        setItem(holder, position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Detached holders and positions past the end are left untouched, listener included.
        if (holder.bindingAdapterPosition == -1 || position >= itemCount) return
        holder.itemView.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val clickPosition = holder.bindingAdapterPosition
            if (clickPosition == -1) return@setOnClickListener
            if (clickPosition < itemCount) {
                // A device row names its device (a twin pair's card has no row); an air row has no iotId.
                itemClick(clickPosition, iotIdAt(clickPosition))
            }
        }
        if (payloads.size > 0) {
            // Only the first payload is read, and it is cast to String.
            val change = payloads[0] as String
            if (change == "Item_Change") {
                setItem(holder, position)
            }
        } else {
            // With no payload, the full bind also goes through setItem.
            onBindViewHolder(holder, position)
        }
    }

    private fun setItem(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == -1) return
        // Rows below airList.size are air tiles; from there on the index is shifted into
        // modelList, so with 2 air entries row 2 shows modelList[0].
        val airPosition = holder.bindingAdapterPosition - airList.size
            if(airPosition >= 0) {
                if (airPosition >= modelList.size) return
                val item = modelList[airPosition]
                val productKey = item.productKey
                // A device whose productKey has no big image falls back to a default picture.
                val resId = getMachineBigImage(productKey)
                if (resId != null) {
                    holder.devicePic.setImageResource(resId)
                } else {
                    holder.devicePic.setImageResource(R.drawable.pic_n2)
                }
                // selectIndex counts air and device rows together, so it is compared with the full
                // adapter position.
                if (position == selectIndex) {
                    holder.devicePic.alpha = 1.0f
                    holder.deviceAlias.alpha = 1.0f
                } else {
                    holder.devicePic.alpha = 0.35f
                    holder.deviceAlias.alpha = 0.3f
                }
                // An empty nickName falls back to deviceName.
                val nickName = if (TextUtils.isEmpty(item.nickName)) item.deviceName else item.nickName
                holder.deviceAlias.text = EmojiUtil.emojiFromStr(nickName)
            } else {
                if (holder.bindingAdapterPosition < 0) return
                if (position == selectIndex) {
                    holder.devicePic.alpha = 1.0f
                    holder.deviceAlias.alpha = 1.0f
                } else {
                    holder.devicePic.alpha = 0.35f
                    holder.deviceAlias.alpha = 0.3f
                }
                // For an air row, the adapter position is the airList index itself.
                val device = airList[holder.bindingAdapterPosition]
                holder.devicePic.setImageResource(R.drawable.pic_jhq)
                holder.deviceAlias.text = device.name ?: ""
            }
    }

    override fun getItemCount(): Int {
        return modelList.size + airList.size
    }

    class ViewHolder(ItemView : DeviceSmallLayoutBinding) : RecyclerView.ViewHolder(ItemView.root){
        val devicePic: ImageView = ItemView.devicePic
        val deviceAlias : MagicTextView = ItemView.deviceAlias
    }
}
