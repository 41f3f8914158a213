/*
 * Holds the home screen's state as LiveData and fills it from network calls and local cache. Most
 * methods build a string parameter map, pass a suspend call to the shared request helper, and in
 * its success or failure callback write one of the LiveData fields or save the result through
 * CacheUtil; the UI observes those fields. Some state is read straight from cache with no network
 * call, such as play history and home labels. Notice red dots depend on the previously cached
 * notice list, so that cache is compared before it is overwritten. Short videos and the HTML
 * preload reach other base URLs than the default getApi().
 */
package com.privetia.app.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.reflect.TypeToken
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.ext.decodeHex
import com.jsj.library.ext.toJson
import com.jsj.library.ext.appContext
import com.jsj.library.network.AppException
import com.jsj.library.network.ResultState
import com.jsj.library.util.LogUtil
import com.jsj.library.util.MMKVUtil
import com.jsj.library.util.aes.AESUtils
import com.privetia.app.App
import com.privetia.app.ext.request
import com.privetia.app.ext.requestAndCode
import com.privetia.app.model.HomeIndexLabelBean
import com.privetia.app.model.HomeRecomdBean
import com.privetia.app.model.MallInfo
import com.privetia.app.model.MovieMap
import com.privetia.app.model.Notice
import com.privetia.app.model.NoticeData
import com.privetia.app.model.ShortVideoAllBean
import com.privetia.app.model.VideoDetailBean
import com.privetia.app.model.social.Post
import com.privetia.app.model.social.PostFile
import com.privetia.app.network.Api
import com.privetia.app.network.NetworkApi
import com.privetia.app.network.getApi
import com.privetia.app.network.RetrofitClient
import com.privetia.app.utils.CacheUtil
import com.privetia.app.utils.config.shortVideoBaseUrl
import java.nio.charset.Charset
import kotlinx.coroutines.launch

class HomeViewModel: BaseViewModel() {
    /**
     * requestShortVideoDisplayList passes this LiveData itself to request as onSuccess, not a
     * lambda, so values arrive wrapped in ResultState.
     */
    var shortVideoDisplayData = MutableLiveData<ResultState<ShortVideoAllBean>>()
    /**
     * Gets getMovieQueryList results when from is 0; exploreMovieListData gets them for any other
     * from value.
     */
    val movieListData = MutableLiveData<MovieMap>()
    val exploreMovieListData = MutableLiveData<MovieMap>()
    val indexLabelData = MutableLiveData<List<HomeIndexLabelBean>>()
    /**
     * Filled only from CacheUtil.homeLabel by getLabelList, apart from indexLabelData, which holds
     * the network result.
     */
    val mLabelCacheData = MutableLiveData<List<HomeIndexLabelBean>>()
    val mRecommendData = MutableLiveData<Array<HomeRecomdBean>>()
    val historyData = MutableLiveData<ArrayList<VideoDetailBean>>()
    val announcementData = MutableLiveData<List<NoticeData>>()
    /**
     * Starts at tab 0 and is changed only through switchTab.
     */
    val currentTabIndex = MutableLiveData(0)
    val recomdBannerIsVisible = MutableLiveData(true)
    val homeFragmentIsVisible = MutableLiveData(true)
    var mallInfo = MutableLiveData<List<MallInfo>?>()
    private var gifList = MutableLiveData<List<PostFile>?>() // Gif广告列表

    var postList = MutableLiveData<List<Post>?>()
    var htmlContent = MutableLiveData<String?>()

    //按条件查询电影列表
    fun getMovieQueryList(
        typeId: Int,
        sort: String,
        classtype: String,
        area: String,
        year: String,
        page: Int,
        pageSize: Int,
        showLoading: Boolean,
        error: (AppException) -> Unit = {},
        from:Int = 0,
    ) {
        // Every value is sent as a string. For example, typeId 3, page 1 and pageSize 20 become
        // "3", "1" and "20".
        val requestData = mutableMapOf<String, String>().apply {
            put("type_id", typeId.toString())
            put("sort", sort)
            put("class", classtype)
            put("area", area)
            put("year", year)
            put("page", page.toString())
            put("pageSize", pageSize.toString())
        }
        // The response is wrapped with typeId in a MovieMap so observers can tell which type the
        // list belongs to.
        request(
            execute = { getApi().queryMovieList(getRequestMap(requestData)) },
            onSuccess = {
                val movieMap = MovieMap(typeId, it)
                if (from == 0) {
                    movieListData.value = movieMap
                } else {
                    exploreMovieListData.value = movieMap
                }
            },
            onFailure = error,
            isShowDialog = showLoading
        )
    }

