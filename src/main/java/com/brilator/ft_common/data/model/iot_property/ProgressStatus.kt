/*
 * Pairs an update status code with download progress; clone returns a new instance holding both.
 */
package com.brilator.ft_common.data.model.iot_property

data class ProgressStatus(
    // 0 待下载 1下载中 2 已完成 3 取消下载
    var UpdateStatus: Int,
    var DownloadProgress: Int
): Cloneable<ProgressStatus> {
    override fun clone(): ProgressStatus {
        return ProgressStatus(UpdateStatus, DownloadProgress)
    }
}
