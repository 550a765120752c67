/*
 * Lists cat names as tappable filter entries and passes the tapped Cat to catSelect. addCats
 * replaces the whole content and resets the selection to -1. setSelected stores a new id and
 * rebinds every row, so the matching entry takes the accent text color and the rest take the
 * primary color. An entry whose id is -1 is labelled with the localized all-cats string instead of
 * its name, and because the reset selection is also -1, that entry is the highlighted one right
 * after addCats.
 */
package com.brilator.ft_cat_bin.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_cat_bin.databinding.CatNameItemLayoutBinding
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.util.kt_util.ThemeHelper

class CatNameFilterAdapter(private val catSelect: (Cat) -> Unit) :
        RecyclerView.Adapter<CatNameFilterAdapter.CatNameItemHolder>() {
    private val catList = mutableListOf<Cat>()
    /**
     * Compared with each Cat.id during binding; -1 is both the reset value and the id of the
     * all-cats entry.
     */
    private var selectCatId: Int = -1
    private lateinit var context: Context

    @SuppressLint("NotifyDataSetChanged")
    private fun cleanCats() {
        val lastSize = catList.size
        catList.clear()
        selectCatId = -1
        if (lastSize > 0) {
            // No footer here, so exactly the old size is removed.
            notifyItemRangeRemoved(0, lastSize)
        }
    }

    fun addCats(cats: MutableList<Cat>) {
        cleanCats()
        if (cats.size > 0) {
            catList.addAll(cats)
            notifyItemRangeInserted(0, cats.size)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelected(catId: Int) {
        selectCatId = catId
        // Called without a payload, so every row goes through the full bind that recolors its
        // text.
        notifyItemRangeChanged(0, catList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatNameItemHolder {
        context = parent.context
        val itemView = CatNameItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CatNameItemHolder(itemView)
    }

    override fun onBindViewHolder(
            holder: CatNameItemHolder,
            position: Int,
            payloads: MutableList<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)
        holder.catName.setOnClickListener { v ->
            val selectPosition = holder.bindingAdapterPosition
            // The position is read at tap time, and a row that was removed or is not laid out
            // reports NO_POSITION and is ignored.
            if (selectPosition == RecyclerView.NO_POSITION || selectPosition >= catList.size) return@setOnClickListener
            val id = catList[selectPosition]
            catSelect.invoke(id)
        }

        if (payloads.size > 0) {
            when (payloads.first()) {
                "Cat_Select" -> {
                }

                "Cat_Unselect" -> {
                }

                else -> {
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(
            holder: CatNameItemHolder,
            position: Int,
    ) {
        // Reads the holder's current adapter position rather than the passed one before indexing
        // catList.
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < itemCount) {
            val idPosition = holder.bindingAdapterPosition
            val cat = catList[idPosition]
            if (cat.id == selectCatId) {
                holder.catName.setTextColor(ThemeHelper.getTextAccentColor())
            } else {
                holder.catName.setTextColor(ThemeHelper.getTextPrimaryColor())
            }
            if (cat.id == -1) {
                holder.catName.text = com.brilator.ft_common.util.multi_language.Res.string(com.brilator.ft_resources.R.string.cat_all_cats)
            } else {
                holder.catName.text = cat.name
            }
        }
    }

    override fun getItemCount(): Int {
        return catList.size
    }

    class CatNameItemHolder(itemHolder: CatNameItemLayoutBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val catName: TextView = itemHolder.catName
    }
}
