/*
 * Stores app settings, cached API responses and video-cache bookkeeping in MMKV key-value stores,
 * mostly the "cache" instance, plus "social_post", "social2" and "social_recommend", and the
 * default store behind MMKVUtil, where entries are keyed by API path. Most setters take an
 * already-serialized JSON string and most getters parse it back with Gson through a TypeToken, so
 * a setter's string must match the type its getter expects. Collections such as the video status
 * and timestamp maps or the local progress map are updated by reading the whole JSON value,
 * changing it and writing it back. Video files live under externalCacheDir/video-cache, named by
 * calculateMd5 of their URL; clearOldVideos picks URLs by stored timestamp and hands each to
 * deleteVideoFromCache, which removes the file and both map entries. setRouterData seeds the
 * stored route pair from STANDBY_CONFIGURL only when no route has been chosen, and clearRoute
 * resets that state.
 */
package com.privetia.app.utils

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jsj.library.ext.Gson.gson
import com.jsj.library.ext.toJson
import com.jsj.library.util.LogUtil
import com.jsj.library.util.MMKVUtil
import com.privetia.app.model.AdvertConfig
import com.privetia.app.model.ApiResponse
import com.privetia.app.model.AppConfigBean
import com.privetia.app.model.Check
import com.privetia.app.model.CollectBean
import com.privetia.app.model.DomainBean
import com.privetia.app.model.HomeIndexLabelBean
import com.privetia.app.model.HomeRecomdBean
import com.privetia.app.model.LocalProgress
import com.privetia.app.model.MuteByTag
import com.privetia.app.model.NoticeData
import com.privetia.app.model.PlayHistoryBean
import com.privetia.app.model.RankingItemBean
import com.privetia.app.model.ScreenBean
import com.privetia.app.model.SearchRankingBean
import com.privetia.app.model.UrlBean
import com.privetia.app.model.UserInfoBean
import com.privetia.app.model.VideoDetailBean
import com.privetia.app.model.social.SocialPostBean
import com.privetia.app.ui.vodownload.VideoTaskItem2
import com.privetia.app.utils.config.STANDBY_CONFIGURL
import com.tencent.mmkv.MMKV
import java.io.File
import java.security.MessageDigest

/**
 * A singleton with no fields of its own: every method opens its MMKV instance by ID on each call,
 * so all state lives in MMKV and survives restarts.
 */
object CacheUtil {
    // 首页
    fun getHomeLabel(): ArrayList<HomeIndexLabelBean> {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        var cacheString = mmkv.decodeString("home_label")
        if (cacheString.isNullOrEmpty()) {
            // Fallback used when nothing non-empty is stored: five home tabs with type_id 0, 1, 2,
            // 4 and 3, in that display order.
            cacheString = "[{\"type_id\":0,\"type_name\":\"推荐\"},{\"type_id\":1,\"type_name\":\"电影\"},{\"type_id\":2,\"type_name\":\"连续剧\"},{\"type_id\":4,\"type_name\":\"动漫\"},{\"type_id\":3,\"type_name\":\"综艺及纪录片\"}]"
        }
        // Not wrapped in try, so a stored string that is not a JSON array of HomeIndexLabelBean
        // throws to the caller.
        return Gson().fromJson(
            cacheString,
            object : TypeToken<ArrayList<HomeIndexLabelBean>>() {}.type
        )
    }

    fun saveLatestNoticeHas(value: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("latest_notice", value)
    }

    fun getHasLatestNotice(): String {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Returns "" when the key was never written.
        return mmkv.decodeString("latest_notice") ?: ""
    }

    fun setHomeLabel(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Stored verbatim; getHomeLabel parses it later, so it must be a JSON array of
        // HomeIndexLabelBean objects.
        mmkv.encode("home_label", data)
    }

    fun getPreloadPointMall(): String {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // The default "" and the elvis both make an absent key come back as "".
        return mmkv.decodeString("pMall", "") ?: ""
    }

    fun setPreloadPointMall(pointMallString: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("pMall", pointMallString)
    }


    //社交缓存
    fun setSocialCache(
        key: String,
        data: SocialPostBean
    ) {
        // Entries in this instance are keyed by caller-chosen strings; getSocialCache and
        // clearSocialCache read and remove in the same instance.
        val mmkv: MMKV = MMKV.mmkvWithID("social_post")
        try {
            // Removing first means that if serialization below throws, the key stays empty and
            // getSocialCache returns null instead of an older post list.
            mmkv.remove(key)
            // The bean is wrapped in an ApiResponse with constant arguments so the stored JSON
            // parses back with the same ApiResponse<SocialPostBean> TypeToken the getters use.
            val socialPostBean = ApiResponse<SocialPostBean>(true, 0, "Success", "", data, "")
            val cacheData = Gson().toJson(socialPostBean)

            mmkv.encode(key, cacheData)
            LogUtil.i("CacheUtil", "Cache data::" + cacheData)
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error saving social cache: ${e.message}")
        }
    }