    // 获取抽奖状态
    fun checkLotteryStatus() {
        // No parameters are needed, but the empty map still goes through getRequestMap.
        val requestMap = mutableMapOf<String, String>()
        request(
            execute = { getApi().getLotteryStatus(getRequestMap(requestMap)) },
            onSuccess = {
                mallInfo.value = it
            },
            onFailure = {
                com.jsj.library.util.showToast(it.message)
                mallInfo.value = null
            },
            onEnd = {
                mallInfo.value = null
                com.jsj.library.util.showToast(it?.message)
            },
            isShowDialog = false
        )
    }

    /**
     * A notice gets a red dot when its id was not in the list cached by the previous fetch. The
     * new list then becomes the cache for the next comparison. With an empty cache every notice is
     * marked. Example: cached ids {1, 2} and new ids {2, 3} mark only 3. Notices already cached
     * keep whatever hasRedDot value the response gave them.
     */
    private fun updateNoticeRedDots(data: List<NoticeData>) {
        val dbList = CacheUtil.noticeList
        if (dbList.isEmpty()) {
            data.forEach { noticeData ->
                noticeData.notices.forEach { it.hasRedDot = true }
            }
            LogUtil.e("noticeList>>>${data.toJson()}")
        } else {
            val local = mutableListOf<Notice>()
            dbList.forEach { local.addAll(it.notices) }
            // Ids from all cached groups are flattened into one set, so a notice counts as seen
            // whichever group it was in before.
            val localIds = local.map { it.id }.toSet()

            data.forEach { noticeData ->
                noticeData.notices.forEach { notice ->
                    if (!localIds.contains(notice.id)) {
                        notice.hasRedDot = true
                    }
                }
            }
            LogUtil.e("noticeList cache>>>${data.toJson()}")
        }
        // Saved only after the comparison. Saving first would make every incoming id look already
        // seen.
        CacheUtil.setNoticeList(data.toJson())
    }

