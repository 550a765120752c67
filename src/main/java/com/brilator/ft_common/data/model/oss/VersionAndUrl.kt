package com.brilator.ft_common.data.model.oss

/**
 * A remote config file's version and where to download it.
 */
data class VersionAndUrl(val version: Int, val url: String)
