/*
 * Five plain constants naming source, permission and delete cases, with no data attached.
 */
package com.brilator.neakasa.ui.bottom_sheet_dialog

enum class SourceType {
    PhotoSource,
    VideoOrPhoto,
    LocPermission,
    BlePermission,
    DeleteAction
}
