package com.privetia.app.dkplayer.util.preload

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.privetia.app.utils.CacheUtil
import java.io.File

/**
 * The one video cache proxy of the app. Its files are those CacheManager and CacheUtil look after:
 * the video-cache folder, each file named by its URL's MD5.
 */
object ProxyVideoCacheManager {
    @Volatile
    private var proxy: HttpProxyCacheServer? = null

    fun getProxy(context: Context): HttpProxyCacheServer {
        return proxy ?: synchronized(this) {
            proxy ?: HttpProxyCacheServer.Builder(context)
                .cacheDirectory(File(context.applicationContext.externalCacheDir, "video-cache"))
                .fileNameGenerator { CacheUtil.calculateMd5(it) }
                .build().also { proxy = it }
        }
    }
}