    fun setSocialCache2(
        key: String,
        data: SocialPostBean
    ) {
        // Unlike setSocialCache there is no remove first, so a failure here leaves any earlier
        // value under the key in place.
        val mmkv: MMKV = MMKV.mmkvWithID("social2")
        try {
            val socialPostBean = ApiResponse<SocialPostBean>(true, 0, "Success", "", data, "")
            val cacheData = Gson().toJson(socialPostBean)

            mmkv.encode(key, cacheData)
            LogUtil.i("CacheUtil", "Cache data::" + cacheData)
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error saving social cache: ${e.message}")
        }
    }

    fun setSocialRecommendCache(
        data: SocialPostBean
    ) {
        val mmkv: MMKV = MMKV.mmkvWithID("social_recommend")
        try {
            val socialPostBean = ApiResponse<SocialPostBean>(true, 0, "Success", "", data, "")
            val cacheData = Gson().toJson(socialPostBean)

            // The key is a fixed API path; getSocialRecommendCache reads the same path from the
            // same instance, so both must change together.
            mmkv.encode("/api/v1/post/recommend/list", cacheData)
            LogUtil.i("CacheUtil", "Cache social_recommend data::" + cacheData)
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error saving social_recommend cache: ${e.message}")
        }
    }

    fun getSocialRecommendCache(): ApiResponse<SocialPostBean>? {
        val mmkv: MMKV = MMKV.mmkvWithID("social_recommend")
        val cacheData = mmkv.decodeString("/api/v1/post/recommend/list")
        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty value both
        // give null.
        if (TextUtils.isEmpty(cacheData)) {
            return null
        }
        return try {
            Gson().fromJson(cacheData, object : TypeToken<ApiResponse<SocialPostBean>>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error retrieving or parsing social_recommend cache: ${e.message}")
            // A stored value that no longer matches the type is logged and treated as absent.
            null
        }
    }

    fun setSocialSetting(isOpen: Boolean) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("social_setting", isOpen)
    }

    fun getSocialSetting(): Boolean {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Defaults to false when never set.
        return mmkv.decodeBool("social_setting", false)
    }

