/*
 * Holds the config payload's optional list of home guide banners.
 */
package com.brilator.neakasa.data.model.oss.version_control

data class AppConfigData(
    val banner: List<HomeGuideBean>?
)
