package com.calverex.smart.ipc.camera.autotesting.bean

/** A row of the result report's case table; a title row shows the column headers. */
data class CaseResultBean(val isTitle: Boolean, val name: String?, val pass: Boolean)

/** A row of the result report's failure table: case name, error code and description. */
data class ResultDesBean(val isTitle: Boolean, val name: String?, val errCode: String?, val des: String?)

/** A row of the result report's stability table: case name, failures and runs. */
data class StabilityBean(val isTitle: Boolean, val name: String?, val errNum: Int, val totalNum: Int)

/** A name/value line of the result report's test information. */
data class TestInfoBean(val name: String?, val info: String?)

/** A section title of the result report. */
data class ResultReportTitleBean(val title: String?)
