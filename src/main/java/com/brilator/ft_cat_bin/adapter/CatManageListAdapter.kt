/*
 * Shows a list of cats followed by one footer row that starts the copy action, and reports taps
 * through the two constructor callbacks. addCats replaces the whole content. It upgrades http
 * avatar links to https on the given Cat objects and reverses their order, then announces the
 * inserted rows. Rows bind through the payload variant of onBindViewHolder, which wires the click
 * listeners and then calls the plain variant to fill cat rows through setCatInfo. The footer
 * exists only while at least one cat is present, so item count and view type both depend on
 * catList.size.
 */
package com.brilator.ft_cat_bin.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_cat_bin.activity.getBrandArr
import com.brilator.ft_cat_bin.activity.file_cache_system.AvatarLoader
import com.brilator.ft_cat_bin.databinding.CatListFooterBinding
import com.brilator.ft_cat_bin.databinding.CatManageItemLayoutBinding
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_resources.R
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CatManageListAdapter(private val catSelect: (Cat) -> Unit, private val copyClick: (() -> Unit)?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Held in reversed input order, so the last cat passed to addCats sits at position 0.
     */
    private val catList = mutableListOf<Cat>()
    /**
     * Keeps at most two decimals, drops trailing zeros and uses a dot separator whatever the
     * device locale, so 4.567 shows as 4.57 and 5.0 as 5.
     */
    private val decimalFormatter = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))
    /**
     * Set from the parent in onCreateViewHolder and read by setCatInfo, so binding must come after
     * at least one holder has been created.
     */
    private lateinit var context: Context

    @SuppressLint("NotifyDataSetChanged")
    private fun cleanCats() {
        val lastSize = catList.size
        catList.clear()
        if (lastSize > 0) {
            // The extra row is the footer, which is present whenever the list held cats: three
            // cats meant four rows.
            notifyItemRangeRemoved(0, lastSize + 1)
        }
    }

    fun addCats(cats: List<Cat>?) {
        cleanCats()
        if ((cats?.size ?: 0) > 0) {
            cats?.forEach {
                if (!TextUtils.isEmpty(it.avatar)) {
                    // The link is rewritten on the caller's Cat object itself, so the caller sees
                    // the https form too.
                    if (it.avatar!!.startsWith("http://")) {
                        it.avatar = it.avatar?.replace("http://", "https://")
                    }
                }
            }
            catList.addAll(cats ?: listOf())
            catList.reverse()
        }

        // itemCount adds the footer that follows the cats, and is 0 when there are none.
        notifyItemRangeInserted(0, itemCount)
    }

    /**
     * Type 1 marks a cat row and 0 the footer: with 3 cats, positions 0 to 2 are cats and position
     * 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int = if (position < catList.size) {
        1
    } else {
        0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return if (viewType == 0) {
            val footerView = CatListFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            CatFooterHolder(footerView)
        } else {
            val itemView = CatManageItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            CatItemHolder(itemView)
        }
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: List<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)
        if (getItemViewType(position) == 0) {
            (holder as? CatFooterHolder)?.copyEntrance?.apply {
                setOnClickListener {
                    copyClick?.invoke()
                }
            }
        } else {
            holder.itemView.apply {
                setOnClickListener {
                    // The position is read when the tap happens, so a holder that moved after
                    // binding still selects the cat it now shows, while stale or footer positions
                    // are ignored.
                    val selectPosition = holder.bindingAdapterPosition
                    if (selectPosition < catList.size && selectPosition >= 0) {
                        val id = catList[selectPosition]
                        catSelect.invoke(id)
                    }
                }
            }
            // Only cat rows get their content filled, because the footer needs nothing beyond its
            // listener.
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < itemCount) {
            // Uses the holder's current adapter position rather than the passed one when choosing
            // the cat.
            val idPosition = holder.bindingAdapterPosition
            val itemViewType = getItemViewType(idPosition)
            if (itemViewType == 1) {
                catList.getOrNull(idPosition)?.let {
                    setCatInfo(holder as CatItemHolder, it)
                }
            }
        }
    }

    private fun setCatInfo(holder: CatItemHolder, cat: Cat?) {
        cat?.let {
            AvatarLoader.get().setAvatarImg(
                    WeakReference(context),
                    WeakReference(holder.catPortrait),
                    it.path,
                    it.avatar,
                    it.id,
                    it.name,
            )
        } ?: kotlin.run {
            holder.catPortrait.setImageResource(R.drawable.pic_mao)
        }
        holder.catName.text = cat?.name ?: ""
        // variety is 1-based into the brand array: variety 3 picks index 2, while 0 or null gives
        // -1 and hides the brand. An index past the array keeps the view visible with empty text.
        val brandIndex = (cat?.variety ?: 0) - 1
        val brandArr = getBrandArr()
        if (brandIndex >= 0) {
            holder.catBrand.visibility = View.VISIBLE
            if (brandIndex < brandArr.size) {
                holder.catBrand.text = brandArr[brandIndex]
            } else {
                holder.catBrand.text = ""
            }
        } else {
            holder.catBrand.visibility = View.GONE
        }
        val birth = cat?.birthday.orEmpty()
        // Never empty, since a missing weight formats as 0 and the unit falls back to kg, so a cat
        // with no birthday shows only the weight, for example 0kg.
        val weight = "${decimalFormatter.format(cat?.weight ?: 0)}${cat?.unit ?: "kg"}"
        if (TextUtils.isEmpty(birth) || TextUtils.isEmpty(weight)) {
            if (!TextUtils.isEmpty(birth)) {
                holder.catBirthdayAndWeight.text = birth
            } else if (weight.isNotEmpty()) {
                holder.catBirthdayAndWeight.text = weight
            } else {
                holder.catBirthdayAndWeight.text = ""
            }
        } else {
            holder.catBirthdayAndWeight.text = "$birth | $weight"
        }
        // A null gender counts as 0 and hides the icon. Values other than 0, 1 and 2 keep the icon
        // visible but with no image.
        when (cat?.gender ?: 0) {
            0 -> holder.catGender.visibility = View.GONE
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
        return if (catList.size <= 0) {
            0
        } else {
            catList.size + 1
        }
    }

    class CatItemHolder(itemHolder: CatManageItemLayoutBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val catPortrait = itemHolder.catPortrait
        val catGender = itemHolder.catGender
        val catName = itemHolder.catName
        val catBrand = itemHolder.catBrand
        val catBirthdayAndWeight = itemHolder.catBirthdayAndWeight
    }

    class CatFooterHolder(itemHolder: CatListFooterBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val copyEntrance = itemHolder.copyCatEntrance
    }
}
