/*
 * Tests three small view models against the local server, each test building its own instance.
 * Error cases are checked through the toast text or the error callback's code.
 */
package com.privetia.app.viewmodel

import com.jsj.library.network.AppException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** MessageViewModel, VersionViewModel and ThemeListViewModel. */
class SmallViewModelsTest : ServerTest() {
    @Test
    fun noticeListPagesAndReportsBadPage() {
        val vm = MessageViewModel()
        vm.requestNoticeList(1, 2, false)
        until { vm.mDatas.value != null }
        assertEquals(3, vm.mDatas.value!!.total)
        // Page 1 of size 2, out of three notices, holds ids 3 and 2, newest first. A page of 0
        // then clears mDatas.
        assertEquals(listOf(3, 2), vm.mDatas.value!!.list!!.map { it.id })
        vm.requestNoticeList(0, 2, false)
        until { vm.mDatas.value == null }
        assertEquals("bad page or pageSize", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun versionIsComparedWithInstalledOne() {
        val vm = VersionViewModel()
        vm.requestVersion()
        until { vm.versionResult.value != null }
        assertEquals(2, vm.versionResult.value!!.version_code)
        assertTrue(vm.versionResult.value!!.is_update)
    }

    @Test
    fun themesAreDecryptedAndPaged() {
        val vm = ThemeListViewModel()
        // Page 2 of size 3 gives themes 4 to 6. A page size of 500 is refused with code 1001.
        vm.requestThemeListData(2, 3)
        until { vm.themeListData.value != null }
        assertEquals(listOf("Theme 4", "Theme 5", "Theme 6"), vm.themeListData.value!!.map { it.name })
        var error: AppException? = null
        vm.requestThemeListData(1, 500) { error = it }
        until { error != null }
        assertEquals(1001, error!!.errCode)
    }
}
