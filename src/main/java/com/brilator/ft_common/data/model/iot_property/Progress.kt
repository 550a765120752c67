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
        // If either status is null the source status is cloned in; otherwise missing source
        // fields become 0.
        if (value == null || t.value == null) {
            value = t.value?.clone()
        } else {
            value?.UpdateStatus = t.value?.UpdateStatus ?: 0
            value?.DownloadProgress = t.value?.DownloadProgress ?: 0
        }
    }
}
