package com.brilator.ft_common.data.model.iot_property

data class Progress(
        var time: Long,
        var value: ProgressStatus?
) : Cloneable<Progress>, Copy<Progress> {
    override fun clone(): Progress {
        return Progress(
                time,
                value?.run {
                    clone()
                }
        )
    }

    override fun copy(t: Progress) {
        time = t.time
        // If this value is null it stays null and the source status is dropped; missing source
        // fields become 0.
        value?.UpdateStatus = t.value?.UpdateStatus ?: 0
        value?.DownloadProgress = t.value?.DownloadProgress ?: 0
    }
}
