package com.brilator.ft_common.data.model.oss.version_control

/**
 * The pairing guide animations per product: for switching a device on and for resetting it.
 */
data class ConfigWifiGuideBean(
    val boot: List<GuideFile>,
    val reset: List<GuideFile>
) {
    /** One guide file (name and MD5 on the storage) for a product. */
    data class GuideFile(val productKey: String, val name: String, val md5: String)
}
