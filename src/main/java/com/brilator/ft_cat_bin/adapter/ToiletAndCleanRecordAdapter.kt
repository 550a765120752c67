/*
 * Shows a list of cat toilet and cleaning records in a RecyclerView. Entries whose type is 1
 * become toilet rows with an avatar, a clickable cat name, a duration and a weight, and all other
 * entries become clean rows with a time, an icon and a description. Callers replace the whole list
 * with addRecords and change one record's cat with updateRecord, which sends an "Item_Update"
 * payload so that only toilet rows are redrawn. Both bind paths read recordList by
 * bindingAdapterPosition and skip holders that have no position. One shared link span maps a tap
 * on a cat name back to its record through the row index stored in the name view's tag.
 */
package com.brilator.ft_cat_bin.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_cat_bin.activity.file_cache_system.AvatarLoader
import com.brilator.ft_cat_bin.databinding.CatCleanRecordItemLayoutBinding
import com.brilator.ft_cat_bin.databinding.CatToiletRecordItemLayoutBinding
import com.brilator.ft_cat_bin.vm.ToiletAndCleanItem
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.ui.customize.DividerView
import com.brilator.ft_common.util.MyUrlSpan
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The three callbacks are only invoked from click handlers. tipsClick receives 0 from a toilet row
 * and 1 from a clean row, together with the tapped view.
 */
