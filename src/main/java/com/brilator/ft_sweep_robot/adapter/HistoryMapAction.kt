/*
 * Lists three actions, DELETE, USE and FAVORITE, which carry no fields or behaviour of their own.
 */
package com.brilator.ft_sweep_robot.adapter

enum class HistoryMapAction {
    DELETE,
    USE,
    FAVORITE
}
