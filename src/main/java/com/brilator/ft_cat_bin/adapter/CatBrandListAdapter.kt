/*
 * Shows a single-choice list of cat breed names, each with a picture picked by the row index.
 * addCatBrandArr replaces the names and clears the selection. A tap calls setSelectPos, which
 * sends "Item_Unselected" and "Item_Selected" payloads to the old and new rows so that only their
 * selected state is rebound. The tap then reports the new index through onItemClick.
 * getSelectCatIndex exposes the current index, which is -1 when nothing is selected.
 */
package com.brilator.ft_cat_bin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_cat_bin.databinding.CatBrandItemBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicTextView
import com.brilator.magic.widgets.MagicView

/**
 * onItemClick receives the newly selected index after each selection change made by a tap.
 */
class CatBrandListAdapter(private val onItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<CatBrandListAdapter.ViewHolder>() {
    private lateinit var ctx: Context
    private val modelList: MutableList<String> = mutableListOf()
    /**
     * -1 means no selection. clearList resets it and setSelectPos sets it.
     */
    private var currentSelectIndex = -1


    /**
     * The selection is reset together with the names, so an old index never points into a new
     * list.
     */
    private fun clearList() {
        currentSelectIndex = -1
        val size = modelList.size
        modelList.clear()
        if (size > 0) {
            notifyItemRangeRemoved(0, size)
        }
    }

    fun getSelectCatIndex(): Int {

        return currentSelectIndex
    }

    /**
     * Insertion is notified even for an empty array, as a zero-length range.
     */
    fun addCatBrandArr(brands: Array<String>) {
        clearList()
        modelList.addAll(brands)
        notifyItemRangeInserted(0, modelList.size)
    }

    class ViewHolder(binding: CatBrandItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val rootView: MagicConstraintLayout = binding.rootView
        val catHead: ImageView = binding.catHead
        val deviceName: MagicTextView = binding.languageName
        val selIndicator: RadioButton = binding.selectIndicator

        val splitLine: MagicView = binding.splitLine
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = CatBrandItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        ctx = parent.context
        return ViewHolder(itemBinding)
    }

    /**
     * RecyclerView calls this overload for every bind. With no payloads it falls back to the full
     * bind below.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        if (position < modelList.size) {
            // The listener is set again on every bind. A tap on the row that is already selected
            // does nothing. Any other tap makes the holder's current adapter position the
            // selection and passes it to onItemClick.
            holder.itemView.setOnClickListener {
                if (currentSelectIndex == position) {
                    return@setOnClickListener
                }
                // The position is checked again at click time because the holder may have been
                // detached or moved since it was bound.
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    setSelectPos(holder.bindingAdapterPosition)
                    onItemClick.invoke(currentSelectIndex)
                }
            }
            // Only the latest payload is read. setSelectPos sends one String per notifyItemChanged
            // call.
            if (payloads.size > 0) {
                // The cast assumes payloads come from setSelectPos. Any string other than the two
                // handled ones leaves the row's views as they are.
                val payload = payloads[payloads.size - 1] as String
                if (payload == "Item_Unselected") {
                    holder.rootView.isSelected = false
                    holder.deviceName.isSelected = false
                    holder.selIndicator.isChecked = false

                } else if (payload == "Item_Selected") {
                    holder.rootView.isSelected = true
                    holder.deviceName.isSelected = true
                    holder.selIndicator.isChecked = true
                }
            } else {
                onBindViewHolder(holder, position)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        if (position < modelList.size) {
            // realPosition drives the picture, name and divider, while position drives the
            // selected state.
            val realPosition=holder.bindingAdapterPosition
            holder.catHead.setImageResource(
                getCatPic(
                    realPosition
                )
            )
            holder.deviceName.text = this.modelList[realPosition]
            // The selected state is set both ways on every full bind, so a recycled holder does
            // not keep the look of an earlier row.
            holder.rootView.isSelected = position == currentSelectIndex
            holder.deviceName.isSelected = position == currentSelectIndex
            holder.selIndicator.isChecked = position == currentSelectIndex
            // Only the last row hides its divider. For example, with 5 names row 4 hides it and
            // rows 0 to 3 show it.
            if (realPosition == modelList.size - 1) {
                holder.splitLine.visibility = View.GONE
            } else {
                holder.splitLine.visibility = View.VISIBLE
            }
        }
    }
    /**
     * The picture depends only on the row index, not on the name, so a name gets the picture for
     * its position in the array. Indexes 0 to 24 each map to their own drawable.
     */
    private fun getCatPic(pos:Int):Int{
        return when (pos) {
            0 -> {
                R.drawable.image_ragdoll
            }
            1 -> {
                R.drawable.image_persian
            }
            2 -> {
                R.drawable.image_devon_rex
            }
            3 -> {
                R.drawable.image_chinchilla
            }
            4 -> {
                R.drawable.image_american_shorthair
            }
            5 -> {
                R.drawable.image_maine_coon
            }
            6 -> {
                R.drawable.image_sphynx
            }
            7 -> {
                R.drawable.image_scottish_fold
            }
            8 -> {
                R.drawable.image_siamese
            }
            9 -> {
                R.drawable.image_british_shorthair
            }
            10 -> {
                R.drawable.image_dragon_li
            }
            11 -> {
                R.drawable.image_siberian
            }
            12 -> {
                R.drawable.image_norwegian_forest_cat
            }
            13 -> {
                R.drawable.image_birman
            }
            14 -> {
                R.drawable.image_exotic_shorthair
            }
            15->{
                R.drawable.image_chinese_cat
            }
            16->{
                R.drawable.image_british_longhair
            }
            17->{
                R.drawable.image_bangladesh_ocelet
            }
            18->{
                R.drawable.image_selkirk_rex_cat
            }
            19->{
                R.drawable.image_bombay_cat
            }
            20->{
                R.drawable.image_korean_shorthair
            }
            21->{
                R.drawable.image_toyger_cat
            }
            22->{
                R.drawable.image_british_shorthair_golden_sliver
            }
            23->{
                R.drawable.image_british_shorthair_sliver_tabby
            }
            24->{
                R.drawable.image_ginger_cat
            }
            else->{
                // Every index outside 0 to 24, including 25 and above, uses this fallback.
                R.drawable.pic_mao
            }
        }
    }
    override fun getItemCount(): Int {
        return modelList.size
    }

    /**
     * Moving the selection from 2 to 5 sends Item_Unselected to row 2 and Item_Selected to row 5.
     * Passing -1 clears the selection, and only the old row is notified. Passing the current index
     * sends both payloads to the same row, and Item_Selected wins because it is the last payload
     * read. selectedPos is not checked against the list size.
     */
    fun setSelectPos(selectedPos: Int) {
        if (currentSelectIndex != -1) {
            notifyItemChanged(currentSelectIndex, "Item_Unselected")
        }
        if (selectedPos != -1) {
            notifyItemChanged(selectedPos, "Item_Selected")
        }
        currentSelectIndex = selectedPos
    }


}
