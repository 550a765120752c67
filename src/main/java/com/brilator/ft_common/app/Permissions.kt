package com.brilator.ft_common.app

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * True when every permission is granted.
 */
fun hasPermissions(context: Context, vararg permissions: String): Boolean {
    return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}

/**
 * The same check, for callers that pass the asking activity too.
 */
fun hasPermissions(context: Context, activity: Activity?, vararg permissions: String): Boolean {
    return hasPermissions(context, *permissions)
}
