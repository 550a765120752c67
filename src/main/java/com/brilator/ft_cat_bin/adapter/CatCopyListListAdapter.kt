/*
 * Shows a selectable list of Cat records in a RecyclerView and reports which ones the user has
 * checked. addCats replaces the whole list in reverse order and notifies a removal followed by an
 * insertion. Binding fills each row through setCatInfo, while the payload overload also attaches
 * click handlers that flip isChecked on the Cat itself. Selection state therefore lives on the Cat
 * objects, and getSelectedCats only filters them. setCatInfo reads the context captured in
 * onCreateViewHolder, so a holder must be created before any row is bound.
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
import com.brilator.ft_cat_bin.databinding.CatSelectItemLayoutBinding
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_resources.R
import com.brilator.magic.resource_manager.ResourceWrapper
import com.brilator.magic.widgets.MagicCheckBox
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CatCopyListListAdapter : RecyclerView.Adapter<CatCopyListListAdapter.CatItemHolder>() {

    /**
     * Assigned in onCreateViewHolder from the parent view, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    class CatItemHolder(itemHolder: CatSelectItemLayoutBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val catPortrait: MagicImageView = itemHolder.catPortrait
        val catGender: MagicImageView = itemHolder.catGender
        val catName: MagicTextView = itemHolder.catName
        val itemInfoView: MagicConstraintLayout = itemHolder.catInfoBox
        val catBirthdayAndWeight: MagicTextView = itemHolder.catBirthdayAndWeight
        val checkBtn: MagicCheckBox = itemHolder.checkBtn
    }

    /**
     * Holds the Cats in reverse of the order passed to addCats, so a list [A, B, C] shows as C, B,
     * A.
     */
    private var catList: MutableList<Cat> = ArrayList()

    private fun cleanCats() {
        // Read before clear() because notifyItemRangeRemoved needs the old count, and the notify
        // is skipped when nothing was shown.
        val oldSize = catList.size
        catList.clear()
        if (oldSize > 0) {
            notifyItemRangeRemoved(0, oldSize)
        }
    }

    /**
     * Null or empty input leaves the adapter empty, and the insert notice then covers zero items.
     */
    fun addCats(cats: List<Cat>?) {
        cleanCats()
        cats?.let {
            if (it.isNotEmpty()) {
                // Upgrade plain http avatar URLs to https
                it.forEach { cat ->
                    if (!TextUtils.isEmpty(cat.avatar) && cat.avatar!!.startsWith("http://")) {
                        // Edits the caller's Cat object in place, so code holding the same
                        // instance sees the rewritten avatar.
                        cat.avatar = cat.avatar?.replace("http://", "https://")
                    }
                }
                catList.addAll(it)
                catList.reverse()
            }
        }
        notifyItemRangeInserted(0, catList.size)
    }

    /**
     * Returns a new list in display order, but it holds the same Cat instances that the adapter
     * keeps.
     */
    fun getSelectedCats(): List<Cat> {
        val arrayList = ArrayList<Cat>()
        catList.forEach {
            if (it.isChecked) {
                arrayList.add(it)
            }
        }
        return arrayList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatItemHolder {
        context = parent.context
        val catItemLayoutBinding = CatSelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CatItemHolder(catItemLayoutBinding)
    }

    /**
     * Listeners are reset on every bind, so a recycled holder never keeps handlers from its
     * previous row.
     */
    override fun onBindViewHolder(holder: CatItemHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        holder.itemView.setOnClickListener {
            // Read at click time rather than captured when binding, so the row stays correct after
            // items shift; NO_POSITION (-1) fails the range check.
            val realPosition = holder.bindingAdapterPosition
            if (realPosition < catList.size && realPosition >= 0) {
                val cat = catList[realPosition]
                // Updates the checkbox and outline directly, with no notifyItemChanged call, using
                // the same accent or second outline that setCatInfo picks.
                catList[realPosition].isChecked = !cat.isChecked
                holder.checkBtn.isChecked = catList[realPosition].isChecked
                if (holder.checkBtn.isChecked) {
                    holder.itemInfoView.background = ResourceWrapper.get().getDrawable(R.drawable.rc16_text_accent_outline)
                } else {
                    holder.itemInfoView.background = ResourceWrapper.get().getDrawable(R.drawable.rc16_text_second_outline)
                }
            }

        }
        // The box's own tap doesn't check it (MagicCheckBox's toggle() is the theme swap): it picks the row.
        holder.checkBtn.setOnClickListener { holder.itemView.performClick() }
        onBindViewHolder(holder, position)

    }

    override fun onBindViewHolder(holder: CatItemHolder, position: Int) {
        // Uses bindingAdapterPosition instead of the position argument, and does nothing while the
        // holder has NO_POSITION.
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION && position < itemCount) {
            val realPosition = holder.bindingAdapterPosition
            val cat = catList.getOrNull(realPosition)
            cat?.let { setCatInfo(holder, it) }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setCatInfo(holder: CatItemHolder, cat: Cat?) {
        if (cat != null) {
            // The loader receives weak references, so these arguments alone do not keep the
            // context or image view from being collected.
            AvatarLoader.get().setAvatarImg(WeakReference(context), WeakReference(holder.catPortrait), cat.path, cat.avatar, cat.id, cat.name)
        } else {
            holder.catPortrait.setImageResource(R.drawable.pic_mao)
        }
        holder.catName.text = cat?.name ?: ""
        // variety is 1-based: 3 maps to brandArr[2], while 0, null or any value past the array's
        // end gives an empty string.
        val varietyIndex = (cat?.variety ?: 0) - 1
        val variety = if (varietyIndex >= 0) {
            val brandArr = getBrandArr()
            if (varietyIndex < brandArr.size) brandArr[varietyIndex] else ""
        } else {
            ""
        }
        val birthday = cat?.birthday ?: ""
        val unit = cat?.unit ?: "kg"
        val catWeight = cat?.weight ?: 0
        // The "###.##" pattern keeps at most two decimals and drops trailing zeros: 4.567 becomes
        // "4.57kg" and 5.0 becomes "5kg".
        val catWeightStr = StringBuilder().append(decimalFormatter.format(catWeight).toString()).append(unit).toString()
        val birth = if (TextUtils.isEmpty(birthday)) "" else birthday
        val catBrandByUS = if (TextUtils.isEmpty(catWeightStr)) {
            birth
        } else {
            if (TextUtils.isEmpty(birth)) {
                catWeightStr
            } else {
                "$birth | $catWeightStr"
            }
        }
        // Empty parts are left out of the joined text, so birthday "B", weight 4.5 kg and variety
        // "V" give "B | 4.5kg | V".
        val texts = if (TextUtils.isEmpty(variety)) {
            catBrandByUS
        } else {
            if (TextUtils.isEmpty(catBrandByUS)) {
                variety
            } else {
                "$catBrandByUS | $variety"
            }
        }
        holder.catBirthdayAndWeight.text = texts
        val gender = cat?.gender ?: 0
        // 0 or null hides the icon, 1 shows blue and 2 shows pink, while any other value clears
        // the image but keeps the view visible.
        if (gender == 0) {
            holder.catGender.visibility = View.GONE
        } else {
            holder.catGender.visibility = View.VISIBLE
            when (gender) {
                1 -> holder.catGender.setImageResource(R.drawable.pic_hdj_blue)
                2 -> holder.catGender.setImageResource(R.drawable.pic_hdj_pink)
                else -> {
                    holder.catGender.clearImageResource()
                    holder.catGender.setImageDrawable(null)
                }
            }
        }
        // Set on every bind because recycled views would otherwise keep the previous row's checked
        // state and outline.
        holder.checkBtn.isChecked = cat?.isChecked ?: false
        if (holder.checkBtn.isChecked) {
            holder.itemInfoView.background = ResourceWrapper.get().getDrawable(R.drawable.rc16_text_accent_outline)
        } else {
            holder.itemInfoView.background = ResourceWrapper.get().getDrawable(R.drawable.rc16_text_second_outline)
        }
    }

    override fun getItemCount(): Int {
        return catList.size;
    }

    /**
     * US symbols keep a dot as the decimal separator whatever the device locale, and the field is
     * initialised at construction, before any bind reads it.
     */
    private val decimalFormatter = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))

}
