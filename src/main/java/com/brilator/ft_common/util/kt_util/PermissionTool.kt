package com.brilator.ft_common.util.kt_util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionTool {
    /**
     * True when the permission is denied and the system will no longer ask ("don't ask again"),
     * so only the settings screen can grant it.
     */
    @JvmStatic
    fun checkPermissionForbid(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }
}
