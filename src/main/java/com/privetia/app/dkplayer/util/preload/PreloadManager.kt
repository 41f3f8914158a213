/*
 * Prefetches the opening bytes of videos through a local caching proxy so playback can start
 * quickly, and records each URL's progress as a fraction in progressMap. Callers queue URLs with
 * addPreloadTask, which ranks them by a base priority and the recent position history;
 * processQueue drains the priority queue on a shared four-thread pool, running preloadVideo and
 * then startBackgroundLoad for each task. preloadInitialVideo starts dedicated threads for the
 * first two posts of a list and queues up to eight more. A URL is fully preloaded once its
 * progress is exactly 1.0, which onPreloadComplete and forcePreloadComplete set while firing and
 * removing one-shot callbacks.
 */
package com.privetia.app.dkplayer.util.preload

import android.content.Context
import android.util.Log
import com.privetia.app.model.social.Post
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 视频预加载管理器
 */
class PreloadManager private constructor(context: Context) {
    /**
     * Shared by the queue drainer, each queued download and every background continuation, so a
     * running drainer occupies one of the four threads.
     */
    private val executor = Executors.newFixedThreadPool(4)
    private val proxyCacheServer = ProxyVideoCacheManager.getProxy(context)
    /**
     * URL to info for tasks taken off the queue and not yet finished; its size caps how many
     * downloads the drainer starts, and addPreloadTask checks it to skip URLs that are already
     * running.
     */
    private val activePreloads = ConcurrentHashMap<String, PreloadInfo>()
    /**
     * Fraction from 0 to 1 per URL; 1.0f means fully preloaded, and a value above 0.1f counts as
     * preloaded.
     */
    private val progressMap = ConcurrentHashMap<String, Float>()
    private val startTimes = ConcurrentHashMap<String, Long>()
    /**
     * One-shot callbacks: each is removed from the map at the moment it is invoked.
     */
    private val completeCallbacks = ConcurrentHashMap<String, () -> Unit>()
    /**
     * The comparator is ascending, so the smallest priority number is polled first; 20 is only the
     * initial capacity, and the queue grows past it.
     */
    private val preloadQueue = PriorityBlockingQueue<PreloadTask>(20) { t1, t2 -> t1.priority.compareTo(t2.priority) }  // 按优先级排序的队列
    /**
     * Ensures at most one drainer is submitted at a time; every starter must win
     * compareAndSet(false, true).
     */
    private var isProcessing = AtomicBoolean(false)
    /**
     * Positions ordered most recent first, without duplicates and capped at maxRecentPositions;
     * writes are synchronized on the list, while calculatePriority reads it without the lock.
     */
    private val recentPositions = mutableListOf<Int>() // 跟踪最近的视频位置，用于智能预加载
    private val maxRecentPositions = 10

