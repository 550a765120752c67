/*
 * Shows a list of cats as selectable rows, and at most one row is selected at a time. addCats
 * replaces the whole list, reverses it, and redraws every row. A tap on a row updates selectIndex
 * and calls selectChange with the new index, or with -1 when the selection is cleared. The tap
 * then redraws only the affected rows by sending a "SELECTED" or "UNSELECTED" payload, so the
 * payload bind sets just the check state and the box highlight. The full bind fills in every field
 * through setCatInfo.
 */
package com.brilator.ft_cat_bin.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_cat_bin.activity.file_cache_system.AvatarLoader
import com.brilator.ft_cat_bin.activity.getBrandArr
import com.brilator.ft_cat_bin.databinding.CatDiagnoseItemLayoutBinding
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicRadioButton
import com.brilator.magic.widgets.MagicTextView
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CatDiagnoseListAdapter(val selectChange: (Int) -> Unit) :
    RecyclerView.Adapter<CatDiagnoseListAdapter.CatItemHolder>() {

    /**
     * Kept in reversed order relative to the list given to addCats, so the last cat passed in
     * appears first.
     */
    private val catList: MutableList<Cat> = mutableListOf()
    /**
     * Set from the parent in onCreateViewHolder, which always runs before any bind, and handed to
     * AvatarLoader in setCatInfo.
     */
    private lateinit var context: Context
    /**
     * Rounds to at most two decimals and drops trailing zeros: 3.456 becomes "3.46" and 5.0
     * becomes "5". The US symbols keep the decimal point a dot in every locale.
     */
    private val decimalFormatter =
        DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))
    /**
     * Index into catList of the selected row, or -1 when no row is selected.
     */
    private var selectIndex = -1

    /**
     * Saves the size before clearing so the removal notice covers the rows that existed.
     */
    private fun cleanCats() {
        val itemCount = catList.size
        catList.clear()
        if (itemCount > 0) {
            notifyItemRangeRemoved(0, itemCount)
        }
    }

    /**
     * Passing null or an empty list leaves the adapter empty.
     */
    fun addCats(cats: List<Cat>?) {
        cleanCats()
        if (!cats.isNullOrEmpty()) {
            // Upgrade plain http avatar URLs to https
            for (cat in cats) {
                if (!TextUtils.isEmpty(cat.avatar)) {
                    if (cat.avatar!!.startsWith("http://")) {
                        // This changes the avatar on the caller's Cat objects themselves, not on
                        // copies.
                        cat.avatar = cat.avatar?.replace("http://", "https://")
                    }
                }
            }
            catList.addAll(cats)
            catList.reverse()
        }
        notifyItemRangeInserted(0, catList.size)
    }

    /**
     * Null when selectIndex is -1 or lies outside the current list.
     */
    val selectedCat: Cat?
        get() = if (selectIndex < catList.size && selectIndex >= 0) {
            catList[selectIndex]
        } else {
            null
        }

    fun getSelectedIndex(): Int {
        return selectIndex
    }

    /**
     * The loop does not stop at the first match, so the last cat with a matching id wins. If no id
     * matches, selectIndex stays as it was. Every row is then rebound so the check marks follow
     * the new index.
     */
    fun setSelectedIndex(cat: Cat) {
        for ((index, value) in catList.withIndex()) {
            if (value.id == cat.id) {
                selectIndex = index
            }
        }
        notifyItemRangeChanged(0, catList.size)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CatItemHolder {
        context = parent.context
        val catItemHolder = CatDiagnoseItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CatItemHolder(catItemHolder)
    }

    override fun onBindViewHolder(
        holder: CatItemHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // The listener is set again on every bind, including payload binds, and reads
        // bindingAdapterPosition when tapped rather than the captured position.
        holder.itemView.setOnClickListener {
            val adapterPos = holder.bindingAdapterPosition
            if (adapterPos >= catList.size) {
                return@setOnClickListener
            }
            if (adapterPos < 0) {
                return@setOnClickListener
            }
            // Tapping the row that is already selected clears the selection and reports -1.
            if (selectIndex == adapterPos) {
                notifyItemChanged(selectIndex, "UNSELECTED")
                selectIndex = -1
                selectChange.invoke(-1)
                return@setOnClickListener
            }
            // Before a different row is selected, the old row is told to draw itself as
            // unselected.
            if (selectIndex >= 0 && selectIndex < catList.size) {
                notifyItemChanged(selectIndex, "UNSELECTED")
            }
            selectIndex = adapterPos
            selectChange.invoke(selectIndex)
            notifyItemChanged(adapterPos, "SELECTED")
        }
        // Partial bind: only the check state and box highlight are touched, and only the latest
        // payload is read.
        if (payloads.isNotEmpty()) {
            // Only the last payload counts, so if several were merged, the newest state wins.
            when (payloads[payloads.size - 1] as String) {
                "UNSELECTED" -> {
                    holder.selectIcon.isChecked = false
                    holder.outBOx.isSelected = false
                }

                "SELECTED" -> {
                    holder.selectIcon.isChecked = true
                    holder.outBOx.isSelected = true
                }
            }
        } else {
            // With no payload, the full bind redraws the whole row.
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: CatItemHolder, position: Int) {
        // Returns early while the holder has no adapter position, which is -1.
        if (holder.bindingAdapterPosition == -1) {
            return
        }
        if (position >= itemCount) {
            return
        }
        val adapterPos = holder.bindingAdapterPosition
        val cat = catList.getOrNull(adapterPos)
        cat?.let { newCat ->
            setCatInfo(holder, newCat, adapterPos)
        }
    }

    private fun setCatInfo(holder: CatItemHolder, cat: Cat?, pos: Int) {
        if (cat != null) {
            AvatarLoader.get().setAvatarImg(
                WeakReference(context),
                WeakReference(holder.catPortrait),
                cat.path,
                cat.avatar,
                cat.id,
                cat.name
            )
        } else {
            // Only runs for a null cat, and onBindViewHolder never passes one.
            holder.catPortrait.setImageResource(R.drawable.pic_mao)
        }
        holder.catName.text = cat?.name ?: ""
        val isSelected = selectIndex == pos
        holder.selectIcon.isChecked = isSelected
        holder.outBOx.isSelected = isSelected
        // A variety of 1 maps to the first brand entry. A variety of 0 or null gives -1, which
        // hides the brand. A value past the end of the array shows the brand view with empty text.
        val brandIndex = (cat?.variety ?: 0) - 1
        if (brandIndex >= 0) {
            holder.catBrand.visibility = View.VISIBLE
            val brandArr = getBrandArr()
            if (brandIndex < brandArr.size) {
                holder.catBrand.text = brandArr[brandIndex]
            } else {
                holder.catBrand.text = ""
            }
        } else {
            holder.catBrand.visibility = View.GONE
        }
        val brithday = cat?.birthday ?: ""
        // A null weight is formatted as "0", so the weight text always has digits followed by a
        // unit.
        val weightNum: Number = cat?.weight ?: 0
        var weight = decimalFormatter.format(weightNum)
        val unit = cat?.unit ?: "kg"
        weight += unit
        // For example, a birthday with a weight of 4.5 and no unit shows as the birthday followed
        // by " | 4.5kg". With an empty birthday, only "4.5kg" is shown.
        if (!TextUtils.isEmpty(brithday) && !TextUtils.isEmpty(weight)) {
            holder.catBirthdayAndWeight.text =
                String.format("%s | %s", brithday, weight)
        } else if (!TextUtils.isEmpty(brithday)) {
            holder.catBirthdayAndWeight.text = brithday
        } else if (!TextUtils.isEmpty(weight)) {
            holder.catBirthdayAndWeight.text = weight
        } else {
            holder.catBirthdayAndWeight.text = ""
        }
        // Gender 0 or null hides the icon, 1 shows the blue icon and 2 the pink one. Any other
        // value keeps the view visible but clears its image.
        when (cat?.gender ?: 0) {
            0 -> {
                holder.catGender.visibility = View.GONE
            }
            1 -> {
                holder.catGender.visibility = View.VISIBLE
                holder.catGender.setImageResource(R.drawable.pic_hdj_blue)
            }
            2 -> {
                holder.catGender.visibility = View.VISIBLE
                holder.catGender.setImageResource(R.drawable.pic_hdj_pink)
            }
            else -> {
                holder.catGender.visibility = View.VISIBLE
                holder.catGender.clearImageResource()
                holder.catGender.setImageDrawable(null)
            }
        }
    }

    override fun getItemCount(): Int {
        return catList.size
    }

    /**
     * Looks up the row's views once from the binding so that binds do not search for them again.
     */
    class CatItemHolder(itemHolder: CatDiagnoseItemLayoutBinding) :
        RecyclerView.ViewHolder(itemHolder.root) {
        val selectIcon: MagicRadioButton = itemHolder.agreeBtn
        val catPortrait: MagicImageView = itemHolder.catPortrait
        val catGender: MagicImageView = itemHolder.catGender
        val catName: MagicTextView = itemHolder.catName
        val catBrand: MagicTextView = itemHolder.catBrand
        val catBirthdayAndWeight: MagicTextView = itemHolder.catBirthdayAndWeight
        val outBOx: MagicConstraintLayout = itemHolder.catInfoBox
    }
}
