/*
 * Keeps one shared manager over the video cache that hands storage, statistics and deletion to
 * CacheUtil and adds a 500 MB size cap. Creating the single instance starts a one-thread scheduler
 * that clears old videos and then trims the cache, first one day after creation and then daily,
 * until shutdown is called. Trimming walks the cached URLs oldest first, finds each one's
 * MD5-named file under the "video-cache" directory, and deletes entries until enough space is
 * freed.
 */
package com.privetia.app.dkplayer.util.preload

import android.content.Context
import com.jsj.library.util.LogUtil
import com.privetia.app.utils.CacheUtil
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 缓存管理器，负责协调视频预加载和缓存策略
 */
class CacheManager private constructor(private val appContext: Context) {

    companion object {
        private const val TAG = "CacheManager"

        // 单例实例
        @Volatile
        private var INSTANCE: CacheManager? = null

        /**
         * 获取单例实例
         */
        fun getInstance(context: Context): CacheManager {
            // Double-checked locking: the volatile field lets the fast path skip the lock, and the
            // second null check inside synchronized keeps racing threads from building two
            // instances; only the application context is kept.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: CacheManager(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }//缓存清理的执行器

    /**
     * A single thread means one cleanup run never overlaps the next.
     */
    private val cleanupExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    // 视频缓存目录
    @get:JvmName("videoCacheDirectory")
    private val cacheDirectory: File by lazy {
        // Built on first access, not at construction, and the directory is created if it is
        // missing.
        File(appContext.externalCacheDir, "video-cache").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    init {
        // 启动定期清理任务，每天执行一次
        scheduleCleanup()
    }


    /**
     * 调度清理任务
     */
    private fun scheduleCleanup() {
        // The try/catch matters because with scheduleAtFixedRate an uncaught exception would
        // cancel every later run.
        cleanupExecutor.scheduleAtFixedRate({
            try {
                // 清理过期缓存
                CacheUtil.clearOldVideos(appContext)

                // 检查缓存大小，如果超过限制则清理最老的文件
                checkAndTrimCacheIfNeeded()
            } catch (e: Exception) {
                LogUtil.e(TAG, "Error during cache cleanup: ${e.message}")
            }
        }, 1, 1, TimeUnit.DAYS)
    }

    /**
     * 检查并在必要时裁剪缓存
     */
    fun checkAndTrimCacheIfNeeded() {
        val totalSize = getCacheSize()
        // 缓存上限 500MB
        val maxSize = 500L * 1024 * 1024

        if (totalSize > maxSize) {
            // Trims down to 80% of the cap, not just under it: for 600 MB total, 600 − 400 gives
            // 200 MB to free; the result is a Double.
            val sizeToFree = totalSize - maxSize * 0.8

            // 获取所有缓存记录并按缓存时间戳排序
            val sortedByTime = CacheUtil.getVideoCacheTimestamps().entries
                .sortedBy { it.value }


            var freedSize = 0L

            // Timestamps ascend, so the oldest go first; URLs with no file on disk are skipped and
            // not counted, and the loop ends early once the freed bytes reach the target.
            for ((url, _) in sortedByTime) {
                val cacheFile = getCacheFile(url)
                if (cacheFile.exists()) {
                    // Length is read before deletion, since the file is gone afterwards.
                    val fileSize = cacheFile.length()
                    CacheUtil.deleteVideoFromCache(appContext, url)
                    freedSize += fileSize

                    if (freedSize >= sizeToFree) {
                        // 已经释放了足够的空间
                        break
                    }
                }
            }
        }
    }

    /**
     * 清除所有视频缓存
     */
    fun clearCache() {
        CacheUtil.clearAllVideosFromCache(appContext)
    }

    /**
     * 获取缓存目录
     */
    fun getCacheDirectory(): File {
        return cacheDirectory
    }

    /**
     * 获取指定URL的缓存文件
     */
    private fun getCacheFile(url: String): File {
        // The file for a URL is looked up by the MD5 of the URL.
        val cacheFileName = CacheUtil.calculateMd5(url)
        return File(cacheDirectory, cacheFileName)
    }

    /**
     * 获取当前缓存大小
     */
    fun getCacheSize(): Long {
        return CacheUtil.getActualCacheSize(appContext)
    }

    /**
     * 获取缓存统计信息
     */
    fun getCacheStats(): Triple<Int, Int, Long> {
        return CacheUtil.getCacheStatistics()
    }

    /**
     * 检查指定URL的视频是否已缓存
     */
    fun isVideoCached(videoUrl: String): Boolean {
        return CacheUtil.isVideoFullyCached(videoUrl)
    }

    /**
     * 关闭清理执行器
     */
    fun shutdown() {
        cleanupExecutor.shutdown()
    }
}
