package com.brilator.neakasa.util

/**
 * Four regions. Declaration order fixes each constant's ordinal.
 */
enum class RegionCenter {
    China,Singapore,NorthAmerica,EuropeHost
}
