/*
 * String constants whose values equal their names, used as tags for categories of failure logs.
 */
package com.brilator.ft_common.data.http

object XLogTag {
    const val AliRequestFail = "AliRequestFail"
    const val GetIotTokenFail = "GetIotTokenFail"
    const val GetStsError="GetStsError"
    const val OSSErrorTrack="OSSErrorTrack"
    const val ExceptionHandle="ExceptionHandle"
}