    /**
     * Returns the body of [url], or an empty string if the response is not successful.
     */
    private suspend fun fetchHtmlSource(url: String): String {
        // Builds a client for this URL on each call instead of using getApi().
        val api = RetrofitClient.create(url, 1)
        val response = api.preloadHtml(url)
        // Stays empty on an unsuccessful response or a null body, and requestHtmlContent reads
        // empty as nothing fetched.
        var html = ""
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                html = body
            }
        }
        return html
    }

    fun requestNotice() {
        val requestData = mutableMapOf<String, String>()
        // announcementData gets the same list objects that updateNoticeRedDots then changes, so
        // the hasRedDot flags show in that list without a new value being posted.
        request(
            execute = { getApi().getNotices(getRequestMap(requestData)) },
            onSuccess = {
                announcementData.value = it
                updateNoticeRedDots(it)
            },
            onFailure = {
                announcementData.value = null
            },
            isShowDialog = false
        )
    }

    fun getHistoryData() {
        // While this flag is set, play history is reset to an empty JSON array before it is read.
        // The flag is cleared here, so the reset happens once.
        val app102First = MMKVUtil.get102First()
        if (app102First) {
            MMKVUtil.set102First(false)
            CacheUtil.setPlayHistory("[]")
        }
        historyData.value =CacheUtil.playHistory
    }

    fun getLabelList() {
        mLabelCacheData.value = CacheUtil.homeLabel
    }

    //设置推荐栏目Banner是否可见
    fun postBannerStatus(isVisible: Boolean) {
        recomdBannerIsVisible.value = isVisible
    }

    //获取首页标签分类
    fun requestIndexLabelList() {
        val requestData = mutableMapOf<String, String>()
        // Sent as a request body with isEncrypt false. An empty response gives an empty label list
        // rather than an error.
        request(
            execute = {
                val requestBody = getRequestBody(requestData)
                getApi().indexLabelList(requestBody)
            },
            onSuccess = {
                if (TextUtils.isEmpty(it))
                    indexLabelData.value = arrayListOf()
                else {
                    // The response text is hex-decoded to bytes, read as a string in the default
                    // charset, decrypted with AESUtils, then parsed by Gson.
                    val wordByteArray = it.decodeHex()
                    val decryptedString =
                        AESUtils.decrypt(String(wordByteArray, Charset.defaultCharset()))
                    // The anonymous TypeToken keeps the List element type, which generics would
                    // otherwise lose at runtime.
                    val result = gson.fromJson<List<HomeIndexLabelBean>>(
                        decryptedString,
                        object : TypeToken<List<HomeIndexLabelBean>>() {}.type
                    )
                    indexLabelData.value = result
                }
            },
            onFailure = {
                com.jsj.library.util.showToast(it.message)
                indexLabelData.value = arrayListOf()
            },
            isShowDialog = false, isEncrypt = false
        )
    }

    fun requestAppConfig(
        success: () -> Unit,
        error: (AppException) -> Unit = {},
        isShowDialog: Boolean = false,
    ) {
        // The response value is ignored; callers learn only that the call succeeded. It is sent
        // with isEncrypt true.
        val requestData = mutableMapOf<String, String>()
        request(
            execute = {
                getApi().getAppConfig(getRequestMap(requestData))
            },
            onSuccess = { success() },
            onFailure = error,
            isShowDialog = isShowDialog,
            isEncrypt = true
        )
    }

    // 预加载帖子
    fun requestPreloadPost(page: Int, pageSize: Int) {
        // postList is written only on success, since no onFailure is given here.
        val requestData = mutableMapOf("page" to page.toString(), "pageSize" to pageSize.toString())
        request(
            execute = { getApi().getRecommendPostList(getRequestMap(requestData)) },
            onSuccess = { postList.value = it.list },
            isShowDialog = false
        )
    }

    //获取推荐列表
    fun requestRecommend(
        showLoading: Boolean,
        error: (AppException) -> Unit = {},
        refreshHistoryData:Boolean = false
    ) {
        val requestData = mutableMapOf<String, String>()
        // The recommend list is always requested with type "2".
        requestData.put("type", "2")
        LogUtil.d("requestRecommend", requestData.toJson())
        request(
            execute = { getApi().indexList(getRequestMap(requestData)) },
            onSuccess = {
                if(refreshHistoryData){
                    // With refreshHistoryData the result goes to AppConfigModel and an app-wide
                    // historyDataChanged event is posted, and mRecommendData is left untouched.
                    AppConfigModel.setRecommendData(it)
                    App.eventViewModelInstance.historyDataChanged.postValue(true)
                }
                else {
                    mRecommendData.value = it
                }
            },
            onFailure = {
                mRecommendData.value = null
                error(it)
            },
            isShowDialog = showLoading
        )
    }

    //获取头像列表
    fun requestAvatarList(isShowDialog: Boolean = false) {
        // requestAndCode takes two failure callbacks; one toasts responseMsg and the other toasts
        // errorMsg. On success the avatar list is cached as JSON.
        requestAndCode(
            execute = {
                getApi().getAvatarList()
            },
            onSuccess = {
                CacheUtil.setAvatarList(it.toJson())
            },
            onFailBus = { showToast(it.responseMsg) },
            onFailResponse = { showToast(it.errorMsg) },
            isShowDialog = isShowDialog
        )
    }

    //切换Tab
    fun switchTab(index: Int) {
        currentTabIndex.value = index
    }

    //获取分享内容
    fun requestShareInfoData(qr_create: Int) {
        // Values are typed Any so qr_create stays an Int, and the map goes through getIMRequestMap
        // rather than getRequestMap.
        val requestData = mutableMapOf<String, Any>()
        requestData.put("qr_create", qr_create)
        request(
            execute = { getApi().getShareInfo(getIMRequestMap(requestData)) },
            onSuccess = { CacheUtil.setShareInfo(it.toJson()) },
            onFailure = { },
            isShowDialog = false
        )
    }


    fun requestShortVideoDisplayList(num: Int, isShowDialog: Boolean = true) {
        // Resolves an Api against shortVideoBaseUrl instead of the default base URL behind
        // getApi().
        val api: Api = NetworkApi.INSTANCE.getApi(Api::class.java, shortVideoBaseUrl)
        request(
            execute = { api.getShortVideoDisplayList(num) },
            onSuccess = shortVideoDisplayData,
            isShowDialog = isShowDialog
        )
    }

    //请求Gif广告并预加载
    fun requestGifList() {
        val requestData = mutableMapOf<String, String>()
        request(
            execute = { getApi().getAdsGif(getRequestMap(requestData)) },
            onSuccess = {
                if (it.isNotEmpty()) {
                    // Each GIF with a non-empty URL is preloaded into Glide's caches with
                    // DiskCacheStrategy.ALL, so later loads of that URL can come from cache. Items
                    // with a null or empty URL are skipped, and nothing is stored in LiveData.
                    it.forEach { item ->
                        if (item.resourceURL?.isNotEmpty() == true) {
                            Glide.with(appContext).asGif()
                                .load(item.resourceURL).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .preload()
                        }
                    }
                }
            },
            onFailure = { }
        )
    }

    /**
     * Fetches the HTML from the given URL and caches it for the point mall page when it is not empty.
     *
     * @param url The URL to fetch the HTML content from.
     */
    fun requestHtmlContent(url: String) {
        // Runs in viewModelScope, so the fetch is cancelled along with the ViewModel. Any
        // exception is caught and dropped, which leaves the cached page as it was.
        viewModelScope.launch {
            try {
                val htmlSource = fetchHtmlSource(url)
                // Only a non-empty body replaces the cached point mall page, so a failed fetch
                // keeps the earlier copy.
                if (htmlSource.isNotEmpty()) {
                    LogUtil.d("HTML Content $htmlSource")
                    CacheUtil.setPreloadPointMall(htmlSource)  // Cache the HTML content
                } else {
                    LogUtil.d("HTML Content Empty")
                }
            } catch (e: Exception) {
            }
        }
    }



}
