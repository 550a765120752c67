package com.calverex.smart.ipc.camera.autotesting.bean

/** A row of the program list: title, repeat counts, number of cases and the program id. */
data class PlatformProgramBean(
    val title: String?,
    val repeatCount: Int,
    val caseCount: Int,
    val repeatLinkCount: Int,
    val id: String?
)

/** A row of the case list: title, case id and the case's job (description). */
data class PlatformCaseBean(val title: String?, val id: String?, val job: String?)
