/*
 * Shows selectable countries in a RecyclerView list and reports taps through the onSelectClick
 * callback. Rows come from ListAdapter, which diffs submitted lists with CountryDiff. The payload
 * bind sets the click listener on every bind. It then either swaps only the selection indicator
 * for a known payload string or falls back to the full bind, which fills the name and dialing
 * code.
 */
package com.brilator.neakasa.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.iot.aep.sdk.IoTSmart
import com.brilator.neakasa.R
import com.brilator.neakasa.databinding.CountryItemLayoutBinding

/**
 * onSelectClick receives the Country under the tapped row. The row is looked up when the tap
 * happens, not when it was bound.
 */
class CountryListAdapter(private val onSelectClick:(IoTSmart.Country)->Unit) :
    ListAdapter<IoTSmart.Country, CountryListAdapter.CountryHolder>(CountryDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryHolder {

        val binding = CountryItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return CountryHolder(binding)
    }

    override fun submitList(list: MutableList<IoTSmart.Country>?) {
        super.submitList(list)

    }

    /**
     * The click listener is attached on this path, so it is refreshed on both full and partial
     * binds.
     */
    override fun onBindViewHolder(
        holder: CountryHolder, position: Int, payloads: MutableList<Any>
    ) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }

        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // The position is read again when the tap happens because the row may have moved or
            // been removed since it was bound. Out-of-range positions are ignored.
            if (pos >= 0 && pos < itemCount) {
                onSelectClick.invoke(getItem(pos))
            }
        }
        if (payloads.isNotEmpty()) {
            // Only the first payload is read, and it must be a String. Any other string leaves the
            // indicator unchanged.
            when (payloads[0] as String) {
                "Item_Unselected" -> {
                    holder.selectedIndicator.setImageResource(R.drawable.ic_baseline_empty_24)

                }

                "Item_Selected" -> {
                    holder.selectedIndicator.setImageResource(R.drawable.ic_accomplish)
                }
            }
        } else {
            // With no payloads this falls through to the full bind below.
            this.onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: CountryHolder, position: Int) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        val item = getItem(holder.bindingAdapterPosition)
        holder.countryName.text = item.areaName
        // A code of "86" is shown as "+86".
        holder.countryCode.text = String.format("+%s", item.code)
    }


    class CountryHolder(bind: CountryItemLayoutBinding) :
        RecyclerView.ViewHolder(bind.root) {

        val countryName = bind.countryName
        val selectedIndicator = bind.selectedIndicator
        val countryCode = bind.countryCode
        val rootView = bind.rootView
    }

}
