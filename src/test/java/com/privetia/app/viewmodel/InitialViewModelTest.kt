/*
 * Tests for InitialViewModel's startup requests against the local server from ServerTest: tab
 * lists, advert and app config, search hot words, server time, tips and user info. Each is checked
 * through LiveData, AppConfigModel, or values stored through MMKVUtil and CacheUtil. One test
 * re-points the API at an unused port to check the failure path.
 */
package com.privetia.app.viewmodel

import com.jsj.library.network.AppException
import com.jsj.library.util.Constants
import com.jsj.library.util.MMKVUtil
import com.privetia.app.network.Api
import com.privetia.app.network.NetworkApi
import com.privetia.app.network.setApi
import com.privetia.app.utils.CacheUtil
import java.io.IOException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowSystemClock

class InitialViewModelTest : ServerTest() {
    private val vm = InitialViewModel()

    @Test
    fun tabListsComeFromConfig() {
        // getTabList() fills tabList and getTabList(true) fills exploreTabList, and the test waits
        // for both together.
        vm.getTabList()
        vm.getTabList(true)
        until { vm.tabList.value != null && vm.exploreTabList.value != null }
        assertEquals("推荐", vm.tabList.value!![0].name)
        assertEquals(listOf(1, 2, 3, 4), vm.exploreTabList.value!!.map { it.id })
    }

    @Test
    fun advertConfigPicksSplashAd() {
        vm.requestAdvertConfig()
        until { !MMKVUtil.getString(Constants.KEY_SPLASHIMG).isNullOrEmpty() }
        // Either of two start images may be picked, so the pattern accepts ad_start_1 or
        // ad_start_2. The advert cache keeps both start entries.
        assertTrue(MMKVUtil.getString(Constants.KEY_SPLASHIMG)!!.matches(Regex(".*/files/ad_start_[12]\\.png")))
        assertEquals("$base/help.html", MMKVUtil.getString(Constants.KEY_SPLASHURL))
        assertEquals(1, AppConfigModel.advertData.user_index.size)
        assertEquals(2, CacheUtil.getAdvertCache()!!.data.start!!.size)
    }

    @Test
    fun appConfigSetsModelAndContactInfo() {
        vm.requestAppConfig()
        until { vm.appConfigData.value != null }
        assertEquals(3, AppConfigModel.appConfig.start_countdown)
        assertTrue(CacheUtil.getContactUsInfo()!!.contains("$base/help.html"))
    }

    @Test
    fun searchRankingFeedsHomeHint() {
        vm.requestSearchRankingData()
        until { CacheUtil.searchHotKey.isNotEmpty() }
        assertEquals("hero", CacheUtil.searchHotKey[0].word)
    }

    @Test
    fun serverTimeIsStored() {
        // Moving Robolectric's clock 25 days ahead makes the uptime base 2,160,000,000 ms, which
        // is past Int.MAX_VALUE (2,147,483,647).
        ShadowSystemClock.advanceBy(Duration.ofDays(25))
        vm.requestServerTime()
        until { vm.serverTimeResult.value != null }
        val time = vm.serverTimeResult.value!!.timestamp
        // The stored timestamp must be within ten seconds of the test machine's wall clock.
        assertTrue(Math.abs(time - System.currentTimeMillis()) < 10_000)
        assertEquals(time.toString(), MMKVUtil.getString(Constants.KEY_SERVERTIME))
        // The device's uptime base, past what an Int holds.
        assertTrue(MMKVUtil.getString(Constants.KEY_LOCALTIMEBASE)!!.toLong() >= Duration.ofDays(25).toMillis())
    }

    @Test
    fun serverTimeFromUnreachableServer() {
        // This replaces the API set in @Before. The error callback gets an AppException, the
        // second callback gets the underlying IOException, and serverTimeResult stays null.
        setApi(NetworkApi.INSTANCE.getApi(Api::class.java, deadBase()))
        var error: AppException? = null
        var thrown: Throwable? = null
        vm.requestServerTime({ error = it }, { thrown = it })
        until { error != null }
        assertTrue(thrown is IOException)
        assertNull(vm.serverTimeResult.value)
    }

    @Test
    fun tipListIsFetched() {
        vm.requestTipListData()
        until { MMKVUtil.getString("/api/v1/search/tips") != null }
        assertTrue(MMKVUtil.getString("/api/v1/search/tips")!!.contains("detective"))
    }

    @Test
    fun userInfoIsFetchedWithToken() {
        var error: AppException? = null
        // Without a token the request reaches the error callback. After login() it succeeds, and
        // the reply is cached under its API path.
        vm.requestUserInfoData(error = { error = it })
        until { error != null }
        login()
        vm.requestUserInfoData()
        until { MMKVUtil.getString("/api/v1/user/info") != null }
        assertTrue(MMKVUtil.getString("/api/v1/user/info")!!.contains("demo@example.com"))
    }

    @Test
    fun setSkipAdClearsSplash() {
        // Seeding a non-empty value means the wait below only ends once setSkipAd has cleared it.
        MMKVUtil.putString(Constants.KEY_SPLASHIMG, "x")
        vm.setSkipAd()
        until { MMKVUtil.getString(Constants.KEY_SPLASHIMG) == "" }
    }
}
