/*
 * Tests the forgot-password flow: an account and a new password, then a captcha, then a six-digit
 * code typed into etCode and shown one digit per box in et1 to et6. typeCode appends one character
 * at a time, so the screen reacts to each digit as it would to typing. server.store supplies the
 * true captcha answer and the sent code, and issueToken confirms the new password at the end.
 */
package com.privetia.app.ui.newlogin

import android.view.View
import com.privetia.app.R
import com.privetia.app.ui.AccountTestSupport
import com.privetia.app.utils.isForgotPasswordSuccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordActivityTest : AccountTestSupport() {

    /**
     * Appends one character per call instead of a single setText, so each digit changes etCode
     * separately.
     */
    private fun ForgotPasswordActivity.typeCode(code: String) = code.forEach { mBinding.etCode.append(it.toString()) }

    /**
     * Starts from LoginActivity's tvInfo link, gets past one wrong and one right captcha answer to
     * the OTP step, then types a wrong code and after that the right one.
     */
    @Test
    fun setsANewPasswordFromTheLoginScreen() {
        val login = open(LoginActivity::class.java).get()
        login.mBinding.tvInfo.performClick()
        val screen = next(login, ForgotPasswordActivity::class.java)
        val b = screen.mBinding
        b.etPhoneEmail.setText("friend@example.com")
        b.etPassword.setText("newpass1")
        b.etReEnterPassword.setText("newpass1")
        b.btnNext.performClick()

        // Reads the current captcha key on every call instead of fixing it now.
        val key = { screen.mViewModel.userCaptchaData.value!!.key }
        until("captcha") { screen.mViewModel.userCaptchaData.value != null }
        // The wrong answer is made to differ from the true one: "1111" when the true code is
        // "0000", otherwise "0000".
        answerCaptcha(key(), if (server.store.captchaCode(key()) == "0000") "1111" else "0000")
        until("captcha error") { captchaPopup()?.findViewById<View>(R.id.tvCaptchaError)?.visibility == View.VISIBLE }
        answerCaptcha(key())
        until("OTP step") { b.clVerification.visibility == View.VISIBLE }
        // Once the code is sent, btnNext shows the resend text for the countdown and is not
        // clickable.
        until("countdown") { b.btnNext.text.startsWith(screen.getString(R.string.acc_resend)) && !b.btnNext.isClickable }
        val code = server.store.sentCode("friend@example.com")

        // Three digits typed show up one per box in et1 to et3.
        screen.typeCode(code.take(3))
        assertEquals(code.take(3), b.et1.text.toString() + b.et2.text + b.et3.text)
        // The wrong tail differs from the real last three digits: "000" if the code ends in "999",
        // else "999"; with six digits in, the screen checks the code, shows the server's message
        // and clears etCode and the boxes.
        screen.typeCode(if (code.endsWith("999")) "000" else "999")
        until("wrong code message") { b.tvIncorrectOtpCode.text == "wrong verification code" }
        assertEquals("", b.etCode.text.toString() + b.et1.text + b.et6.text)

        // With the boxes cleared, the whole real code goes in and the screen closes;
        // isForgotPasswordSuccess must then return true.
        screen.typeCode(code)
        until("screen closes") { screen.isFinishing }
        assertTrue(isForgotPasswordSuccess())
        assertTrue(server.store.issueToken("friend@example.com", "newpass1").containsKey("access_token"))
    }

    /**
     * The cases follow the order of the screen's checks on Next; none reaches the captcha, so
     * userCaptchaData stays null throughout.
     */
    @Test
    fun nextToastsTheFirstFailingCheck() {
        val screen = open(ForgotPasswordActivity::class.java).get()
        val b = screen.mBinding
        // "1380000" has only 7 digits and "me@mail" has no dot after the @, so they fail the phone
        // and email checks while their passwords pass.
        for ((account, password, again, toast) in listOf(
            listOf("13800000000", "abcdefg", "abcdefg", screen.getString(R.string.password_info)),
            listOf("13800000000", "abc12", "abc12", "请设置6位及以上密码"),
            listOf("13800000000", "a1".repeat(13), "a1".repeat(13), "请输入6-25位密码"),
            listOf("13800000000", "abc123", "abc124", "请保证两次密码输入一致"),
            listOf("1380000", "abc123", "abc123", screen.getString(R.string.invalid_phone_number)),
            listOf("me@mail", "abc123", "abc123", screen.getString(R.string.invalid_email_address))
        )) {
            b.etPhoneEmail.setText(account)
            b.etPassword.setText(password)
            b.etReEnterPassword.setText(again)
            b.btnNext.performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        assertEquals(null, screen.mViewModel.userCaptchaData.value)
    }

    /**
     * ivBack on the OTP step returns to the account step with the button text reset, and a second
     * account can then pass the captcha and get its own code.
     */
    @Test
    fun backOnTheOtpStepReturnsToTheAccountStepAndAnotherAddressCanBeUsed() {
        val screen = open(ForgotPasswordActivity::class.java).get()
        val b = screen.mBinding
        b.etPassword.setText("newpass1")
        b.etReEnterPassword.setText("newpass1")
        fun sendCodeTo(account: String) {
            b.etPhoneEmail.setText(account)
            b.btnNext.performClick()
            until("captcha") { captchaPopup() != null }
            answerCaptcha(screen.mViewModel.userCaptchaData.value!!.key)
            until("OTP step") { b.clVerification.visibility == View.VISIBLE }
        }
        sendCodeTo("friend@example.com")
        b.ivBack.performClick()
        assertEquals(View.VISIBLE, b.clAccount.visibility)
        assertEquals(View.GONE, b.clVerification.visibility)
        assertEquals(screen.getString(R.string.next), b.btnNext.text.toString())
        sendCodeTo("13800000000")
        screen.typeCode(server.store.sentCode("13800000000"))
        until("screen closes") { screen.isFinishing }
    }
}
