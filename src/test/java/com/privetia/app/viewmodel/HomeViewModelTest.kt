/*
 * Tests for HomeViewModel that send each request to the local server set up by ServerTest. Each
 * test waits with until, which idles the main looper until the LiveData, cache entry or callback
 * under check shows a result. A fresh view model is built per test. Some tests seed CacheUtil
 * first, so the merge between the reply and the cached values can be checked. For requests with
 * nothing observable, settled() reports when the view model's scope has no running child jobs.
 */
package com.privetia.app.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jsj.library.ext.toJson
import com.jsj.library.network.AppException
import com.jsj.library.network.ResultState
import com.jsj.library.util.MMKVUtil
import com.privetia.app.App
import com.privetia.app.model.ShareInfoBean
import com.privetia.app.utils.CacheUtil
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeViewModelTest : ServerTest() {
    private val vm = HomeViewModel()

    /**
     * viewModelScope's context always holds a Job, so the !! holds. Launched requests stay its
     * children until they complete.
     */
    private fun settled() = vm.viewModelScope.coroutineContext[Job]!!.children.none()

    @Test
    fun movieQueryFiltersAndPages() {
        // Both calls use the same filters. Page 1 of size 3 lands in movieListData, and the from =
        // 1 call for page 2 lands in exploreMovieListData.
        vm.getMovieQueryList(1, "by_hits", "类型", "地区", "年份", 1, 3, false)
        vm.getMovieQueryList(1, "by_hits", "类型", "地区", "年份", 2, 3, false, from = 1)
        until { vm.movieListData.value != null && vm.exploreMovieListData.value != null }
        val first = vm.movieListData.value!!.data
        assertEquals(3, first.size)
        assertTrue((first + vm.exploreMovieListData.value!!.data).all { it.type_id == 1 })
        // The two pages must not share any item.
        assertTrue(vm.exploreMovieListData.value!!.data.none { it in first })
        // A different filter with page size 20 returns two items. Waiting for a size other than 3
        // separates this reply from the earlier one.
        vm.getMovieQueryList(1, "by_default", "剧情", "", "", 1, 20, false)
        until { vm.movieListData.value!!.data.size != 3 }
        assertEquals(listOf(3, 6), vm.movieListData.value!!.data.map { it.id })
        var error: AppException? = null
        // The positional lambda is the error callback. The sort value by_mood is refused with
        // error code 1001.
        vm.getMovieQueryList(1, "by_mood", "", "", "", 1, 3, false, { error = it })
        until { error != null }
        assertEquals(1001, error!!.errCode)
    }

    @Test
    fun lotteryStatusReachesMallInfo() {
        vm.checkLotteryStatus()
        until { vm.mallInfo.value != null }
        assertEquals(listOf("lottery", "point_mall"), vm.mallInfo.value!!.map { it.type })
    }

    @Test
    fun noticeRedDotsAgainstCache() {
        // Notice 1 is cached as already seen, so after the request only ids 2 and 3 carry a red
        // dot, and the cache then holds all three notices.
        CacheUtil.setNoticeList("""[{"notices":[{"id":1}]}]""")
        vm.requestNotice()
        until { vm.announcementData.value != null }
        val dots = vm.announcementData.value!!.flatMap { it.notices }.associate { it.id to it.hasRedDot }
        assertEquals(mapOf(1 to false, 2 to true, 3 to true), dots)
        assertEquals(3, CacheUtil.noticeList.sumOf { it.notices.size })
    }

    @Test
    fun historyIsResetOnceThenRead() {
        CacheUtil.setPlayHistory("""[{"id":5}]""")
        vm.getHistoryData()
        // No wait is needed here because historyData is set before getHistoryData returns. The
        // first read after seeding is empty, and only the second seed-and-read yields id 5.
        assertEquals(0, vm.historyData.value!!.size)
        CacheUtil.setPlayHistory("""[{"id":5}]""")
        vm.getHistoryData()
        assertEquals(5, vm.historyData.value!!.single().id)
    }

    @Test
    fun indexLabelsAreDecryptedAndCachedLabelsRead() {
        vm.requestIndexLabelList()
        until { vm.indexLabelData.value != null }
        val labels = vm.indexLabelData.value!!
        assertEquals(listOf(0, 1, 2, 3, 4), labels.map { it.type_id })
        // All labels but type 0 are written to the cache as JSON. getLabelList reads them back
        // synchronously into mLabelCacheData.
        CacheUtil.setHomeLabel(labels.drop(1).toJson())
        vm.getLabelList()
        assertEquals(labels.drop(1), vm.mLabelCacheData.value)
    }

    @Test
    fun encryptedAppConfigRequestIsCachedUnderItsPath() {
        var done = false
        vm.requestAppConfig({ done = true })
        until { done }
        assertEquals(5, CacheUtil.appConfigCache!!.data.index_top_nav.size)
    }

    @Test
    fun recommendFillsLiveDataCacheAndModel() {
        vm.requestRecommend(false)
        until { vm.mRecommendData.value != null }
        assertEquals(4, vm.mRecommendData.value!!.size)
        assertEquals(4, CacheUtil.homeRecommdCache!!.data.size)
        // With refreshHistoryData = true, completion is observed through the app-wide event view
        // model's historyDataChanged flag. The recommend list must also have been copied into
        // AppConfigModel.
        vm.requestRecommend(false, refreshHistoryData = true)
        until { App.eventViewModelInstance.historyDataChanged.value == true }
        assertEquals(vm.mRecommendData.value!!.toList(), AppConfigModel.recommendData.toList())
    }

    @Test
    fun avatarListIsCached() {
        vm.requestAvatarList()
        until { MMKV.mmkvWithID("cache").decodeString("avatar_list") != null }
        assertTrue(MMKV.mmkvWithID("cache").decodeString("avatar_list")!!.contains("level_avatar_6"))
    }

    @Test
    fun switchTab() {
        vm.switchTab(2)
        assertEquals(2, vm.currentTabIndex.value)
    }

    @Test
    fun shareInfoCarriesInviteCode() {
        // login() stores the issued token in MMKVUtil.token, so the share request is made as that
        // account and the link carries its invite code.
        login()
        vm.requestShareInfoData(1)
        until { !CacheUtil.getShareInfo().isNullOrEmpty() }
        assertTrue(Gson().fromJson(CacheUtil.getShareInfo(), ShareInfoBean::class.java).link!!.contains("code=DEMO01"))
    }

    @Test
    fun shortVideosRotateAndBadCountFails() {
        // The lambda re-reads the LiveData on every call. Its cast throws if the value is an Error
        // or still null.
        val titles = { (vm.shortVideoDisplayData.value as ResultState.Success).data.list.map { it.title } }
        vm.requestShortVideoDisplayList(4, false)
        until { vm.shortVideoDisplayData.value != null }
        assertEquals(listOf("city", "sea", "forest", "snow"), titles())
        // The server continues through its list. After the first four, a request for three returns
        // desert and river and then wraps back to city.
        vm.requestShortVideoDisplayList(3, false)
        until { titles().size == 3 }
        assertEquals(listOf("desert", "river", "city"), titles())
        // A count of 0 is refused with code 1001, and the view model reports it as a
        // ResultState.Error in the same LiveData.
        vm.requestShortVideoDisplayList(0, false)
        until { vm.shortVideoDisplayData.value is ResultState.Error }
        assertEquals(1001, (vm.shortVideoDisplayData.value as ResultState.Error).error.errCode)
    }

    @Test
    fun gifListIsFetched() {
        vm.requestGifList()
        // This request sets no LiveData, so the test waits for the scope's jobs to finish and then
        // reads the reply cached under its API path.
        until { settled() }
        assertTrue(MMKVUtil.getString("/api/v1/advert/gif")!!.contains("gif_2.gif"))
    }

    @Test
    fun mallPageIsCachedAndKeptWhenUnreachable() {
        vm.requestHtmlContent("$base/mall.html")
        until { CacheUtil.getPreloadPointMall().isNotEmpty() }
        val page = CacheUtil.getPreloadPointMall()
        assertTrue(page.contains("VIP week: 500 points"))
        // A failed request to an address where nothing listens must leave the cached page
        // unchanged.
        vm.requestHtmlContent("${deadBase()}/mall.html")
        until { settled() }
        assertEquals(page, CacheUtil.getPreloadPointMall())
    }
}
