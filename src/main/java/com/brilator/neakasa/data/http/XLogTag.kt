/*
 * Holds constant tags for logging failed requests, storage errors, handled exceptions, and failed
 * token or STS fetches.
 */
package com.brilator.neakasa.data.http

object XLogTag {
    const val AliRequestFail = "AliRequestFail"
    const val OSSErrorTrack = "OSSErrorTrack"
    const val ExceptionHandle = "ExceptionHandle"
    const val GetIotTokenFail = "GetIotTokenFail"
    const val GetStsError = "GetStsError"
}
