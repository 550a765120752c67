/*
 * Declares five plain constants with no fields or behavior.
 */
package com.brilator.ft_common.fragment.bottom_sheet_dialog

enum class SourceType {
    PhotoSource,
    VideoOrPhoto,
    LocPermission,
    BlePermission,
    DeleteAction
}
