/*
 * Pairs the current firmware version with a version string; either may be null.
 */
package com.brilator.neakasa.activity.vm

data class FirmwareVersion(val currentVersion: String?, val version: String?)