class ToiletAndCleanRecordAdapter(
    private val catAvatarClick: (ToiletAndCleanItem) -> Unit,
    private val tipsClick: (Int, View) -> Unit,
    val catNameClick: (ToiletAndCleanItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder, so it is assigned before any bind, and setToiletRecordInfo can
     * pass it to the avatar loader.
     */
    private lateinit var context: Context
    /**
     * This is the single source of rows. Only addRecords, cleanRecords and updateRecord change it,
     * and each of them sends the matching notify call.
     */
    private val recordList = mutableListOf<ToiletAndCleanItem>()
    /**
     * Keeps at most two decimals and drops trailing zeros, so 4.0 gives "4", 4.5 gives "4.5" and
     * 4.567 gives "4.57". Locale.US keeps the separator a dot on every device language.
     */
    private val decimalFormat = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))
    /**
     * One span instance is shared by every toilet row, so it cannot hold a row itself. It reads
     * the row index from the tapped view's tag instead.
     */
    private val clickSpan = object : MyUrlSpan(ThemeHelper.getTextAccentColor()) {
        override fun onClick(widget: View) {
            // The tag must be the Int that setToiletRecordInfo stores before the text is shown. A
            // missing tag or a tag of another type makes this cast throw.
            val position = widget.tag as Int
            recordList.forEachIndexed { index, toiletAndCleanItem ->
                if (index == position) {
                    catNameClick.invoke(toiletAndCleanItem)
                    return@forEachIndexed
                }
            }
        }
    }

    /**
     * Replaces the whole list rather than appending to it. An empty argument simply leaves the
     * adapter empty after the removal notice.
     */
    fun addRecords(records: List<ToiletAndCleanItem>) {
        // Clearing first sends a range-removed event for the old rows, so the insert below can
        // always start at index 0.
        cleanRecords()
        if (records.isNotEmpty()) {
            recordList.addAll(records)
            //注意在 RecyclerView的适配器中修改数据源后，必须调用正确的通知方法（如 notifyItemRangeRemoved 或 notifyDataSetChanged），以避免出现不一致性和崩溃。
            notifyItemRangeInserted(0, recordList.size)
        }
    }

    /**
     * Writes the cat's id, avatar and name into every record whose record_id matches. It then
     * notifies only the last matching index, and a missing id changes nothing.
     */
    fun updateRecord(recordId: Int, cat: Cat) {
        var index = -1
        recordList.forEachIndexed { i, item ->
            if (item.record_id == recordId) {
                item.cat_id = cat.id
                item.avatar = cat.avatar
                item.name = cat.name
                index = i
            }
        }
        // The payload makes RecyclerView call the three-argument onBindViewHolder, which refreshes
        // only the toilet row content instead of running a full bind.
        if (index != -1) notifyItemChanged(index, "Item_Update")
    }


    /**
     * The size is read before clear() because the removal notice needs the old count. When the
     * list was already empty, no notice is sent.
     */
    private fun cleanRecords() {
        val size = recordList.size
        recordList.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
    }

    /**
     * Returns start_time without scaling, in the same unit the bind code multiplies by 1000 to get
     * milliseconds. Any index outside the list gives null.
     */
    fun getItemDate(pos: Int): Long? {
        if (pos in recordList.indices) return recordList[pos].start_time.toLong()
        return null
    }

    // Records of type 1 are toilet records, everything else is shown as a clean record
    override fun getItemViewType(position: Int): Int {
        return if (recordList[position].type == 1) 0 else 1
    }

    /**
     * View type 0 inflates the toilet layout and every other value inflates the clean layout,
     * which mirrors getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return if (viewType == 0) {
            val itemHolder = CatToiletRecordItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            ToiletRecordHolder(itemHolder)
        } else {
            val itemHolder = CatCleanRecordItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            CleanRecordHolder(itemHolder)
        }
    }

    /**
     * Runs on every bind. It first re-attaches the click listeners, and then either applies a
     * payload or falls through to the full bind when the payload list is empty.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A holder with NO_POSITION, or a stale position past the end of the list, is left
        // untouched, so the lookup in recordList cannot go out of range.
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION
            && position < recordList.size
        ) {
            val viewType = getItemViewType(position)
            when (viewType) {
                0 -> {
                    (holder as ToiletRecordHolder).catHead.setOnClickListener {
                        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION
                            && position < recordList.size
                        ) {
                            catAvatarClick.invoke(recordList[holder.bindingAdapterPosition])
                        }
                    }
                    holder.noBelongTips.setOnClickListener {
                        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION
                            && position < recordList.size
                        ) {
                            tipsClick(0, it)
                        }
                    }
                }

                1 -> (holder as CleanRecordHolder).noBelongTips.setOnClickListener {
                    if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION
                        && position < recordList.size
                    ) {
                        tipsClick(1, it)
                    }
                }
            }

            // Only the first payload is inspected, and it must be a String. "Item_Update" is the
            // only value this adapter sends.
            if (payloads.isNotEmpty()) {
                when (payloads.first() as String) {
                    "Item_Update" -> {
                        // The payload changes only the cat shown on toilet rows, so clean rows
                        // keep their content and return here.
                        if (viewType != 0) return
                        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION
                            && position < recordList.size
                        ) {
                            val toiletAndCatHolder = (holder as ToiletRecordHolder)
                            setToiletRecordInfo(
                                toiletAndCatHolder,
                                recordList[toiletAndCatHolder.bindingAdapterPosition]
                            )
                        }
                    }
                }

            } else {
                // With no payload the full bind runs. The click listeners set above are kept.
                onBindViewHolder(holder, position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION
            && position < recordList.size
        ) {
            // The record is looked up by bindingAdapterPosition rather than by the position
            // argument, the same way the listeners look it up.
            val record = recordList[holder.bindingAdapterPosition]
            if (getItemViewType(holder.bindingAdapterPosition) == 0) {
                setToiletRecordInfo((holder as ToiletRecordHolder), record)
            } else {
                // The clean row shows its end_time as a clock time. The value is taken as seconds
                // and multiplied by 1000 for the formatter.
                val startTimeF = DateFactory.formatTimestampToStr(
                    record.end_time.toLong() * 1000, "HH:mm"
                )
                with(holder as CleanRecordHolder) {
                    // A missing device or property counts as 0, which means 24-hour display. Any
                    // non-zero value switches to AM/PM.
                    val is24Hour =
                        (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
                    // The "HH:mm" text is split back into numbers, so "07:05" becomes hour 7 and
                    // minute 5 for the AM/PM formatter.
                    val cleanStartTimeArray = startTimeF.split(":")
                    val realCleanStartTime = GlobalFunc.getFormatAPMTimeStr(
                        cleanStartTimeArray[0].toInt(),
                        cleanStartTimeArray[1].toInt(), is24Hour
                    )
                    startTimeTv.text = realCleanStartTime
                    // Hides the upper divider on the first row and the lower divider on the last
                    // row. A single-row list matches case 0 first, so its lower divider stays
                    // visible.
                    when (bindingAdapterPosition) {
                        0 -> {
                            dv1.visibility = View.GONE
                            dv2.visibility = View.VISIBLE
                        }

                        recordList.size - 1 -> {
                            dv1.visibility = View.VISIBLE
                            dv2.visibility = View.GONE
                        }

                        else -> {
                            dv1.visibility = View.VISIBLE
                            dv2.visibility = View.VISIBLE
                        }
                    }
                    // Type 2 is a finished clean, and way 0, 1 and 2 select the manual, smart and
                    // cycle messages. No other way value sets cleanDesc.
                    if (record.type == 2) {
                        itemView.visibility = View.VISIBLE
                        noBelongTips.visibility = View.GONE
                        indicator.setImageResource(R.drawable.ic_clean_star)
                        if (record.way == 0) {
                            cleanDesc.text = Res.string(R.string.finish_manual_clean)
                        } else if (record.way == 1) {
                            cleanDesc.text = Res.string(R.string.smart_clean_finished)
                        } else if (record.way == 2) {
                            cleanDesc.text = Res.string(R.string.cycle_clean_finished)
                        }
                    } else if (record.type == 3) {
                        // Type 3 is a levelling record. Way 0 is manual, and way 1 is automatic
                        // and also shows the tips icon. Any other way hides the whole row.
                        itemView.visibility = View.VISIBLE
                        indicator.setImageResource(R.drawable.ic_time_puping)
                        if (record.way == 0) {
                            noBelongTips.visibility = View.GONE
                            cleanDesc.text = Res.string(R.string.manual_leveling_finish)
                        } else if (record.way == 1) {
                            noBelongTips.visibility = View.VISIBLE
                            cleanDesc.text = Res.string(R.string.auto_leveling_finish)
                        } else {
                            itemView.visibility = View.GONE
                            noBelongTips.visibility = View.GONE
                        }
                    } else {
                        // Any other non-toilet type clears the icon and hides the row.
                        indicator.clearImageResource()
                        itemView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Fills a toilet row: the dividers, the no-owner tip, the avatar, the start time, and a
     * sentence whose leading cat name is bold and clickable.
     */
    private fun setToiletRecordInfo(
        toiletHolder: ToiletRecordHolder,
        item: ToiletAndCleanItem
    ) {
        when (toiletHolder.bindingAdapterPosition) {
            0 -> {
                toiletHolder.dv1.visibility = View.GONE
                toiletHolder.dv2.visibility = View.VISIBLE
            }

            recordList.size - 1 -> {
                toiletHolder.dv1.visibility = View.VISIBLE
                toiletHolder.dv2.visibility = View.GONE
            }

            else -> {
                toiletHolder.dv1.visibility = View.VISIBLE
                toiletHolder.dv2.visibility = View.VISIBLE
            }
        }
        val startTime = item.start_time
        val endTime = item.end_time
        val startTimeF = DateFactory.formatTimestampToStr(
            startTime.toLong() * 1000,
            "HH:mm"
        )
        // The difference is treated as seconds, so a start of 100 and an end of 225 give 125,
        // shown as 2 minutes 5 seconds.
        val useDuration = formatTime(endTime - startTime)
        // A cat_id of 0 marks a record with no assigned cat, and it shows the tip icon.
        if (item.cat_id == 0) {
            toiletHolder.noBelongTips.visibility = View.VISIBLE
        } else {
            toiletHolder.noBelongTips.visibility = View.GONE
        }
        // The avatar falls back to an empty name when the record has none.
        AvatarLoader.get().setAvatarImg(
            WeakReference(context),
            WeakReference(toiletHolder.catHead),
            item.path,
            item.avatar,
            item.cat_id,
            item.name ?: ""
        )
        val is24Hour =
            (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
        val cleanTimeStartTimeArray = startTimeF.split(":")
        val formatStartTime = GlobalFunc.getFormatAPMTimeStr(
            cleanTimeStartTimeArray[0].toInt(),
            cleanTimeStartTimeArray[1].toInt(), is24Hour
        )
        toiletHolder.startTimeTv.text = formatStartTime
        toiletHolder.catNameTv.movementMethod = LinkMovementMethod.getInstance()
        val catName = item.name ?: Res.string(R.string.cat)
        // For example, a weight of 4.5 with no unit reads "4.5kg".
        val weight = "${decimalFormat.format(item.weight)}${item.unit ?: "kg"}"
        val talkContent = String.format(
            Res.string(R.string.cat_enter_bin_format_str), catName, useDuration,
            weight
        )
        // Both spans cover the first catName.length characters. They mark the name only when the
        // format string places the cat name at the very start.
        val catNameWithUnderLineSpan = SpannableString(talkContent)
        catNameWithUnderLineSpan.setSpan(
            clickSpan, 0, catName.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        catNameWithUnderLineSpan.setSpan(
            StyleSpan(Typeface.BOLD), 0, catName.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Stores the row index that clickSpan reads back when the name is tapped, so the tag must
        // be written on every bind of this row.
        toiletHolder.catNameTv.tag = toiletHolder.bindingAdapterPosition
        toiletHolder.catNameTv.text = catNameWithUnderLineSpan
    }

    /**
     * Values under 60 are shown as seconds only. Larger values are split, so 125 gives "2" plus
     * the minutes label and "5" plus the seconds label.
     */
    private fun formatTime(timeMills: Int) =
        if (timeMills < 60) timeMills.toString() + Res.string(R.string.cat_seconds)
        else "${timeMills / 60}${Res.string(R.string.cat_minutes)}" +
                "${timeMills % 60}${Res.string(R.string.cat_seconds)}"

    override fun getItemCount(): Int = recordList.size

    /**
     * Caches the clean-row views from the binding so each bind does not look them up again.
     */
    class CleanRecordHolder(itemHolder: CatCleanRecordItemLayoutBinding) :
        RecyclerView.ViewHolder(itemHolder.root) {
        val dv1: DividerView = itemHolder.dv1
        val dv2: DividerView = itemHolder.dv2
        val noBelongTips: MagicImageView = itemHolder.noBelongTips
        val indicator: MagicImageView = itemHolder.indicator
        val startTimeTv: MagicTextView = itemHolder.startTimeTv
        val cleanDesc: MagicTextView = itemHolder.cleanDesc
    }

    /**
     * Caches the toilet-row views. catNameTv needs LinkMovementMethod, set at bind time, for
     * clickSpan to receive taps.
     */
    class ToiletRecordHolder(itemHolder: CatToiletRecordItemLayoutBinding) :
        RecyclerView.ViewHolder(itemHolder.root) {
        val dv1: DividerView = itemHolder.dv1
        val dv2: DividerView = itemHolder.dv2
        val catHead: MagicImageView = itemHolder.catHead
        val startTimeTv: MagicTextView = itemHolder.startTimeTv
        val catNameTv: MagicTextView = itemHolder.catNameTv
        val noBelongTips: MagicImageView = itemHolder.noBelongTips
    }
}
