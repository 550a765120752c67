/*
 * Lists cats with one selected row and an "add cat" item that lives in catList itself as a
 * placeholder Cat with id -1, which getItemViewType uses to tell the two kinds apart. addCats and
 * updateCats rebuild the list and append that placeholder; addCats also clears the selection while
 * updateCats keeps the old selectIndex. Taps handled in the payload-aware bind move selectIndex
 * and send select/unselect payloads so only the two affected rows rebind, and those payload binds
 * restyle just the nickname. A bind without payload redraws the whole row, including outerBox and
 * avatar. catSelect receives the chosen cat, or null for the add item.
 */
package com.brilator.ft_cat_bin.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.ft_cat_bin.activity.file_cache_system.AvatarLoader
import com.brilator.ft_cat_bin.databinding.AddCatItemLayoutBinding
import com.brilator.ft_cat_bin.databinding.CatItemLayoutBinding
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView
import com.brilator.magic.widgets.MagicView
import java.lang.ref.WeakReference

class CatListAdapter(private val catSelect: (Cat?) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private val catList = mutableListOf<Cat>()
    /**
     * Position in catList of the selected row, -1 for none; getSelected returns null for -1 or any
     * index past the list.
     */
    private var selectIndex = -1

    private fun cleanCats() {
        val itemSize = catList.size
        catList.clear()
        selectIndex = -1
        if (itemSize > 0) {
            notifyItemRangeRemoved(0, itemSize)
        }
    }

    /**
     * The placeholder is appended even for an empty input, so the list always ends up with at
     * least one item, which is why cats.size + 1 rows are reported inserted.
     */
    fun addCats(cats: List<Cat>) {
        cleanCats()
        if (cats.isNotEmpty()) {
            catList.addAll(cats)
        }
        // placeholder entry (id -1) shown as the "add cat" item
        catList.add(Cat(-1, "", null, null, null, null, null, null, null))
        notifyItemRangeInserted(0, cats.size + 1)
    }

    /**
     * Same rebuild as addCats but selectIndex is kept, so the selection follows the position, not
     * the cat: if position 2 was selected and the new list has another cat at 2, that cat shows as
     * selected.
     */
    fun updateCats(cats: List<Cat>) {
        val itemSize = catList.size
        catList.clear()
        if (itemSize > 0) {
            notifyItemRangeRemoved(0, itemSize)
        }
        if (cats.isNotEmpty()) {
            catList.addAll(cats)
        }
        catList.add(Cat(-1, "", null, null, null, null, null, null, null))
        notifyItemRangeInserted(0, cats.size + 1)
    }

    fun getSelected(): Cat? {
        return if (selectIndex >= 0 && selectIndex < catList.size) {
            catList[selectIndex]
        } else {
            null
        }
    }

    /**
     * Every entry is checked, so if several share the id the last one wins; when none matches,
     * selectIndex keeps its previous value.
     */
    fun setSelected(selectCatId: Int) {
        if (catList.isNotEmpty()) {
            catList.forEachIndexed { index, cat ->
                if (selectCatId == cat.id) {
                    selectIndex = index
                }
            }
            // Rebinds every row without a payload, so the full bind redraws outerBox and the
            // nickname style.
            if (selectIndex != -1) {
                notifyItemRangeChanged(0, catList.size)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the id decides the type, so any entry with id -1 renders as the add item.
        return if (catList[position].id == -1) {
            ADD_CAT_ITEM_TYPE
        } else {
            CAT_ITEM_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Kept for avatar loading in the full bind.
        context = parent.context
        return if (viewType == ADD_CAT_ITEM_TYPE) {
            AddCatItemHolder(
                AddCatItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            CatItemHolder(
                CatItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        super.onBindViewHolder(holder, position, payloads)
        val itemViewType = getItemViewType(holder.bindingAdapterPosition)
        if (itemViewType == ADD_CAT_ITEM_TYPE) {
            (holder as? AddCatItemHolder)?.let {
                // The add item reports null through catSelect instead of a cat.
                it.catHead.setOnClickListener { catSelect(null) }
            }
        } else {
            (holder as? CatItemHolder)?.let {
                // Tapping the avatar does nothing on the row that is already selected, so
                // catSelect fires only when the selection changes.
                it.catHead.setOnClickListener {
                    holder.bindingAdapterPosition.let { position ->
                        if (position != RecyclerView.NO_POSITION && position < catList.size) {
                            if (position != selectIndex) {
                                // The old row gets the unselect payload before selectIndex moves,
                                // then the new row gets select; each payload bind compares its own
                                // position with the updated selectIndex.
                                notifyItemChanged(selectIndex, CAT_UNSELECT_PAYLOAD)
                                selectIndex = position
                                notifyItemChanged(selectIndex, CAT_SELECT_PAYLOAD)
                                val cat = catList[position]
                                catSelect(cat)
                            }
                        }
                    }
                }
            }
            (holder as? CatItemHolder)?.let {
                // The nickname tap has no such check: it resends both payloads and calls catSelect
                // even on the selected row.
                it.catNickname.setOnClickListener {
                    holder.bindingAdapterPosition.let { position ->
                        if (position != RecyclerView.NO_POSITION && position < catList.size) {
                            notifyItemChanged(selectIndex, CAT_UNSELECT_PAYLOAD)
                            selectIndex = position
                            notifyItemChanged(selectIndex, CAT_SELECT_PAYLOAD)
                            val cat = catList[position]
                            catSelect(cat)
                        }
                    }
                }
            }
        }
        // Only the first payload is looked at, and the full bind is skipped, so avatar and
        // outerBox keep what they last showed.
        if (payloads.isNotEmpty()) {
            val payload = payloads.firstOrNull() as? String
            if (payload != null && (payload == CAT_SELECT_PAYLOAD || payload == CAT_UNSELECT_PAYLOAD)) {
                if (getItemViewType(position) == CAT_ITEM_TYPE) {
                    val catItemHolder = holder as CatItemHolder
                    if (catItemHolder.bindingAdapterPosition == selectIndex) {
                        catItemHolder.catNickname.setTextColorRes(R.color.text_accent)
                        catItemHolder.catNickname.typeface = Typeface.DEFAULT_BOLD
                    } else {
                        catItemHolder.catNickname.setTextColorRes(R.color.text_primary)
                        catItemHolder.catNickname.typeface = Typeface.DEFAULT
                    }
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.bindingAdapterPosition != -1 && position < itemCount) {
            val itemType = getItemViewType(holder.bindingAdapterPosition)
            if (itemType != ADD_CAT_ITEM_TYPE) {
                val viewHolder = holder as CatItemHolder
                val cat = catList.getOrNull(viewHolder.bindingAdapterPosition)
                // The selected row gets a bold accent nickname and a visible outerBox; other rows
                // use INVISIBLE, which keeps the outerBox space in the layout, unlike GONE.
                if (viewHolder.bindingAdapterPosition == selectIndex) {
                    viewHolder.catNickname.typeface= Typeface.DEFAULT_BOLD
                    viewHolder.outerBox.visibility = View.VISIBLE
                    viewHolder.catNickname.setTextColorRes(R.color.text_accent)
                } else {
                    viewHolder.catNickname.typeface= Typeface.DEFAULT
                    viewHolder.outerBox.visibility = View.INVISIBLE
                    viewHolder.catNickname.setTextColorRes( R.color.text_primary)
                }
                if (cat != null) {
                    AvatarLoader.get().setAvatarImg(
                        WeakReference(context),
                        WeakReference(viewHolder.catHead),
                        cat.path,
                        cat.avatar,
                        cat.id,
                        cat.name
                    )
                    viewHolder.catNickname.text = cat.name
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Includes the placeholder, so it is at least 1 after any addCats or updateCats call.
        return catList.size
    }

    class AddCatItemHolder(itemHolder: AddCatItemLayoutBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val catHead: MagicImageView = itemHolder.catHead
    }

    class CatItemHolder(itemHolder: CatItemLayoutBinding) : RecyclerView.ViewHolder(itemHolder.root) {
        val outerBox: MagicView = itemHolder.outerBox
        val catHead: MagicImageView = itemHolder.catHead
        val catNickname: MagicTextView = itemHolder.catNickname
    }

    companion object {
        private const val ADD_CAT_ITEM_TYPE = 0
        private const val CAT_ITEM_TYPE = 1
        private const val CAT_SELECT_PAYLOAD = "Cat_Select"
        private const val CAT_UNSELECT_PAYLOAD = "Cat_Unselect"
    }
}
