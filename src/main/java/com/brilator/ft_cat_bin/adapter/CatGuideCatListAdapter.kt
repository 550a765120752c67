/*
 * Feeds a RecyclerView with the user's cats followed by one fixed "add cat" tile that is not
 * stored in catList, so the item count is the cat count plus one. addCats replaces the whole list,
 * rewriting http avatar URLs to https and reversing the order, then notifies the inserted range.
 * The payload-aware onBindViewHolder attaches click listeners that route to addCat or catSelect
 * and then delegates to the plain bind, which draws avatar, name, a joined birthday/weight/variety
 * line and a gender icon. The Context captured in onCreateViewHolder is reused for avatar loading.
 */
package com.brilator.ft_cat_bin.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_cat_bin.activity.getBrandArr
import com.brilator.ft_cat_bin.activity.file_cache_system.AvatarLoader
import com.brilator.ft_cat_bin.databinding.CatGuideAddCatItemLayoutBinding
import com.brilator.ft_cat_bin.databinding.CatGuideSetupCatItemLayoutBinding
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * addCat runs when the trailing tile is tapped; catSelect receives the cat of the tapped row,
 * looked up by its position at click time.
 */
class CatGuideCatListAdapter(private val addCat: () -> Unit, private val catSelect: (Cat?) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned from the parent in onCreateViewHolder, which runs before any bind reaches
     * setCatInfo.
     */
    private lateinit var context: Context
    private val catList = mutableListOf<Cat>()
    /**
     * US symbols keep '.' as the decimal separator whatever the device locale; the pattern keeps
     * at most two fraction digits, e.g. 4.567 gives "4.57" and 5.0 gives "5".
     */
    private val decimalFormatter: DecimalFormat = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))

    /**
     * The size is read before clearing because the removal notice needs the old cat count.
     */
    private fun cleanCats() {
        val itemSize = catList.size
        catList.clear()
        if (itemSize > 0) {
            // the trailing "add cat" item stays in place
            notifyItemRangeRemoved(0, itemSize)
        }
    }

    /**
     * A null or empty list leaves only the add tile. The https rewrite assigns avatar on the Cat
     * objects themselves, so the caller's instances change too.
     */
    fun addCats(cats: List<Cat>?) {
        cleanCats()
        if (!cats.isNullOrEmpty()) {
            catList.addAll(cats)
            catList.forEach {
                if (!TextUtils.isEmpty(it.avatar) && it.avatar!!.startsWith("http://")) {
                    val avatar = it.avatar!!
                    it.avatar = avatar.replace("http://", "https://")
                }
            }
            // Reverses the adapter's copy only, so the last input cat is shown first while the
            // input list keeps its order.
            catList.reverse()
        }
        notifyItemRangeInserted(0, catList.size)
    }

    /**
     * Any position at or past the last cat is the add tile; with no cats, position 0 is the tile.
     */
    override fun getItemViewType(position: Int): Int {
        return if (catList.isEmpty()) {
            ADD_CAT_ITEM_TYPE
        } else if (position >= catList.size) {
            ADD_CAT_ITEM_TYPE
        } else {
            CAT_ITEM_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CAT_ITEM_TYPE) {
            context = parent.context
            CatItemHolder(
                CatGuideSetupCatItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            context = parent.context
            AddCatItemHolder(
                CatGuideAddCatItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Listeners are set on every bind, so a recycled view always gets the listener for its current
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        super.onBindViewHolder(holder, position, payloads)
        if (getItemViewType(position) == ADD_CAT_ITEM_TYPE) {
            holder.itemView.setOnClickListener { addCat() }
        } else {
            holder.itemView.setOnClickListener {
                // Reading the position on click keeps the cat correct if rows moved after binding;
                // the bounds check drops clicks from a holder with NO_POSITION (-1).
                holder.bindingAdapterPosition.let { position ->
                    if (position < catList.size && position >= 0) {
                        val cat = catList[position]
                        catSelect(cat)
                    }
                }
            }
        }
        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition != -1 && position < itemCount) {
            val itemType = getItemViewType(holder.bindingAdapterPosition)
            if (itemType == CAT_ITEM_TYPE) {
                val cat = catList.getOrNull(holder.bindingAdapterPosition)
                if (cat != null) {
                    setCatInfo(holder as CatItemHolder, cat)
                }
            }
        }
    }

    private fun setCatInfo(holder: CatItemHolder, cat: Cat?) {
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
            holder.catPortrait.setImageResource(R.drawable.pic_mao)
        }
        holder.catName.text = cat?.name ?: ""

        // variety is a 1-based index into getBrandArr(): 0, missing or negative gives no text, 3
        // gives brandArr[2], and a value past the array end gives no text.
        val varietyIndex = cat?.variety ?: 0
        val catVariety = if (varietyIndex - 1 < 0) {
            ""
        } else {
            val brandArr = getBrandArr()
            if (varietyIndex - 1 < brandArr.size) {
                brandArr[varietyIndex - 1]
            } else {
                ""
            }
        }
        val catBirthday = cat?.birthday ?: ""
        val catUnit = cat?.unit ?: "kg"
        // Missing weight formats as "0" and missing unit defaults to "kg", e.g. weight 4.5 with no
        // unit gives "4.5kg".
        val catWeight = decimalFormatter.format(cat?.weight ?: 0)+catUnit
        // Joins birthday, weight and variety with " | ", skipping empty parts; e.g. no birthday,
        // 4.5kg and variety 2 gives "4.5kg | " followed by brandArr[1].
        var birthdayAndWeight = catBirthday
        if (TextUtils.isEmpty(catWeight).not()) {
            birthdayAndWeight = if (TextUtils.isEmpty(birthdayAndWeight)) {
                catWeight
            } else {
                "${birthdayAndWeight} | ${catWeight}"
            }
        }
        if (TextUtils.isEmpty(catVariety).not()) {
            birthdayAndWeight = if (TextUtils.isEmpty(birthdayAndWeight)) {
                catVariety
            } else {
                "${birthdayAndWeight} | ${catVariety}"
            }
        }
        holder.catBirthdayAndWeight.text = birthdayAndWeight
        val catGenderTag = cat?.gender ?: 0
        // 0 or missing hides the icon; 1 and 2 pick the two icons, and any other value keeps the
        // view visible with no image.
        if (catGenderTag == 0) {
            holder.catGender.visibility = View.GONE
        } else {
            holder.catGender.visibility = View.VISIBLE
            when (catGenderTag) {
                1 -> holder.catGender.setImageResource(R.drawable.pic_hdj_blue)
                2 -> holder.catGender.setImageResource(R.drawable.pic_hdj_pink)
                else -> {
                    holder.catGender.clearImageResource()
                    holder.catGender.setImageDrawable(null)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // One more than the cats for the add tile; getCatCount returns the cats alone.
        return catList.size + 1
    }

    fun getCatCount(): Int {
        return catList.size
    }

    class AddCatItemHolder(itemHolder: CatGuideAddCatItemLayoutBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val addIcon: MagicImageView = itemHolder.addIcon
        val addDesc: MagicTextView = itemHolder.addDesc
    }

    class CatItemHolder(itemHolder: CatGuideSetupCatItemLayoutBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val catPortrait: MagicImageView = itemHolder.catPortrait
        val catGender: MagicImageView = itemHolder.catGender
        val catName: MagicTextView = itemHolder.catName
        val catBirthdayAndWeight: MagicTextView = itemHolder.catBirthdayAndWeight
    }

    companion object {
        private const val ADD_CAT_ITEM_TYPE = 0
        private const val CAT_ITEM_TYPE = 1
    }
}
