/*
 * Enumerates four region identifiers: China, Singapore, North America and Europe.
 */
package com.brilator.ft_common.util.kt_util

enum class RegionCenter {
    China,Singapore,NorthAmerica,EuropeHost
}
