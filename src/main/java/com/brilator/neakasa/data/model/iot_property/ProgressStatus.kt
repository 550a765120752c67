package com.brilator.neakasa.data.model.iot_property

/**
 * Neither field is range-checked here, so status codes outside 0 to 5 pass through unchanged.
 */
data class ProgressStatus(
    val UpdateStatus: Int,
    //UpdateStatus : 0.没有升级任务，1.开始下载，2.下载成功，3.下载失败，4.升级失败  5.升级成功
    val DownloadProgress: Int//下载固件的进度
)
