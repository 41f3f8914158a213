/*
 * Tests the change-password screen: a valid matching pair saves, logs the user out and clears the
 * token, and the server then issues a token for the new password. Invalid pairs each raise the
 * toast of the first check they fail, and btnSave is clickable only while both fields are filled.
 */
package com.privetia.app.ui.mine

import com.jsj.library.util.MMKVUtil
import com.privetia.app.App
import com.privetia.app.R
import com.privetia.app.ui.AccountTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ModifyPwdActivityTest : AccountTestSupport() {

    /**
     * btnSave turns unclickable while only the first field is filled and clickable once both hold
     * the same text.
     */
    @Test
    fun changesThePasswordAndLogsOut() {
        logIn()
        val screen = open(ModifyPwdActivity::class.java).get()
        val b = screen.mBinding
        b.etPassword.setText("changed1")
        until("save off") { !b.btnSave.isClickable }
        b.etReEnterPassword.setText("changed1")
        until("save on") { b.btnSave.isClickable }
        b.btnSave.performClick()
        until("screen closes") { screen.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertFalse(MMKVUtil.isLogin)
        assertEquals("", MMKVUtil.token)
        assertEquals(false, App.eventViewModelInstance.loginChange.value)
        // issueToken asks the server for a token with the new password; an access_token in the
        // reply shows that the change reached the server.
        assertTrue(server.store.issueToken("demo", "changed1").containsKey("access_token"))
    }

    @Test
    fun saveToastsTheFirstFailingCheck() {
        logIn()
        val screen = open(ModifyPwdActivity::class.java).get()
        val b = screen.mBinding
        // Each case breaks one rule and passes the checks the screen applies before it: "abc12"
        // has 5 characters, "a1" repeated 13 times has 26, one over 25, and both fields hold the
        // same value except in the last case.
        for ((password, again, toast) in listOf(
            Triple("", "", "请输入密码"), Triple("abc123", "", "请确认密码"),
            Triple("abcdefg", "abcdefg", screen.getString(R.string.password_info)),
            Triple("abc12", "abc12", "请设置8位及以上密码"), Triple("a1".repeat(13), "a1".repeat(13), "请输入6-25位密码"),
            Triple("abc123", "abc124", "请保证两次密码输入一致")
        )) {
            b.etPassword.setText(password)
            b.etReEnterPassword.setText(again)
            b.btnSave.performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }
}
