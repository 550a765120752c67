/*
 * Editing modes: none, rename, merge and split.
 */
package com.brilator.ft_sweep_robot.fragment

enum class Mode {
    NONE, RENAME,
    MERGE,
    SPLIT
}