    companion object {
        @Volatile
        private var instance: PreloadManager? = null
        /**
         * Progress listeners receive a percentage from 0 to 100 rather than a fraction, and each
         * is removed once completion fires.
         */
        private val progressCallbacks = ConcurrentHashMap<String, (Float) -> Unit>()

        /**
         * Double-checked locking over the volatile field; only the application context is passed
         * on, and it is used once to obtain the proxy.
         */
        fun getInstance(context: Context): PreloadManager {
            return instance ?: synchronized(this) {
                instance ?: PreloadManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * 添加预加载任务：根据最近浏览的位置调整优先级
     */
    fun addPreloadTask(
        rawUrl: String,
        position: Int,
        priority: Int = 0
    ) {
        if (rawUrl.isEmpty()) return

        // 如果已经完全预加载，不再添加任务
        if (isFullyPreloaded(rawUrl)) {
            return
        }

        // 计算动态优先级
        val dynamicPriority = calculatePriority(position, priority)

        // 更新最近位置记录
        synchronized(recentPositions) {
            // The priority has already been computed from the history before this update, so the
            // current call's position is not yet at the front; an existing entry is moved to the
            // front instead of being duplicated.
            if (recentPositions.contains(position)) {
                recentPositions.remove(position)
            }
            recentPositions.add(0, position)
            if (recentPositions.size > maxRecentPositions) {
                recentPositions.removeAt(recentPositions.lastIndex)
            }
        }

        // A URL that is already downloading is never queued again; only its stored priority is
        // lowered, and the running download is not affected.
        val existingTask = activePreloads[rawUrl]
        if (existingTask != null) {
            if (dynamicPriority < existingTask.priority) {
                // 更新优先级
                activePreloads[rawUrl] = PreloadInfo(position, dynamicPriority)
            }
            return
        }

        // 添加到优先级队列
        val task = PreloadTask(rawUrl, position, dynamicPriority)
        preloadQueue.offer(task)

        // 开始处理队列
        if (isProcessing.compareAndSet(false, true)) {
            processQueue()
        }
    }

    /**
     * 计算动态优先级 根据位置和最近观看历史动态调整优先级（数值越小越先加载）
     */
    private fun calculatePriority(position: Int, basePriority: Int): Int {
        // 当前视频不额外增加优先级数值
        if (position == recentPositions.firstOrNull()) {
            // Smaller numbers load first. The position at the front of the history keeps its base
            // priority unchanged.
            return basePriority
        }

        // 最近浏览过的位置只略微增加优先级数值
        if (recentPositions.take(3).contains(position)) {
            // The two positions after the front entry of the history (three checked in all) cost
            // just one extra step.
            return basePriority + 1
        }

        // 根据位置距离当前位置的远近调整优先级
        val baseFactor = when {
            // Positions that are not recent are banded by index: 0–5 add 2, 6–15 add 4, and
            // anything else, including negative positions, adds 8.
            position >= 0 && position <= 5 -> 2  // 0-5 范围的视频优先级高
            position in 6..15 -> 4  // 6-15 范围的视频优先级中等
            else -> 8  // 更远的视频优先级低
        }

        // Example: position 8 with base 3, not among the three recent entries, returns 3 + 4 = 7.
        return basePriority + baseFactor
    }

    /**
     * 处理预加载队列
     */
    private fun processQueue() {
        executor.submit {
            try {
                // Each polled task is put into activePreloads before its download is submitted, so
                // the size check counts it; at most five are active at once.
                while (!preloadQueue.isEmpty() && activePreloads.size < 5) {
                    val task = preloadQueue.poll() ?: break

                    // 更新活动预加载列表
                    activePreloads[task.url] = PreloadInfo(task.position, task.priority)
                    startTimes[task.url] = System.currentTimeMillis()

                    // 提交预加载任务
                    executor.submit {
                        try {
                            preloadVideo(task.url)
                        } catch (e: Exception) {
                            Log.e("PreloadManager", "Preload failed for ${task.url}", e)
                        } finally {
                            // Frees the slot, then restarts draining if tasks are still waiting
                            // and no drainer holds the flag.
                            activePreloads.remove(task.url)

                            // 如果还有任务，继续处理队列
                            if (!preloadQueue.isEmpty() && isProcessing.compareAndSet(false, true)) {
                                processQueue()
                            }
                        }
                    }
                }
            } finally {
                // The flag is cleared before the queue is checked again, so a task offered after
                // the loop ended but while the flag was still set is not left waiting.
                isProcessing.set(false)
                // 如果还有任务但没有处理，重新启动处理
                if (!preloadQueue.isEmpty() && isProcessing.compareAndSet(false, true)) {
                    processQueue()
                }
            }
        }
    }

    /**
     * 强制标记为预加载完成，并移除队列中该地址的任务
     */
    fun forcePreloadComplete(rawUrl: String) {
        // Returns early for a URL that is already complete, so its callbacks are not looked up
        // again.
        if (rawUrl.isEmpty() || isFullyPreloaded(rawUrl)) return

        progressMap[rawUrl] = 1.0f
        completeCallbacks.remove(rawUrl)?.invoke()
        progressCallbacks.remove(rawUrl)?.invoke(100f)
        activePreloads.remove(rawUrl)

        // Removes every queued entry for the URL, because addPreloadTask only checks the active
        // map and can queue the same URL more than once.
        val iterator = preloadQueue.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().url == rawUrl) {
                iterator.remove()
            }
        }
    }

    /**
     * 清除所有预加载任务
     */
    fun removeAllPreloadTasks() {
        // Only forgets the active entries; queued tasks remain and downloads that are already
        // running keep going.
        activePreloads.clear()
    }

    /**
     * 移除预加载任务
     */
    fun removePreloadTask(rawUrl: String) {
        activePreloads.remove(rawUrl)
    }

    /**
     * 获取处理后的播放URL
     */
    fun getPlayUrl(rawUrl: String): String {
        return proxyCacheServer.getProxyUrl(rawUrl)
    }

    /**
     * 判断是否已完全预加载
     */
    fun isFullyPreloaded(rawUrl: String): Boolean {
        // Exact equality holds because 1.0f is stored literally on completion, or by coerceIn when
        // a measured ratio reaches 1.
        return progressMap[rawUrl] == 1.0f
    }

    /**
     * 判断是否已预加载
     */
    fun isPreloaded(rawUrl: String): Boolean {
        // 只要有预加载进度就认为是预加载过的，这样至少能秒开视频
        val progress = progressMap[rawUrl]
        // The comparison is strict, so the 0.1f fallback written after a failed download does not
        // count as preloaded.
        return progress != null && progress > 0.1f
    }

    /**
     * 预加载完成回调
     */
    fun onPreloadComplete(url: String) {
        // Unlike forcePreloadComplete, this leaves activePreloads and the queue unchanged; each
        // callback still fires at most once because it is removed when invoked.
        progressMap[url] = 1.0f
        completeCallbacks.remove(url)?.invoke()
        progressCallbacks.remove(url)?.invoke(100f)
    }

    /**
     * 预加载列表开头的视频：前两个视频极速加载，其余加入预加载队列
     */
    fun preloadInitialVideo(postListData: List<Post>) {
        if (postListData.isEmpty()) return

        // 1. 对前两个视频进行极速初始加载
        val initialLoadCount = minOf(2, postListData.size)
        // Handles positions 0 and 1; only video posts are used, and each takes its first file's
        // URL.
        for (i in 0 until initialLoadCount) {
            val post = postListData[i]
            if (post.isVideo()) {
                val rawUrl = post.files[0].resourceURL
                if (!rawUrl.isNullOrEmpty()) {
                    // 立即启动极速预加载，不等待其他操作
                    Thread {
                        rapidInitialPreload(rawUrl, i)
                    }.apply {
                        priority = Thread.MAX_PRIORITY // 最高优先级
                        start()
                    }
                }
            }
        }

        // 2. 对其他视频添加常规预加载任务
        val normalPriorityCount = minOf(5, postListData.size)
        // Positions 2–4 use their index as the base priority; positions 5–9 below use index + 5,
        // so position 7 gets 12 + 4 = 16 unless it is recent.
        for (i in initialLoadCount until normalPriorityCount) {
            val post = postListData[i]
            if (post.isVideo()) {
                val rawUrl = post.files[0].resourceURL
                if (!rawUrl.isNullOrEmpty()) {
                    addPreloadTask(rawUrl, i, i)
                }
            }
        }

        // 3. 对其余部分添加低优先级预加载
        val lowPriorityCount = minOf(10, postListData.size)
        for (i in normalPriorityCount until lowPriorityCount) {
            val post = postListData[i]
            if (post.isVideo()) {
                val rawUrl = post.files[0].resourceURL
                if (!rawUrl.isNullOrEmpty()) {
                    addPreloadTask(rawUrl, i, i + 5)
                }
            }
        }
    }

    /**
     * 极速初始预加载：先加载少量数据用于秒开，第一个短视频再在后台继续加载
     */
    private fun rapidInitialPreload(rawUrl: String, position: Int) {
        var connection: HttpURLConnection? = null
        try {
            // 通过代理服务器URL访问
            val proxyUrl = proxyCacheServer.getProxyUrl(rawUrl)

            // 快速HEAD请求获取内容大小
            val headConnection = URL(proxyUrl).openConnection() as HttpURLConnection
            headConnection.requestMethod = "HEAD"

            // 使用更短的超时时间，提高响应速度
            headConnection.connectTimeout = 500  // 极短的连接超时
            headConnection.readTimeout = 500

            val contentLength = headConnection.contentLength.toLong()
            headConnection.disconnect()

            // 根据内容长度判断视频长度
            val estimatedDuration = (contentLength / (192 * 1024.0)).toInt()
            val isShortVideo = estimatedDuration < 60

            // 1. 第一阶段：极小量加载 - 仅加载足够秒开的数据
            // 根据视频长度动态调整初始加载量
            val initialLoadSize =
                if (isShortVideo) 768 * 1024L else 384 * 1024L  // 0.75MB / 0.375MB

            connection = URL(proxyUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 1000    // 极短超时
            connection.readTimeout = 1000       // 极短超时
            // Requests bytes 0–786431 for short videos or 0–393215 for others.
            connection.setRequestProperty("Range", "bytes=0-${initialLoadSize - 1}")

            // 使用更大的缓冲区减少IO操作
            val inputStream = connection.inputStream
            val buffer = ByteArray(65536)  // 64KB缓冲区
            var bytesRead: Long = 0
            var read: Int

            // Stops at EOF or once the target is reached; the total can overshoot the target by up
            // to one 64 KB read.
            while (inputStream.read(buffer).also { read = it } != -1) {
                bytesRead += read
                if (bytesRead >= initialLoadSize) break
            }

            inputStream.close()
            connection.disconnect()

            // 标记初始预加载完成
            val initialProgress = if (isShortVideo) 0.8f else 0.5f
            progressMap[rawUrl] = initialProgress

            // 2. 第二阶段：后台渐进式加载 - 主线程继续执行，不阻塞UI
            if (isShortVideo && position == 0) {
                // 对于第一个短视频，在后台线程继续加载剩余部分
                Thread {
                    startBackgroundLoad(rawUrl, initialLoadSize, contentLength, "SHORT")
                }.start()
            }

        } catch (e: Exception) {
            // The 0.1f fallback stays below the isPreloaded threshold.
            Log.e("PreloadManager", "Initial preload failed for $rawUrl at position $position", e)
            // 出错时也提供一个小进度，避免播放时等待
            progressMap[rawUrl] = 0.1f
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * 在后台线程中继续加载剩余部分 - 不阻塞UI
     */
    private fun startBackgroundLoad(
        rawUrl: String,
        startByte: Long,
        contentLength: Long,
        videoType: String
    ) {
        // Runs on the shared pool, so it competes with queued downloads for the four threads.
        executor.submit {
            var connection: HttpURLConnection? = null
            try {
                // 通过代理服务器URL访问
                val proxyUrl = proxyCacheServer.getProxyUrl(rawUrl)
                // 已完整缓存时代理直接给出本地文件地址
                if (proxyUrl.startsWith("file:")) return@submit onPreloadComplete(rawUrl)

                connection = URL(proxyUrl).openConnection() as HttpURLConnection
                // Open-ended range from startByte to the end of the file.
                connection.setRequestProperty("Range", "bytes=${startByte}-")
                connection.connectTimeout = when (videoType) {
                    "SHORT" -> 1000
                    "MEDIUM" -> 2500
                    else -> 3500
                }
                connection.readTimeout = connection.connectTimeout

                val inputStream = connection.inputStream

                // 根据视频类型调整缓冲区大小和加载策略
                val bufferSize = when (videoType) {
                    "SHORT" -> 256 * 1024    // 更大缓冲区，提高短视频加载速度
                    "MEDIUM" -> 128 * 1024
                    else -> 96 * 1024
                }

                val buffer = ByteArray(bufferSize)
                // The count starts at startByte, so progress ratios include the initial chunk read
                // earlier.
                var bytesRead: Long = startByte
                var read: Int
                var lastProgressUpdateTime = 0L

                // 对于短视频，优先加载更多数据
                if (videoType == "SHORT") {
                    // 限制最大加载量，避免浪费资源
                    val shortVideoMaxLoad = minOf((contentLength * 0.9).toLong(), 10 * 1024 * 1024L)
                    var shortVideoLoaded: Long = 0

                    while (inputStream.read(buffer).also { read = it } != -1) {
                        bytesRead += read
                        shortVideoLoaded += read

                        // 定期更新进度（降低频率以提高性能）
                        val currentTime = System.currentTimeMillis()
                        // Publishes at most every 50 ms and only when the length is known.
                        if (contentLength > 0 && (currentTime - lastProgressUpdateTime > 50)) {
                            // 进度计算包含初始加载的数据
                            val progress = (bytesRead.toFloat() / contentLength).coerceIn(0f, 1f)
                            progressMap[rawUrl] = progress
                            progressCallbacks[rawUrl]?.invoke(progress * 100)
                            lastProgressUpdateTime = currentTime
                        }

                        // 达到最大短视频加载量，停止加载
                        if (shortVideoLoaded >= shortVideoMaxLoad) break

                        // 已读到内容末尾，停止加载
                        if (bytesRead >= contentLength) break
                    }

                    // 已加载足够多时标记为完全预加载并结束，否则继续下面的常规加载
                    if (contentLength > 0 && bytesRead >= contentLength * 0.9) {
                        onPreloadComplete(rawUrl)

                        inputStream.close()
                        connection.disconnect()
                        return@submit
                    }
                }

                // 中等视频：先额外加载一部分数据
                if (videoType == "MEDIUM") {
                    // Reads up to 768 KiB more (possibly overshooting by one buffer), then
                    // publishes progress once.
                    var additionalLoaded: Long = 0
                    val additionalTarget = 768 * 1024L

                    // 预加载一部分额外数据
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        bytesRead += read
                        additionalLoaded += read
                        if (additionalLoaded >= additionalTarget) break
                    }

                    // 立即更新一次进度 - 确保至少有一次进度更新
                    if (contentLength > 0) {
                        val progress = (bytesRead.toFloat() / contentLength).coerceIn(0f, 1f)
                        progressMap[rawUrl] = progress
                        progressCallbacks[rawUrl]?.invoke(progress * 100)
                        lastProgressUpdateTime = System.currentTimeMillis()
                    }
                }

                // 根据视频类型调整加载速度
                val throttleTime = when (videoType) {
                    "SHORT" -> 0L     // 无限制加载，最大化下载速度
                    "MEDIUM" -> 2L    // 轻度限流
                    else -> 5L        // 轻度限流
                }

                // 计算目标加载量
                val targetLoadBytes = when (videoType) {
                    "SHORT" -> contentLength  // 加载全部
                    "MEDIUM" -> minOf((contentLength * 0.5).toLong(), 10 * 1024 * 1024L)   // 加载50%
                    else -> minOf((contentLength * 0.3).toLong(), 10 * 1024 * 1024L)       // 加载30%
                }

                // 主循环加载剩余部分
                while (inputStream.read(buffer).also { read = it } != -1) {
                    bytesRead += read

                    // 检查是否达到目标加载量
                    if (bytesRead >= targetLoadBytes) {
                        break
                    }

                    // 计算进度
                    if (contentLength > 0) {
                        val progress = (bytesRead.toFloat() / contentLength).coerceIn(0f, 1f)

                        // 降低进度更新频率，减少UI线程压力
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastProgressUpdateTime > 100) {
                            progressMap[rawUrl] = progress
                            progressCallbacks[rawUrl]?.invoke(progress * 100)
                            lastProgressUpdateTime = currentTime
                        }

                        // 限流控制
                        if (throttleTime > 0 && bytesRead % (2 * 1024 * 1024) < bufferSize) {
                            Thread.sleep(throttleTime)
                        }
                    }
                }

                inputStream.close()
                connection.disconnect()

                // 标记继续加载完成
                if (contentLength > 0) {
                    val finalProgress = (bytesRead.toFloat() / contentLength).coerceIn(0f, 1f)
                    progressMap[rawUrl] = finalProgress
                    progressCallbacks[rawUrl]?.invoke(finalProgress * 100)

                    // 如果已经加载足够多，认为是完全预加载
                    if (finalProgress > 0.95f) {
                        onPreloadComplete(rawUrl)
                    }
                } else {
                    // 无法知道总大小时，标记为完成以避免无休止加载
                    onPreloadComplete(rawUrl)
                }

            } catch (e: Exception) {
                Log.e("PreloadManager", "Error in background loading for $rawUrl", e)
                // 出现错误也不影响已经加载的内容，至少初始加载可以正常播放
                val currentProgress = progressMap[rawUrl] ?: 0f
                // Raises progress only when it is below 0.5, so a value that is already higher is
                // kept.
                if (currentProgress < 0.5f) {
                    // 至少设置一个合理的进度值
                    progressMap[rawUrl] = if (videoType == "SHORT") 0.3f else
                        if (videoType == "MEDIUM") 0.7f else 0.5f
                }
            } finally {
                connection?.disconnect()
            }
        }
    }

    /**
     * 预加载视频：先加载初始数据，再启动后台继续加载
     */
    private fun preloadVideo(rawUrl: String) {
        var connection: HttpURLConnection? = null
        try {
            // 通过代理服务器URL访问
            val proxyUrl = proxyCacheServer.getProxyUrl(rawUrl)
            // 已完整缓存时代理直接给出本地文件地址
            if (proxyUrl.startsWith("file:")) return onPreloadComplete(rawUrl)

            // 获取内容大小
            val headConnection = URL(proxyUrl).openConnection() as HttpURLConnection
            headConnection.requestMethod = "HEAD"
            headConnection.connectTimeout = 800
            headConnection.readTimeout = 800

            val contentLength = headConnection.contentLength.toLong()
            headConnection.disconnect()

            // 根据内容大小判断视频类型
            val estimatedDuration = (contentLength / (192 * 1024.0)).toInt() // 假设每秒约192KB
            val videoType = when {
                estimatedDuration < 60 -> "SHORT" // 短视频 (小于1分钟)
                estimatedDuration < 120 -> "MEDIUM" // 中等视频 (1-2分钟)
                else -> "LONG" // 长视频 (大于2分钟)
            }

            // 根据视频类型调整初始加载大小
            val initialLoadSize = when (videoType) {
                "SHORT" -> 512 * 1024L    //512KB
                "MEDIUM" -> 320 * 1024L  // 320KB
                else -> 256 * 1024L   //256KB 
            }

            // 初始快速加载 - 仅加载足够秒开的数据
            connection = URL(proxyUrl).openConnection() as HttpURLConnection
            connection.connectTimeout = 1500
            connection.readTimeout = 1500
            connection.setRequestProperty("Range", "bytes=0-${initialLoadSize - 1}")

            val inputStream = connection.inputStream
            val buffer = ByteArray(65536) // 使用更大的缓冲区以提高读取效率
            var bytesRead: Long = 0
            var read: Int

            while (inputStream.read(buffer).also { read = it } != -1) {
                bytesRead += read
                if (bytesRead >= initialLoadSize) break
            }

            inputStream.close()
            connection.disconnect()

            // 根据视频类型设置初始进度
            val initialProgress = when (videoType) {
                "SHORT" -> 0.65f // 短视频已足够小，预加载效果好
                "MEDIUM" -> 0.45f // 中等视频
                else -> 0.25f // 长视频，预加载效果小
            }

            // A fixed value per type, set before the background continuation is submitted on the
            // pool.
            progressMap[rawUrl] = initialProgress

            // 启动后台继续加载
            startBackgroundLoad(rawUrl, initialLoadSize, contentLength, videoType)

        } catch (e: Exception) {
            // Errors anywhere here, including the HEAD request, leave 0.1f, and no background load
            // is started.
            Log.e("PreloadManager", "Error preloading $rawUrl", e)
            // 出错时也提供一个触发加载的默认进度
            progressMap[rawUrl] = 0.1f
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * 设置预加载完成回调
     */
    fun setPreloadCompleteCallback(url: String, callback: () -> Unit) {
        // Replaces any earlier callback for the URL; it fires only on a later completion, never
        // for a URL that is already complete.
        completeCallbacks[url] = callback
    }

    /**
     * 预加载信息类
     */
    private data class PreloadInfo(
        val position: Int,
        val priority: Int,
        val timestamp: Long = System.currentTimeMillis()
    )

    /**
     * 预加载任务类
     */
    private data class PreloadTask(val url: String, val position: Int, val priority: Int)


}
