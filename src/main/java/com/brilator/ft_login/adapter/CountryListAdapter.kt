/*
 * Shows IoTSmart.Country entries as rows with area name, "+code" and a check indicator, and
 * reports taps through onSelectClick. The caller marks selection by notifying a row with an
 * "Item_Selected" or "Item_Unselected" payload. Those payloads update selectedCountry, so later
 * full binds redraw the same check.
 */
package com.brilator.ft_login.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.iot.aep.sdk.IoTSmart
import com.brilator.ft_login.databinding.LoginCountryItemLayoutBinding
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView

class CountryListAdapter(
    private val onSelectClick : (IoTSmart.Country) -> Unit
) : ListAdapter<IoTSmart.Country, CountryListAdapter.CountryHolder>(CountryDiff()){

    class CountryHolder(bind: LoginCountryItemLayoutBinding) : RecyclerView.ViewHolder(bind.root){
        val countryName : MagicTextView = bind.countryName
        val selectedIndicator : MagicImageView = bind.selectedIndicator
        val countryCode : MagicTextView = bind.countryCode
        val rootView : MagicConstraintLayout = bind.rootView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryHolder {
        val bind = LoginCountryItemLayoutBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return CountryHolder(bind)
    }

    /**
     * Kept across binds so a recycled row shows the check only for the last payload-selected
     * country, matched with ==.
     */
    private var selectedCountry : IoTSmart.Country? = null

    /**
     * Sets text and the selection indicator last set through payloads.
     */
    override fun onBindViewHolder(holder: CountryHolder, position: Int) {
        // Skips holders without an adapter position, which would make getItem receive -1.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        val country = getItem(holder.bindingAdapterPosition)
        holder.countryName.text = country.areaName
        holder.selectedIndicator.setImageResource(
            if (country == selectedCountry) R.drawable.ic_accomplish else R.drawable.ic_baseline_empty_24
        )
        // Example: code "86" displays as "+86".
        holder.countryCode.text = String.format("+%s",country.code)
    }

    override fun submitList(list: MutableList<IoTSmart.Country>?) {
        super.submitList(list)
    }

    override fun onBindViewHolder(
        holder: CountryHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        // The listener is set on every bind and reads the position at click time, so it reports
        // whatever item the row now holds.
        holder.itemView.setOnClickListener {
            val bindPosition = holder.bindingAdapterPosition
            // Ignores clicks while the row is being removed or past the current list end.
            if (bindPosition >= 0 && bindPosition < itemCount){
                onSelectClick(getItem(bindPosition))
            }
        }
        if (payloads.isNotEmpty()){
            // Only the latest payload is read. It must be a String, and unknown strings leave the
            // indicator unchanged.
            val payloadsString = payloads[payloads.size - 1] as String
            when{
                payloadsString == "Item_Unselected" ->{
                    // Clears the remembered selection only if this row held it, so a late unselect
                    // cannot erase another row's newer selection.
                    if (getItem(holder.bindingAdapterPosition) == selectedCountry) selectedCountry = null
                    holder.selectedIndicator.setImageResource(R.drawable.ic_baseline_empty_24)
                }
                payloadsString == "Item_Selected" ->{
                    // The previously selected row keeps its check until it gets its own unselect
                    // payload or a full rebind.
                    selectedCountry = getItem(holder.bindingAdapterPosition)
                    holder.selectedIndicator.setImageResource(R.drawable.ic_accomplish)
                }
            }
        }
        else{
            // Without a payload, the full bind also sets the indicator from selectedCountry.
            onBindViewHolder(holder,position)
        }
    }
}
