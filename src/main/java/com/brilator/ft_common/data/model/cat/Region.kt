/*
 * Maps each region to its identifier string; Unknown carries the literal text Unknown.
 */
package com.brilator.ft_common.data.model.cat

enum class Region(val rawValue: String) {
    China("cn-shanghai"),
    Singapore("ap-southeast-1"),
    America("us-east-1"),
    Europe("eu-central-1"),
    Unknown("Unknown")
}
