/*
 * Loads startup data from the server and either caches it or publishes it to observers. Each
 * public method builds an empty parameter map, passes it through getRequestMap to an api call and
 * hands the call to the request helpers along with success and error callbacks. App config is
 * stored in AppConfigModel and exposed through appConfigData or the two tab lists. Adverts pick a
 * random splash entry, persist its image and URL in MMKV, and preload one image per slot with
 * Glide. Server time sync stores the server timestamp together with a local elapsed-realtime
 * reading taken at the same moment.
 */
package com.privetia.app.viewmodel

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.ext.appContext
import com.jsj.library.ext.toJson
import com.jsj.library.network.AppException
import com.jsj.library.util.Constants
import com.jsj.library.util.MMKVUtil
import com.privetia.app.ext.request
import com.privetia.app.ext.requestAndCode
import com.privetia.app.model.AdvertBean
import com.privetia.app.model.AppConfigBean
import com.privetia.app.model.ServerTimeBean
import com.privetia.app.model.TabTitleBean
import com.privetia.app.network.api
import com.privetia.app.utils.CacheUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class InitialViewModel : BaseViewModel() {
    var serverTimeResult: MutableLiveData<ServerTimeBean> = MutableLiveData() // 服务器时间同步
    var appConfigData: MutableLiveData<AppConfigBean> = MutableLiveData()
    private val _tabList = MutableLiveData<List<TabTitleBean>>()
    /**
     * Read-only view of _tabList; only getTabList writes it, and only when explore is false.
     */
    val tabList: LiveData<List<TabTitleBean>> get() = _tabList // 分类与探索列表
    private val _exploreTabList = MutableLiveData<List<TabTitleBean>>()
    val exploreTabList: LiveData<List<TabTitleBean>> get() = _exploreTabList // 分类与探索列表

    /**
     * Both tab lists come from the same getAppConfig call; the explore flag only chooses which
     * list is published, and error is passed straight through to request.
     */
    fun getTabList(explore: Boolean = false, error: ((AppException) -> Unit) = {}) {
        val map = mutableMapOf<String, String>()
        request(
            {
                api.getAppConfig(getRequestMap(map))
            },
            {
                // The response is stored first, and the published list is then read back from
                // AppConfigModel rather than from the response itself.
                AppConfigModel.setAppConfig(it)
                if (explore) {
                    _exploreTabList.value = AppConfigModel.exploreTabList
                } else {
                    _tabList.value = AppConfigModel.tabList
                }
            },
            error,
            false,
            false
        )
    }

    /*请求 广告配置信息*/
    fun requestAdvertConfig(error: ((AppException) -> Unit) = {}) {
        val map = mutableMapOf<String, String>()
        request(
            {
                api.getAdvert(getRequestMap(map))
            },
            {
                AppConfigModel.setAdvertData(it)
                // A null or empty start list leaves the stored splash keys unchanged; otherwise
                // one entry is chosen at random, so with three entries each has a one-in-three
                // chance.
                if (!it.start.isNullOrEmpty()) {
                    val item = it.start.randomOrNull()
                    if (item != null) {
                        MMKVUtil.putString(Constants.KEY_SPLASHIMG, item.data.image)
                        MMKVUtil.putString(Constants.KEY_SPLASHURL, item.data.url)
                        preloadAdvertImage(item)
                    } else {
                        MMKVUtil.putString(Constants.KEY_SPLASHIMG, "")
                        MMKVUtil.putString(Constants.KEY_SPLASHURL, "")
                    }
                }

                // 以下是预加载图片
                if (it.index_popup.isNotEmpty()) {
                    // Only the first entry of each slot is preloaded, and each isNotEmpty check
                    // keeps index 0 from failing on an empty list.
                    preloadAdvertImage(it.index_popup[0])
                }
                if (it.search_input_under.isNotEmpty()) {
                    preloadAdvertImage(it.search_input_under[0])
                }
                if (it.screen_index.isNotEmpty()) {
                    preloadAdvertImage(it.screen_index[0])
                }
                if (it.player_episode_up.isNotEmpty()) {
                    preloadAdvertImage(it.player_episode_up[0])
                }
                if (it.player_recommend_up.isNotEmpty()) {
                    preloadAdvertImage(it.player_recommend_up[0])
                }
                if (it.search_result_up.isNotEmpty()) {
                    preloadAdvertImage(it.search_result_up[0])
                }
                if (it.play_record_up.isNotEmpty()) {
                    preloadAdvertImage(it.play_record_up[0])
                }
                if (it.downloaded_up.isNotEmpty()) {
                    preloadAdvertImage(it.downloaded_up[0])
                }
                if (it.collect_up.isNotEmpty()) {
                    preloadAdvertImage(it.collect_up[0])
                }
                if (it.projection_up.isNotEmpty()) {
                    preloadAdvertImage(it.projection_up[0])
                }
                if (it.player_pause.isNotEmpty()) {
                    preloadAdvertImage(it.player_pause[0])
                }
                if (it.notice_up.isNotEmpty()) {
                    preloadAdvertImage(it.notice_up[0])
                }
                if (it.user_index.isNotEmpty()) {
                    preloadAdvertImage(it.user_index[0])
                }
            },
            onFailure = error
        )
    }

    /**
     * A null bean, null data or null image produces no request; otherwise Glide fetches the image
     * into its disk cache as a transformed resource without displaying it, using the application
     * context so the load is not tied to any screen's lifecycle.
     */
    private fun preloadAdvertImage(advertBean: AdvertBean?) {
        advertBean?.let { bean ->
            if (bean.data != null && bean.data.image != null) {
                Glide.with(appContext)
                    .load(bean.data.image)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .preload()
            }
        }
    }

    /** 请求App配置*/
    fun requestAppConfig(error: (AppException) -> Unit = {}) {
        val map = mutableMapOf<String, String>()
        request(
            {
                // Same endpoint as getTabList, but here the whole config is published through
                // appConfigData.
                api.getAppConfig(getRequestMap(map))
            },
            {
                AppConfigModel.setAppConfig(it)
                appConfigData.value = it
                // The about section is cached as JSON through CacheUtil.
                CacheUtil.setContactUsInfo(it.about.toJson())
            },
            error,
            false,
            false
        )
    }

    /*请求 搜索排行榜数据*/
    fun requestSearchRankingData() {
        val map = mutableMapOf<String, String>()
        // The ranking is kept only as a JSON string in CacheUtil; failures are ignored by the
        // empty error callback.
        request(
            {
                api.searchRanking(getRequestMap(map))
            },
            { CacheUtil.setSearchHotKey(it.toJson()) },
            {},
            false
        )
    }

    /*同步服务器时间*/
    fun requestServerTime(
        error: ((AppException) -> Unit) = {},
        throwable: ((Throwable?) -> Unit) = {}
    ) {
        request(
            {
                api.getServerTime()
            },
            {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                Log.e("xxxx", "服务器返回的时间:${it.timezone},timestamp=${it.timestamp}")
                // The server timestamp is saved as a string, while the local base below is saved
                // as a Long.
                MMKVUtil.putString(Constants.KEY_SERVERTIME, it.timestamp.toString())
                // 刷新本地的基准时间
                val localTimeBase = SystemClock.elapsedRealtime()// 系统启动到现在的时间ms
                Log.e("xxxx", "刷新本地的基准时间2:${localTimeBase}")
                // elapsedRealtime counts milliseconds since boot and does not change when the user
                // sets the device clock, so this value and the server timestamp describe the same
                // instant.
                MMKVUtil.putLong(Constants.KEY_LOCALTIMEBASE, localTimeBase)

                // 转换为日期字符串
                val date = Date(it.timestamp) // 毫秒转日期实例对象
                // Uptime is formatted as if it were epoch time, so an uptime of 3,600,000 ms logs
                // as one hour after the epoch in the local zone; this value is used only for
                // logging.
                val date1 = Date(localTimeBase) // 毫秒转日期实例对象
                // 格式化日期
                val formattedDate: String = sdf.format(date)
                val formattedDate1: String = sdf.format(date1)
                Log.e("xxxx", "刷新本地的基准时间1:${formattedDate}")
                Log.e("xxxx", "刷新本地的基准时间2:${formattedDate1}")
                // Observers are notified only after both the timestamp and the local base have
                // been written to MMKV.
                serverTimeResult.value = it
            },
            error,
            false,
            throwable = { throwable(it) }
        )
    }

    /*请求 搜索联想词数据*/
    fun requestTipListData() {
        val map = mutableMapOf<String, String>()
        // The response and any error are both discarded by the empty callbacks.
        request(
            {
                api.searchTipList(getRequestMap(map))
            },
            {},
            {},
            false,
            false,
            false
        )
    }

    /**获取用户信息*/
    fun requestUserInfoData(
        isShowDialog: Boolean = false,
        error: (AppException) -> Unit = {}
    ) {
        val map = mutableMapOf<String, String>()
        // The third callback turns the response code and message into an AppException, with a null
        // message becoming an empty string, and forwards it to the same error handler as the
        // fourth, so both failure paths reach the caller.
        requestAndCode(
            {
                api.getUserInfo(getRequestMap(map))
            },
            {},
            { error(AppException(it.responseCode, it.responseMsg ?: "")) },
            error,
            isShowDialog
        )
    }

    fun setSkipAd() {
        // Running in viewModelScope means the routine is cancelled when this ViewModel is cleared.
        viewModelScope.launch {
            setSkipAdRoutine()
        }
    }
}
