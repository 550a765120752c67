/*
 * Declares four enum constants, NONE, RENAME, MERGE and SPLIT, in this ordinal order.
 */
package com.brilator.neakasa.fragment.map_edit

enum class Mode {
    NONE,
    RENAME,
    MERGE,
    SPLIT
}
