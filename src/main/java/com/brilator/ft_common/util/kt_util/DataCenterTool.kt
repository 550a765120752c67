/*
 * Maps cloud region host strings and numeric region ids to this app's region types and display
 * names. getUserDataCenter reads the short region id from the IoT SDK and then passes it through
 * getRegionName.
 */
package com.brilator.ft_common.util.kt_util

import android.text.TextUtils

import com.aliyun.iot.aep.sdk.IoTSmart
import com.brilator.ft_common.data.model.cat.Region

object DataCenterTool {
    const val AmericaHost = "us-east-1"
    const val SingaporeHost = "ap-southeast-1"
    const val EuropeHost = "eu-central-1"
    const val ChinaHost = "cn-shanghai"

    fun currentDataCenter(host: String): RegionCenter {
        // Any host starting with "cn-" counts as China, and so does any unrecognised host.
        if (host.startsWith("cn-")) {
            return RegionCenter.China
        }
        return when (host) {
            AmericaHost -> RegionCenter.NorthAmerica
            SingaporeHost -> RegionCenter.Singapore
            ChinaHost -> RegionCenter.China
            EuropeHost -> RegionCenter.EuropeHost
            else -> RegionCenter.China
        }
    }

    /**
     * Only ids 0, 1, 3 and 4 have named regions. Any other id, such as 2, comes back as its own
     * digits.
     */
    fun getRegionName(regionId: Int): String {
        return when (regionId) {
            0 -> Region.China.rawValue
            1 -> Region.Singapore.rawValue
            3 -> Region.America.rawValue
            4 -> Region.Europe.rawValue
            else -> regionId.toString()
        }
    }

    fun getUserDataCenter(): String {
        // Returns an empty string when the SDK has no region id or the id contains non-digit
        // characters.
        IoTSmart.getShortRegionId()?.takeIf {
            TextUtils.isDigitsOnly(it)
        }?.let {
            return getRegionName(it.toInt())
        }
        return ""
    }
}
