/*
 * Tests UserInfoViewModel's account actions against the local server, each signed in through
 * login() except the first half of the first test. Binding takes two steps in order. First,
 * requestCodeData with a key from passedCaptcha() makes the server send a code. Second, the test
 * reads that code from server.store and passes it to the bind request. Several tests end by
 * issuing a token through server.store for the new account or password, and they pass only if that
 * call does not throw.
 */
package com.privetia.app.viewmodel

import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class UserInfoViewModelTest : ServerTest() {
    private val vm = UserInfoViewModel()

    @Test
    fun userInfoNeedsLogin() {
        vm.requestUserInfoData(false)
        until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("please log in", ShadowToast.getTextOfLatestToast())
        login()
        vm.requestUserInfoData(false)
        until { vm.userInfoData.value != null }
        assertEquals("demo@example.com", vm.userInfoData.value!!.email)
    }

    @Test
    fun emailIsBoundWithTheSentCode() {
        login()
        // An unanswered captcha key is refused with code 1006 in emailInvalidError.
        vm.requestCodeData("new@example.com", "email", "unanswered", false)
        until { vm.emailInvalidError.value != null }
        assertEquals(1006, vm.emailInvalidError.value!!.code)
        vm.requestCodeData("new@example.com", "email", passedCaptcha(), false)
        until { vm.codeData.value != null }
        // A wrong code is refused with 1010 in errorResponse.
        vm.requestChangeBindEmail("new@example.com", "x", false)
        until { vm.errorResponse.value != null }
        assertEquals(1010, vm.errorResponse.value!!.code)
        vm.requestChangeBindEmail("new@example.com", server.store.sentCode("new@example.com"), false)
        until { vm.changeData.value != null }
        server.store.issueToken("new@example.com", "demo123456")
    }

    @Test
    fun phoneIsBoundWithTheSentCode() {
        login()
        vm.requestCodeData("5551234567", "sms", passedCaptcha(), false)
        until { vm.codeData.value != null }
        vm.requestChangeBindPhone("5551234567", server.store.sentCode("5551234567"), false)
        until { vm.changeData.value != null }
        server.store.issueToken("5551234567", "demo123456")
    }

    @Test
    fun passwordIsChanged() {
        login()
        vm.requestChangePassWord("abc12345", "abc12345", false)
        until { vm.changePwdData.value != null }
        server.store.issueToken("demo@example.com", "abc12345")
    }

    @Test
    fun unknownLevelAvatarIsRefused() {
        login()
        // Level 9 is refused, so isAvatarSuccess becomes false.
        vm.changeAvatar("9", false)
        until { vm.isAvatarSuccess.value == false }
    }

    @Test
    fun avatarIsUploadedReviewedAndRemoved() {
        login()
        val image = URL("$base/files/any.png").readBytes()
        val file = File.createTempFile("avatar", ".png").apply { writeBytes(image) }
        vm.requestSetAvatarData(file.path, false)
        until { vm.avatarBean.value != null }
        // The upload must round-trip: the bytes read back from the returned url equal the file
        // that was sent.
        assertArrayEquals(image, URL(vm.avatarBean.value!!.url).readBytes())
        vm.checkReview()
        until { vm.reviewVO.value != null }
        assertEquals(1, vm.reviewVO.value!!.status)
        // The first removal reports true and a second call reports false.
        vm.removeAvatar()
        until { vm.removeAvatar.value == true }
        vm.removeAvatar()
        until { vm.removeAvatar.value == false }
    }

    @Test
    fun nickAndUserNameAreSet() {
        login()
        vm.requestSetNickNameData("Neo", false)
        until { vm.nickNameData.value != null }
        assertEquals(listOf("Neo"), vm.nickNameData.value!!.toList())
        // "x" is refused with a toast. "neo_1" then replaces the first entry of nickNameData.
        vm.requestSetUserNameData("x", false)
        until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("username needs 4-20 letters, digits or _", ShadowToast.getTextOfLatestToast())
        vm.requestSetUserNameData("neo_1", false)
        until { vm.nickNameData.value!![0] == "neo_1" }
    }
}
