/*
 * Maps an avatar key to a file in an "avatarcache" directory, named by the key's MD5 hash. The
 * directory lives under the external files dir, or the internal files dir when that is null, and
 * is created if missing.
 */
package com.brilator.ft_cat_bin.activity.file_cache_system

import android.content.Context
import com.brilator.lib_crypto.MD5
import java.io.File

object AvatarFileLoader {

    /**
     * 获取缓存文件位置
     */
    fun getCacheFile(ctx: Context, path: String): File {
        // The external dir can be null, for example when shared storage is unavailable.
        val s = if (ctx.getExternalFilesDir(null) != null) {
            "${ctx.getExternalFilesDir(null)?.path}/avatarcache"
        } else {
            File(ctx.filesDir, "avatarcache").absolutePath
        }
        val file = File(s)
        if (!file.exists()) {
            file.mkdirs()
        }
        val md5 = MD5.md5(path)
        return File(file, md5)
    }

}
