/*
 * Tests the login screen: a wrong password leaves the user logged out and shows the server's
 * message as a toast, while the right one finishes the screen, stores the tokens, id and nickname
 * in MMKVUtil and posts true to loginChange. The second test checks when btnSubmit is enabled.
 */
package com.privetia.app.ui.newlogin

import com.jsj.library.util.MMKVUtil
import com.privetia.app.App
import com.privetia.app.ui.AccountTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AccountTestSupport() {

    @Test
    fun logsInAndShowsTheServersMessageForAWrongPassword() {
        val login = open(LoginActivity::class.java).get()
        val b = login.mBinding
        b.etValue.setText("demo@example.com")
        b.etExtra.setText("wrong123")
        until("button enabled") { b.btnSubmit.isEnabled }
        b.btnSubmit.performClick()
        waitForToast("wrong account or password")
        assertFalse(MMKVUtil.isLogin)

        b.etExtra.setText("demo123456")
        b.btnSubmit.performClick()
        until("login") { login.isFinishing }
        assertTrue(MMKVUtil.isLogin)
        assertTrue(MMKVUtil.token.isNotEmpty() && MMKVUtil.refreshToken.isNotEmpty())
        assertEquals("1", MMKVUtil.userId)
        assertEquals("Demo", MMKVUtil.nickname)
        assertEquals(true, App.eventViewModelInstance.loginChange.value)
    }

    @Test
    fun buttonNeedsAnAccountAndAValidPassword() {
        val b = open(LoginActivity::class.java).get().mBinding
        // "demo" is neither a phone number nor an address, "abc12" has 5 characters and "abcdefg"
        // has no digit, so only the last pair enables the button.
        for ((account, password, enabled) in listOf(
            Triple("demo", "demo123456", false), Triple("13800000000", "abc12", false),
            Triple("13800000000", "abcdefg", false), Triple("13800000000", "friend123", true)
        )) {
            b.etValue.setText(account)
            b.etExtra.setText(password)
            // The enabled state is polled, so it may update some time after the setText calls.
            until("enabled = $enabled for $account / $password") { b.btnSubmit.isEnabled == enabled }
        }
    }
}
