package com.brilator.neakasa.adapter

/**
 * Actions on a history map entry; each trailing label names one.
 */
enum class HistoryMapAction {
    DELETE,  //删除
    USE, //应用
    FAVORITE //收藏
}
