package com.brilator.ft_login.adapter

import androidx.recyclerview.widget.DiffUtil
import com.aliyun.iot.aep.sdk.IoTSmart

/** A country row is the same item when its code is the same. */
class CountryDiff : DiffUtil.ItemCallback<IoTSmart.Country>() {
    override fun areItemsTheSame(oldItem: IoTSmart.Country, newItem: IoTSmart.Country) =
        oldItem.code == newItem.code && oldItem.domainAbbreviation == newItem.domainAbbreviation

    override fun areContentsTheSame(oldItem: IoTSmart.Country, newItem: IoTSmart.Country) =
        oldItem.areaName == newItem.areaName && oldItem.code == newItem.code
}
