/*
 * Reads this app's version code as a long through the compat call, which works on every API level.
 */
package com.jsj.library.util

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object DeviceUtil {
    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}