    /**
     * Reads only "social_post"; entries written by setSocialCache2 live in "social2" and are read
     * by getSocialCache2.
     */
    fun getSocialCache(key: String): ApiResponse<SocialPostBean>? {
        val mmkv: MMKV = MMKV.mmkvWithID("social_post")
        val cacheData = mmkv.decodeString(key)
        if (TextUtils.isEmpty(cacheData)) {
            return null
        }
        return try {
            Gson().fromJson(cacheData, object : TypeToken<ApiResponse<SocialPostBean>>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error retrieving or parsing social cache: ${e.message}")
            null
        }
    }

    fun getSocialCache2(key: String): ApiResponse<SocialPostBean>? {
        val mmkv: MMKV = MMKV.mmkvWithID("social2")
        val cacheData = mmkv.decodeString(key)
        if (TextUtils.isEmpty(cacheData)) {
            return null
        }
        return try {
            Gson().fromJson(cacheData, object : TypeToken<ApiResponse<SocialPostBean>>() {}.type)
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error retrieving or parsing social cache: ${e.message}")
            null
        }
    }

    fun clearSocialCache(key: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("social_post")
        // Removes from "social_post" only; "social2" and "social_recommend" entries are untouched.
        mmkv.remove(key)
    }

    fun getSocialLatestCache(): ApiResponse<SocialPostBean>? {
        // Read from the MMKVUtil default store under the API path, not from the "social_post"
        // instance, so setSocialCache never feeds this getter.
        val cacheData = MMKVUtil.getString("/api/v1/post/list")
        LogUtil.d("cacheData>>> $cacheData")
        if (TextUtils.isEmpty(cacheData)) {
            return null
        }
        return try {
            Gson().fromJson(cacheData, object : TypeToken<ApiResponse<SocialPostBean>>() {}.type)
        } catch (e: Exception) {
            // Parse errors are returned as null without logging.
            null
        }
    }

    /**
     * Map from video URL to true when that video is fully cached; stored as one JSON object under
     * "video_cache_status".
     */
    fun getVideoCacheStatus(): MutableMap<String, Boolean> {
        val mmkv = MMKV.mmkvWithID("cache")
        val cacheData = mmkv.decodeString("video_cache_status")
        if (TextUtils.isEmpty(cacheData)) {
            // Missing or empty data gives a fresh empty map, so callers can modify and re-encode
            // the result.
            return mutableMapOf()
        }
        return try {
            val type = object : TypeToken<MutableMap<String, Boolean>>() {}.type
            Gson().fromJson(cacheData, type)
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error getting video cache status: ${e.message}")
            mutableMapOf()
        }
    }

    fun isVideoFullyCached(videoUrl: String): Boolean {
        // True only for an entry stored as true; a missing URL or a false entry both give false.
        return getVideoCacheStatus()[videoUrl] == true
    }

    fun getCacheStatistics(): Triple<Int, Int, Long> {
        // Returns (fully cached count, total tracked URLs, estimated bytes); the size is a fixed
        // per-video estimate, not a measurement of disk usage, which getActualCacheSize provides.
        val cacheStatus = getVideoCacheStatus()
        
        // Count fully cached videos
        val fullyCachedCount = if (cacheStatus.isEmpty()) 0 else cacheStatus.count { it.value }
        
        // Estimate cache size
        val estimatedSize = fullyCachedCount * 15000000L // Rough estimate: 15MB per video
        
        // For total tracked videos
        val totalTracked = cacheStatus.size
        
        // Example: status {a:true, b:false, c:true} gives fullyCachedCount 2, totalTracked 3 and
        // estimatedSize 2 × 15000000 = 30000000.
        return Triple(fullyCachedCount, totalTracked, estimatedSize)
    }

    // 获取所有视频缓存时间戳
    fun getVideoCacheTimestamps(): MutableMap<String, Long> {
        // Map from video URL to a millisecond timestamp under "video_cache_timestamps";
        // clearOldVideos compares these with System.currentTimeMillis().
        val mmkv = MMKV.mmkvWithID("cache")
        val cacheData = mmkv.decodeString("video_cache_timestamps")
        if (TextUtils.isEmpty(cacheData)) {
            return mutableMapOf()
        }
        return try {
            val type = object : TypeToken<MutableMap<String, Long>>() {}.type
            Gson().fromJson(cacheData, type)
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error getting video cache timestamps: ${e.message}")
            mutableMapOf()
        }
    }
    
    // 从缓存中删除视频
    fun deleteVideoFromCache(context: Context, videoUrl: String) {
        try {
            // File with a directory parent and a child name, so the path is
            // <externalCacheDir>/video-cache.
            val cacheDir = File(context.externalCacheDir, "video-cache")
            // With no cache directory there is no file to delete, but the status and timestamp
            // entries are still removed.
            
            // 获取MD5哈希值以找到缓存文件
            val hash = calculateMd5(videoUrl)
            // The file name is calculateMd5(videoUrl), so any change to calculateMd5 changes which
            // file this finds for a URL.
            val videoFile = File(cacheDir, hash)
            
            if (videoFile.exists()) {
                // The result of delete is not checked; the map entries below are removed whether
                // or not the file went away.
                videoFile.delete()
            }
            
            // 清除该URL的缓存状态
            clearVideoCache(videoUrl)
            val mmkv = MMKV.mmkvWithID("cache")
            val timestamps = getVideoCacheTimestamps()
            timestamps.remove(videoUrl) // 删除时间戳
            // The whole timestamp map is re-serialized and written back without this URL.
            mmkv.encode("video_cache_timestamps", Gson().toJson(timestamps))
            
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error deleting cache file: ${e.message}")
        }
    }
    
    // 清除指定视频缓存状态
    fun clearVideoCache(videoUrl: String) {
        // Touches only the status map; the video file and its timestamp stay, unlike
        // deleteVideoFromCache.
        val mmkv = MMKV.mmkvWithID("cache")
        val cacheStatus = getVideoCacheStatus()
        cacheStatus.remove(videoUrl)
        mmkv.encode("video_cache_status", Gson().toJson(cacheStatus))
    }
    
    // 清除所有视频缓存
    fun clearAllVideosFromCache(context: Context) {
        try {
            val cacheDir = File(context.externalCacheDir, "video-cache")
            
            // 删除目录中的所有文件
            cacheDir.listFiles()?.forEach { it.delete() }
            
            // 清空MMKV缓存状态
            val mmkv = MMKV.mmkvWithID("cache")
            // Only the status key is removed; timestamps remain, so a later clearOldVideos can
            // still pass those URLs to deleteVideoFromCache, which then finds no file and just
            // drops their entries.
            mmkv.remove("video_cache_status")
            
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error clearing video cache: ${e.message}")
        }
    }

    // 统计视频缓存目录中文件的实际大小
    fun getActualCacheSize(context: Context): Long {
        return try {
            val cacheDir = File(context.externalCacheDir, "video-cache")
            // A missing directory counts as size 0 without listing.
            if (!cacheDir.exists()) return 0L

            var totalSize = 0L
            // Sums the lengths of direct children only; nested files are not counted.
            cacheDir.listFiles()?.forEach { totalSize += it.length() }
            totalSize
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error calculating cache size: ${e.message}")
            0L
        }
    }

    // 清除超过一个月的视频缓存
    fun clearOldVideos(context: Context) {
        try {
            val timestamps = getVideoCacheTimestamps()
            // Timestamps are compared in milliseconds with System.currentTimeMillis().
            val currentTime = System.currentTimeMillis()
            
            // 一个月的毫秒数 = 30天 * 24小时 * 60分钟 * 60秒 * 1000毫秒
            val monthInMs = 30L * 24 * 60 * 60 * 1000
            
            // Strictly greater than 30 days (2,592,000,000 ms): an entry 31 days old has an age of
            // 2,678,400,000 ms and expires, one exactly 30 days old stays.
            val expiredUrls = timestamps.filter { (_, timestamp) ->
                (currentTime - timestamp) > monthInMs
            }
            
            // filter produced a separate map, so deleteVideoFromCache rewriting the stored
            // timestamps does not change the collection being iterated; each URL costs one read
            // and write of both maps.
            if (expiredUrls.isNotEmpty()) {
                // 删除每个过期视频
                expiredUrls.keys.forEach { url ->
                    deleteVideoFromCache(context, url)
                }
            }
        } catch (e: Exception) {
            LogUtil.e("CacheUtil", "Error clearing old videos: ${e.message}")
        }
    }
    
    // MD5计算函数
    fun calculateMd5(url: String): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            // toByteArray encodes the URL as UTF-8 before hashing.
            val digest = md.digest(url.toByteArray())
            // %02x on each Byte yields two lowercase hex digits, so the name is 32 hex characters.
            digest.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // If the MD5 digest is unavailable, the name falls back to the decimal
            // String.hashCode, which may start with a minus sign and does not match MD5-named
            // files.
            url.hashCode().toString()
        }
    }

    //公告列表
    fun setNoticeList(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("notice_data", data)
    }

    fun getNoticeList(): ArrayList<NoticeData> {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Stored as a JSON array of NoticeData written by setNoticeList.
        val profileStr = mmkv.decodeString("notice_data")
        return try {
            Gson().fromJson<ArrayList<NoticeData>>(
                profileStr,
                object : TypeToken<ArrayList<NoticeData>>() {}.type
            )
        } catch (e: Exception) {
            // Any parse failure yields an empty list.
            ArrayList<NoticeData>()
        }
    }

    //设置
    fun setSearchHistory(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Kept as a JSON array of strings; getSearchHistory parses it back.
        mmkv.encode("search_history_new", data)
    }

    fun getSearchHistory(): ArrayList<String> {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        val profileStr = mmkv.decodeString("search_history_new")
        if (TextUtils.isEmpty(profileStr)) {
            return ArrayList()
        }
        // Not wrapped in try, so malformed stored data throws to the caller.
        return Gson().fromJson(
            profileStr,
            object : TypeToken<ArrayList<String>>() {}.type
        )
    }

    fun setPIP(isOpen: Boolean) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("pip", isOpen)
    }

    fun getPIP(): Boolean {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Defaults to true when never set.
        return mmkv.decodeBool("pip", true)
    }

    fun setAccelerate(isAccelerate: Boolean) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("hAccelerate", isAccelerate)
    }

    fun getAccelerate(): Boolean {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Defaults to false when never set.
        return mmkv.decodeBool("hAccelerate", false)
    }

    fun setAutoPlay(isOpen: Boolean) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("auto_play", isOpen)
    }

    fun getAutoPlay(): Boolean {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Defaults to true when never set.
        return mmkv.decodeBool("auto_play", true)
    }


    //分享及联系我们
    fun setContactUsInfo(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("contactus_Info", data)
    }

    fun getContactUsInfo(): String? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Passes "" as default, so a never-set key gives "" rather than null despite the nullable
        // return type.
        return mmkv.decodeString("contactus_Info", "")
    }

    fun setShareInfo(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("share_Info", data)
    }

    fun getShareInfo(): String? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Same default as getContactUsInfo: "" when never set.
        return mmkv.decodeString("share_Info", "")
    }


    //------------------------------------------------------------------------------------------------//

    //获取排名列表
    fun getRankType(): ArrayList<ScreenBean> {
        val mmkv = MMKV.mmkvWithID("cache")
        var cacheString = mmkv.decodeString("rank_type")
        if (TextUtils.isEmpty(cacheString)) {
            // Fallback filter options when nothing is stored: entries with type_id 1, 2, 3, 4 and
            // 124, each with area, lang, class and year option lists.
            cacheString =
                "[{\"area\":[\"全部\",\"大陆\",\"香港\",\"台湾\",\"美国\",\"日本\",\"韩国\",\"英国\",\"法国\",\"德国\",\"印度\",\"泰国\",\"丹麦\",\"瑞典\",\"巴西\",\"加拿大\",\"俄罗斯\",\"意大利\",\"比利时\",\"爱尔兰\",\"西班牙\",\"澳大利亚\"],\"lang\":[\"全部\",\"英语\",\"法语\",\"国语\",\"粤语\",\"日语\",\"韩语\",\"泰语\",\"德语\",\"俄语\",\"闽南语\",\"丹麦语\",\"波兰语\",\"瑞典语\",\"印地语\",\"挪威语\",\"意大利语\",\"西班牙语\"],\"class\":[\"全部\",\"Netflix\",\"剧情\",\"科幻\",\"动作\",\"喜剧\",\"爱情\",\"冒险\",\"儿童\",\"歌舞\",\"音乐\",\"奇幻\",\"动画\",\"恐怖\",\"惊悚\",\"战争\",\"传记\",\"纪录\",\"犯罪\",\"悬疑\",\"西部\",\"灾难\",\"古装\",\"武侠\",\"家庭\",\"短片\",\"校园\",\"文艺\",\"运动\",\"青春\",\"同性\",\"励志\",\"历史\"],\"type_name\":\"电影\",\"type_id\":1,\"year\":[\"全部\",\"2022\",\"2021\",\"2020\",\"2019\",\"2018\",\"2017\",\"2016\",\"2015\",\"2014\",\"2013\",\"2012\",\"2011\",\"2010\",\"2009\",\"2008\",\"2007\"]},{\"area\":[\"全部\",\"大陆\",\"香港\",\"韩国\",\"美国\",\"日本\",\"法国\",\"英国\",\"德国\",\"台湾\",\"泰国\",\"印度\",\"其他\"],\"lang\":[\"全部\"],\"class\":[\"全部\",\"Netflix\",\"古装\",\"言情\",\"武侠\",\"偶像\",\"家庭\",\"青春\",\"都市\",\"喜剧\",\"战争\",\"军旅\",\"谍战\",\"悬疑\",\"罪案\",\"穿越\",\"宫廷\"],\"type_name\":\"连续剧\",\"type_id\":2,\"year\":[\"全部\",\"2022\",\"2021\",\"2020\",\"2019\",\"2018\",\"2017\",\"2016\",\"2015\",\"2014\",\"2013\",\"2012\",\"2011\",\"2010\",\"2009\",\"2008\",\"2007\"]},{\"area\":[\"全部\",\"大陆\",\"韩国\",\"香港\",\"台湾\",\"美国\",\"其它\"],\"lang\":[\"全部\",\"国语\",\"英语\",\"粤语\",\"闽南语\",\"韩语\",\"日语\",\"其它\"],\"class\":[\"全部\",\"YouTube\",\"脱口秀\",\"真人秀\",\"选秀\",\"八卦\",\"访谈\",\"情感\",\"生活\",\"晚会\",\"搞笑\",\"音乐\",\"时尚\",\"游戏\",\"少儿\",\"体育\",\"纪实\",\"科教\",\"曲艺\",\"歌舞\",\"财经\",\"汽车\",\"播报\",\"其他\"],\"type_name\":\"综艺及纪录片\",\"type_id\":3,\"year\":[\"全部\",\"2022\",\"2021\",\"2020\",\"2019\",\"2018\",\"2017\",\"2016\",\"2015\",\"2014\",\"2013\",\"2012\",\"2011\",\"2010\",\"2009\",\"2008\",\"2007\",\"2006\",\"2005\",\"2004\",\"2003\",\"2002\",\"2001\",\"2000\",\"1999\"]},{\"area\":[\"全部\",\"大陆\",\"日本\",\"欧美\",\"其他\"],\"lang\":[\"全部\",\"国语\",\"英语\",\"粤语\",\"闽南语\",\"韩语\",\"日语\",\"其它\"],\"class\":[\"全部\",\"Netflix\",\"热血\",\"科幻\",\"美少女\",\"魔幻\",\"经典\",\"励志\",\"少儿\",\"冒险\",\"搞笑\",\"推理\",\"恋爱\",\"治愈\",\"幻想\",\"校园\",\"动物\",\"机战\",\"亲子\",\"儿歌\",\"运动\",\"悬疑\",\"怪物\",\"战争\",\"益智\",\"青春\",\"童话\",\"竞技\",\"动作\",\"社会\",\"友情\",\"真人版\",\"电影版\",\"OVA版\",\"TV版\",\"新番动画\",\"完结动画\"],\"type_name\":\"动漫\",\"type_id\":4,\"year\":[\"全部\",\"2022\",\"2021\",\"2020\",\"2019\",\"2018\",\"2017\",\"2016\",\"2015\",\"2014\",\"2013\",\"2012\",\"2011\",\"2010\",\"2009\",\"2008\",\"2007\",\"2006\",\"2005\",\"2004\"]},{\"area\":[\"全部\"],\"lang\":[\"全部\"],\"class\":[\"全部\"],\"type_name\":\"福利\",\"type_id\":124,\"year\":[\"全部\"]}]"
        }
        // Parsed without try; a malformed stored value throws.
        return Gson().fromJson(cacheString, object : TypeToken<ArrayList<ScreenBean>>() {}.type)
    }

    fun setRankType(data: String) {
        val mmkv = MMKV.mmkvWithID("cache")
        mmkv.encode("rank_type", data)
    }

    fun getSearchRec(): ArrayList<SearchRankingBean> {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        val profileStr = mmkv.decodeString("search_Ranking")
        if (TextUtils.isEmpty(profileStr)) {
            return ArrayList()
        }
        // Missing data gives an empty list; malformed data throws from Gson.
        return Gson().fromJson(
            profileStr,
            object : TypeToken<ArrayList<SearchRankingBean>>() {}.type
        )
    }

    fun setSearchRec(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("search_Ranking", data)

    }

    fun getSearchHotKey(): ArrayList<RankingItemBean> {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        val profileStr = mmkv.decodeString("search_hot_key")
        if (TextUtils.isEmpty(profileStr)) {
            return ArrayList()
        }
        // Same behaviour as getSearchRec: empty list when absent, exception when malformed.
        return Gson().fromJson(profileStr, object : TypeToken<ArrayList<RankingItemBean>>() {}.type)
    }

    fun setSearchHotKey(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("search_hot_key", data)
    }

    fun getPlayHistory(): ArrayList<VideoDetailBean> {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        val profileStr = mmkv.decodeString("play_history_new")
        if (TextUtils.isEmpty(profileStr)) {
            return ArrayList()
        }
        // Parsed without try; a malformed play history throws.
        return Gson().fromJson(
            profileStr,
            object : TypeToken<ArrayList<VideoDetailBean>>() {}.type
        )
    }

    fun setPlayHistory(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("play_history_new", data)
    }

    /**
     * Reads the response cached by MMKVUtil under the collection list API path.
     */
    fun getCollectionCache(): ApiResponse<CollectBean>? {
        val cacheData = MMKVUtil.getString("/api/v1/user/movie_collect/list")
        if (TextUtils.isEmpty(cacheData)) {
            // No cached data gives a non-null failure response with a null payload, while a parse
            // failure gives null, so callers can tell the two apart.
            return ApiResponse<CollectBean>(false, -1, "error", "error", null, "")
        }
        return try {
            Gson().fromJson(
                cacheData,
                object : TypeToken<ApiResponse<CollectBean>>() {}.type
            )
        } catch (e: Exception) {
            null
        }
    }

    fun getHistoryCache(typeId: String?): ApiResponse<Array<PlayHistoryBean>>? {
        // typeId is interpolated into the key: "1" gives
        // "/api/v1/user/playback/list?is_short_series=1", and null gives "...=null".
        val endpoint = "/api/v1/user/playback/list?is_short_series=$typeId"

        val cacheData = MMKVUtil.getString(endpoint)
        if (TextUtils.isEmpty(cacheData)) {
            // Same convention as getCollectionCache: absent data gives a failure response, a parse
            // error gives null.
            return ApiResponse<Array<PlayHistoryBean>>(false, -1, "error", "error", null, "")
        }
        return try {
            Gson().fromJson(
                cacheData,
                object : TypeToken<ApiResponse<Array<PlayHistoryBean>>>() {}.type
            )
        } catch (e: Exception) {
            null
        }
    }

    fun getHomeRecommdCache(): ApiResponse<Array<HomeRecomdBean>>? {
        val cacheData = MMKVUtil.getString("/api/v1/movie/index_recommend")
        // The failure response here carries emptyArray() as its payload instead of null, so
        // callers can iterate it without a null check.
        if (TextUtils.isEmpty(cacheData)) return ApiResponse<Array<HomeRecomdBean>>(
            false,
            -1,
            "error",
            "error",
            emptyArray(),
            ""
        )
        return try {
            Gson().fromJson(
                cacheData,
                object : TypeToken<ApiResponse<Array<HomeRecomdBean>>>() {}.type
            )
        } catch (e: Exception) {
            null
        }
    }

    fun getAdvertCache(): ApiResponse<AdvertConfig>? {
        val cacheData = MMKVUtil.getString("/api/v1/advert/config")

        // Absent data and unparsable data both give null here.
        if (TextUtils.isEmpty(cacheData)) return null
        return try {
            Gson().fromJson(
                cacheData,
                object : TypeToken<ApiResponse<AdvertConfig>>() {}.type
            )
        } catch (e: Exception) {
            null
        }
    }

    fun getAppConfigCache(): ApiResponse<AppConfigBean>? {
        val cacheData = MMKVUtil.getString("/api/v1/app/config")
        // Absent data and unparsable data both give null.
        if (TextUtils.isEmpty(cacheData)) return null
        return try {
            Gson().fromJson(
                cacheData,
                object : TypeToken<ApiResponse<AppConfigBean>>() {}.type
            )
        } catch (e: Exception) {
            null
        }
    }

    //------------------------------------------------------------------------------------------------//
    fun setInitDownloadComplete(data: Boolean) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Kept under "initialDown"; isInitialDownload reads the same key.
        mmkv.encode("initialDown", data)
    }

    fun isInitialDownload(): Boolean {

        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // decodeBool with no default returns false when the key was never set.
        return mmkv.decodeBool("initialDown")
    }


    fun setPlayResourceList(key: String, data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // The caller's key is appended directly to the prefix: key "42" is stored as
        // "playresource42".
        mmkv.encode("playresource$key", data)
    }

    fun getPlayResourceList(key: String): String? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Returns "" when nothing is stored for this key.
        return mmkv.decodeString("playresource$key", "")
    }

    fun setLocalPlayHistory(key: String, process: Int) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // One Int per key, stored under "local_play_history" followed by the key.
        mmkv.encode("local_play_history$key", process)
    }

    fun getLocalPlayHistory(key: String): Int? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Returns 0 for a key never written, so 0 cannot be told apart from a missing entry.
        return mmkv.decodeInt("local_play_history$key", 0)
    }

    fun cleanLocalProgressMap(key: String) {
        // Reads the whole progress map; only when the key exists is the map re-serialized and
        // written back through setLocalPlayProgress.
        val data = getLocalProgressMap()
        if (data.containsKey(key)) {
            data.remove(key) // 移除指定的 key
            setLocalPlayProgress(data.toJson()) // 更新数据
            LogUtil.d("Successfully removed key: $key from local progress map")
        } else {
            LogUtil.d("Key: $key not found in local progress map")
        }
    }

    fun getLocalProgressMap(): MutableMap<String, LocalProgress> {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        val profileString = mmkv.decodeString("local_progress")
        if (TextUtils.isEmpty(profileString)) {
            return mutableMapOf<String, LocalProgress>();
        }
        // Missing data gives an empty map; malformed data throws from Gson.
        return Gson().fromJson(
            profileString,
            object : TypeToken<MutableMap<String, LocalProgress>>() {}.type
        )
    }

    fun setLocalPlayProgress(localProgress: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Replaces the entire progress map; callers must pass the full JSON map, not a single
        // entry.
        mmkv.encode("local_progress", localProgress)
    }

    fun setFirstTimeUser(flag: Boolean) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("first_time", flag)
    }

    fun getFirstTimeUser(): Boolean? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Defaults to true, so a fresh install counts as a first-time user until
        // setFirstTimeUser(false).
        return mmkv.decodeBool("first_time", true)
    }

    fun getUserBean(): UserInfoBean? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        val str = mmkv.decodeString("userbean_new")

        if(TextUtils.isEmpty(str)){
            return  null;
        }
        try {
            // Any parse error is swallowed and the method falls through to return null.
            return Gson().fromJson(str, UserInfoBean::class.java)
        }catch (e:Exception){

        }
        return  null;
    }

    fun setUserBean(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("userbean_new", data)
    }

    fun getRoute(): ArrayList<DomainBean> {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        val profileStr = mmkv.decodeString("ttj_new_router")
        if (TextUtils.isEmpty(profileStr)) {
            return ArrayList()
        }
        // Missing data gives an empty list; malformed data throws.
        return Gson().fromJson(profileStr, object : TypeToken<ArrayList<DomainBean>>() {}.type)
    }

    fun setRoute(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // clearRoute writes an empty JSON list here.
        mmkv.encode("ttj_new_router", data)
    }

    fun getMapDownList(): MutableMap<String, VideoTaskItem2> {
        val mmkv = MMKV.mmkvWithID("cache")
        val cacheMap = mmkv.decodeString("map_downlist")
        if (TextUtils.isEmpty(cacheMap)) {
            return mutableMapOf()
        }
        // Map keyed by string to VideoTaskItem2; malformed data throws from Gson.
        return Gson().fromJson(
            cacheMap,
            object : TypeToken<MutableMap<String, VideoTaskItem2>>() {}.type
        )
    }

    fun setMapDownList(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("map_downlist", data)
    }

    fun getDownloadList2(): ArrayList<VideoTaskItem2> {
        val mmkv = MMKV.mmkvWithID("cache")
        val cacheMap = mmkv.decodeString("download_new2")
        if (TextUtils.isEmpty(cacheMap)) {
            return ArrayList()
        }
        // Reads "download_new2", the same key setDownloadList writes.
        return Gson().fromJson(
            cacheMap,
            object : TypeToken<ArrayList<VideoTaskItem2>>() {}.type
        )
    }

    fun setDownloadList(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("download_new2", data)
    }

    fun setCheckStatus(flag: Boolean) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("kill_app", flag)
    }

    fun getCheckStatus(): Boolean? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Defaults to false when never set.
        return mmkv.decodeBool("kill_app", false)
    }

    fun setRoutePair(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Holds one JSON-serialized Pair; getRouteList parses it back.
        mmkv.encode("ttj_route", data)
    }

    // 根据备用配置地址生成线路列表，未选线路时默认取第一条
    fun setRouterData() {
        val list = ArrayList<DomainBean>()
        // Builds one DomainBean per standby URL, numbered from 1 in list order; the list itself is
        // never stored by this method.
        STANDBY_CONFIGURL.forEachIndexed { index, url ->
            list.add(DomainBean("国内线路 ${index + 1}", url, 0L, Check.LOADING))
            println("what is this $url")
        }
        try {
            // Only the first standby entry is persisted, and only when the stored pair's first
            // value is empty, so an existing choice is kept.
            if (getRouteList().first.isEmpty()) {
                // An empty STANDBY_CONFIGURL makes list[0] throw IndexOutOfBoundsException, which
                // the catch below absorbs, leaving the stored pair unchanged.
                setRoutePair(Pair(list[0].urlName, list[0].url).toJson())
            }
        } catch (e: Exception) {
            e.toJson()
        }
    }

    fun clearRoute() {
        // Writes an empty route list and an empty pair, so the next setRouterData call will seed
        // the first standby entry again.
        val list = ArrayList<DomainBean>()
        setRoute(list.toJson())
        val route = Pair("", "")
        setRoutePair(route.toJson())
    }

    fun getRouteList(): Pair<String, String> {
        val mmkv = MMKV.mmkvWithID("cache")
        val cacheString = mmkv.decodeString("ttj_route")
        // A never-written or empty value gives ("", ""), the same value clearRoute stores.
        if (cacheString.isNullOrEmpty()) {
            return Pair("", "")
        }

        val pair = try {
            val type = object : TypeToken<Pair<String, String>>() {}.type
            // Parsed with the library's gson instance through a TypeToken; any failure falls back
            // to ("", "").
            gson.fromJson<Pair<String, String>>(cacheString, type)
        } catch (e: Exception) {
            e.printStackTrace()
            Pair("", "") // 默认值
        }
        return pair
    }

    //用戶上次弹出时间
    fun setLastPopupTime(time: Long) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("last_popup_time", time)
    }

    fun getLastPopupTime(): Long? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Defaults to 0 when no popup time was recorded.
        return mmkv.decodeLong("last_popup_time", 0)
    }

    fun setLocalGoodsH5(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        mmkv.encode("integral_goods_link", data)
    }

    fun getLocalGoodsH5(): String? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Returns "" when never set.
        return mmkv.decodeString("integral_goods_link", "")
    }

    fun setMuteByTab(value: String?) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // The value may be null; getMuteByTab treats a missing or empty value as null.
        mmkv.encode("mute_video", value)
    }

    fun getMuteByTab(): MuteByTag? {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        val cacheData = mmkv.decodeString("mute_video")
        if (TextUtils.isEmpty(cacheData)) {
            return null
        }
        // Parsed without try; malformed JSON throws to the caller.
        return gson.fromJson(
            cacheData,
            object : TypeToken<MuteByTag>() {}.type
        )
    }

    // 上次成功使用的线路配置（cacheLogic 保存的地址）
    fun getUserSelectBean(): UrlBean? {
        // Reads the MMKVUtil default store, not the "cache" instance; a missing or empty "url"
        // means no saved choice and yields null.
        val mainUrl = MMKVUtil.getString("url")
        if (mainUrl.isNullOrEmpty()) return null
        // The help and points-mall URLs default to "" when missing, so only the main URL decides
        // whether a bean is returned.
        return UrlBean(mainUrl, MMKVUtil.getString("help_url") ?: "", MMKVUtil.getString("points_mall_url") ?: "")
    }

    fun setAvatarList(data: String) {
        val mmkv: MMKV = MMKV.mmkvWithID("cache")
        // Written under "avatar_list" in the "cache" instance.
        mmkv.encode("avatar_list", data)
    }

    val appConfigCache: ApiResponse<AppConfigBean>? @JvmName("appConfigCacheValue") get() = getAppConfigCache()
    val homeRecommdCache: ApiResponse<Array<HomeRecomdBean>>? @JvmName("homeRecommdCacheValue") get() = getHomeRecommdCache()
    /**
     * Like the properties around it, this delegates to its getter function on every access, so it
     * also returns a new list each time.
     */
    val noticeList: ArrayList<NoticeData> @JvmName("noticeListValue") get() = getNoticeList()
    val playHistory: ArrayList<VideoDetailBean> @JvmName("playHistoryValue") get() = getPlayHistory()
    val homeLabel: ArrayList<HomeIndexLabelBean> @JvmName("homeLabelValue") get() = getHomeLabel()
    /**
     * Throws on malformed stored data exactly as getSearchHotKey does.
     */
    val searchHotKey: ArrayList<RankingItemBean> @JvmName("searchHotKeyValue") get() = getSearchHotKey()
}
