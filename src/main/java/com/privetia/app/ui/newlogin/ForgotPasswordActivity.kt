/*
 * Runs a two-step password reset screen. The first step takes a phone number or email plus the new
 * password twice, and the second takes a six-digit code. Next checks the input locally, then asks
 * LoginViewModel for an image captcha. A passed captcha posts its key to
 * App.eventViewModelInstance.codeResult. That triggers either an init request, which yields a
 * session token and then sends the code, or, in the code step, a resend. Once the code is sent,
 * the screen switches to code entry and starts a countdown. OtpCodeWatcher submits the new
 * password when six characters are typed. The shared currentStep string decides how back, Next and
 * captcha results behave.
 */
package com.privetia.app.ui.newlogin

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.ext.dismissLoadingExt
import com.jsj.library.ext.showLoadingExt
import com.jsj.library.util.showToast
import com.lxj.xpopup.XPopup
import com.privetia.app.App
import com.privetia.app.R
import com.privetia.app.databinding.ActivityForgotPasswordBinding
import com.privetia.app.model.UserCaptchaBean
import com.privetia.app.ui.login.ImageCodeVerifyPop
import com.privetia.app.utils.setForgotPasswordSuccess
import com.privetia.app.viewmodel.LoginViewModel

/**
 * The watchers and collectors in this package read mBinding and mViewModel directly through the
 * activity they are given.
 */
class ForgotPasswordActivity : BaseVMActivity<LoginViewModel, ActivityForgotPasswordBinding>() {

    companion object {
        private const val TAG = "test_forgot"

        fun newIntent(context: Context): Intent {
            return Intent(context, ForgotPasswordActivity::class.java)
        }
    }

    /**
     * False means the field currently masks its text; each eye click flips the flag together with
     * the input type and icon.
     */
    private var passwordVisible = false
    private var reEnterPasswordVisible = false
    /**
     * PhoneEmailWatcher reads this flag; while it is false, that watcher styles Next as inactive
     * whenever the account text changes.
     */
    internal var termsAccepted = false
    /**
     * Holds either "phone_email" or "otp_verification". Back handling, the Next checks, the
     * request made after a captcha result and the refocus in onResume all branch on it.
     */
    private var currentStep = "phone_email" // "phone_email" or "otp_verification"
    /**
     * A new timer is created on each successful code send. It is cancelled when the back icon
     * leaves the code step and in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null // 倒计时Timer

    // 存储输入的账号值
    internal var phoneEmail: String = ""

    // 存储sessionToken
    internal var sessionToken: String = ""

    // 存储账号验证码
    internal var otpCode: String = ""

    /**
     * Kept so the captcha observers can hide, re-show and flag errors on the popup that is
     * currently open.
     */
    private var imageCodePop: ImageCodeVerifyPop? = null

    /**
     * Set to "phone" or "email" when forgetInit arrives, and reused unchanged when a code is
     * resent from the code step.
     */
    private var accountType = ""
    
    override fun getRootLayout(): View {
        // mBinding must be assigned here, because every listener, watcher and collector reads
        // views through it.
        mBinding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks the system to show the soft keyboard when the window opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        termsAccepted = false
    }

    override fun setListener() {
        super.setListener()

        mBinding.etPhoneEmail.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.etPhoneEmail.setBackgroundColor(0)
            } else {
                mBinding.etPhoneEmail.setBackgroundColor(0)

            }
        }

        mBinding.etPassword.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.etPassword.setBackgroundColor(0)
            } else {
                mBinding.etPassword.setBackgroundColor(0)
            }
        }

        mBinding.etReEnterPassword.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.etReEnterPassword.setBackgroundColor(0)
            } else {
                mBinding.etReEnterPassword.setBackgroundColor(0)
            }
        }


        // Tapping the background container hides the keyboard for each input field in turn.
        mBinding.cl.setOnClickListener {
            // 收起所有键盘
            hideKeyboard(mBinding.etPhoneEmail)
            hideKeyboard(mBinding.etPassword)
            hideKeyboard(mBinding.etReEnterPassword)
            hideKeyboard(mBinding.etCode)
        }

        // 添加OTP文本框点击监听器
        mBinding.et1.setOnClickListener {
            // The six boxes only display digits. Clicking any box moves focus to etCode, which
            // holds the whole code, and OtpCodeWatcher copies its characters into the boxes.
            mBinding.etCode.requestFocus()
            focusAndShowKeyboard(mBinding.etCode)
        }

        mBinding.et2.setOnClickListener {
            mBinding.etCode.requestFocus()
            focusAndShowKeyboard(mBinding.etCode)
        }

        mBinding.et3.setOnClickListener {
            mBinding.etCode.requestFocus()
            focusAndShowKeyboard(mBinding.etCode)
        }

        mBinding.et4.setOnClickListener {
            mBinding.etCode.requestFocus()
            focusAndShowKeyboard(mBinding.etCode)
        }

        mBinding.et5.setOnClickListener {
            mBinding.etCode.requestFocus()
            focusAndShowKeyboard(mBinding.etCode)
        }

        mBinding.et6.setOnClickListener {
            mBinding.etCode.requestFocus()
            focusAndShowKeyboard(mBinding.etCode)
        }

        // Back button functionality
        mBinding.ivBack.setOnClickListener {
            // In the account step the icon closes the screen. In the code step it clears the six
            // boxes, stops the countdown and switches back to the account layout.
            when (currentStep) {
                "phone_email" -> {
                    finish()
                }

                "otp_verification" -> {
                    mBinding.et1.setText("")
                    mBinding.et2.setText("")
                    mBinding.et3.setText("")
                    mBinding.et4.setText("")
                    mBinding.et5.setText("")
                    mBinding.et6.setText("")
                    // 取消倒计时
                    countDownTimer?.cancel()
                    // 回到账号输入流程
                    showAccountInput()
                }
            }
        }

        // Cancel button functionality
        mBinding.ivCancel.setOnClickListener {
            finish()
        }

        // Toggle password visibility
        mBinding.ivEye.setOnClickListener {
            if (passwordVisible) {
                // Switching between the password variation and plain text is what masks or reveals
                // the characters.
                mBinding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                mBinding.ivEye.setImageResource(R.drawable.ic_eye_close)
                passwordVisible = false
            } else {
                mBinding.etPassword.inputType = InputType.TYPE_CLASS_TEXT
                mBinding.ivEye.setImageResource(R.drawable.ic_eye_open)
                passwordVisible = true
            }
            // Setting a new input type can move the cursor, so it is put back at the end of the
            // text.
            mBinding.etPassword.setSelection(mBinding.etPassword.text.length)
        }

        // Toggle re-enter password visibility
        mBinding.ivEyeReEnter.setOnClickListener {
            if (reEnterPasswordVisible) {
                mBinding.etReEnterPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                mBinding.ivEyeReEnter.setImageResource(R.drawable.ic_eye_close)
                reEnterPasswordVisible = false
            } else {
                mBinding.etReEnterPassword.inputType = InputType.TYPE_CLASS_TEXT
                mBinding.ivEyeReEnter.setImageResource(R.drawable.ic_eye_open)
                reEnterPasswordVisible = true
            }
            mBinding.etReEnterPassword.setSelection(mBinding.etReEnterPassword.text.length)
        }

        // Add TextWatcher for OTP fields
        mBinding.etCode.addTextChangedListener(
            OtpCodeWatcher(mBinding, this)
        )

        mBinding.etPhoneEmail.addTextChangedListener(
            PhoneEmailWatcher(mBinding, this)
        )

        // Add TextWatcher for password fields to detect input and active colors
        mBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit is pushed to the view model, whose flows drive the three collectors
                // started in initData.
                mViewModel.onNewPasswordChanged(s.toString())
            }
        })

        mBinding.etReEnterPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mViewModel.onConfirmPasswordChanged(s.toString())
            }
        })

        // Next button functionality
        mBinding.btnNext.setOnClickListener {
            // The lookaheads require at least one letter and at least one digit anywhere in the
            // string, so "abc123" passes and "123456" fails.
            val pattern = "^(?=.*[a-zA-Z])(?=.*\\d).+$".toRegex()
            when (currentStep) {
                "phone_email" -> {
                    // The checks run in order: letter and digit, both fields at least 6
                    // characters, first field at most 25, the two fields equal, then the account
                    // format. For example, "abc12" passes the pattern but stops at the length
                    // check.
                    if (!pattern.matches(mBinding.etPassword.text.toString().trim())) {
                        showToast(getString(R.string.password_info))
                    } else if (mBinding.etPassword.text.toString().trim().length < 6 || mBinding.etReEnterPassword.text.toString().trim().length < 6) {
                        showToast("请设置6位及以上密码")
                    } else if (mBinding.etPassword.text.toString().trim().length > 25) {
                        showToast("请输入6-25位密码")
                    } else if (mBinding.etPassword.text.toString().trim() != mBinding.etReEnterPassword.text.toString().trim()) {
                        showToast("请保证两次密码输入一致")
                    } else if (!validateAccountInput(mBinding.etPhoneEmail.text.toString())) {
                        // validateAccountInput sets inputError as a side effect, so the toast
                        // matches whichever branch it took (phone or email).
                        showToast(inputError)
                    } else {
                        // 验证通过，获取图形验证码
                        mViewModel.requestUserCaptcha()
                    }
                }
                "otp_verification" -> {
                    // The code step repeats the password checks but skips the account check.
                    // Because currentStep is now "otp_verification", the captcha this requests
                    // leads to a resend of the code, not a new init.
                    if (!pattern.matches(mBinding.etPassword.text.toString().trim())) {
                        showToast(getString(R.string.password_info))
                    } else if (mBinding.etPassword.text.toString().trim().length < 6 || mBinding.etReEnterPassword.text.toString().trim().length < 6) {
                        showToast("请设置6位及以上密码")
                    } else if (mBinding.etPassword.text.toString().trim().length > 25) {
                        showToast("请输入6-25位密码")
                    } else if (mBinding.etPassword.text.toString().trim() != mBinding.etReEnterPassword.text.toString().trim()) {
                        showToast("请保证两次密码输入一致")
                    } else {
                        // 校验通过，重新获取图形验证码
                        mViewModel.requestUserCaptcha()
                        mBinding.tvIncorrectOtpCode.visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * 设置下一步按钮状态
     */
    fun setNextButtonEnabled(enabled: Boolean) {
        // Called from ButtonEnabledCollector. Enabled also colours the re-entry underline and
        // tint; disabled only greys the underline and the button.
        if (enabled) {
            mBinding.viewReEnterPassword.setBackgroundColor(resources.getColor(R.color.tv_password_info_correct_color))
            mBinding.etReEnterPassword.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(this, R.color.tv_password_info_correct_color)
            )
            // 激活按钮状态
            mBinding.btnNext.isClickable = true
            mBinding.btnNext.setBackgroundResource(R.drawable.button_login_signup_bg)
            mBinding.btnNext.setTextColor(resources.getColor(R.color.white))
        } else {
            // 未激活按钮状态
            mBinding.btnNext.isClickable = false
            mBinding.viewReEnterPassword.setBackgroundColor(resources.getColor(R.color.edittext_hint_color))
            mBinding.btnNext.setBackgroundResource(R.drawable.button_login_signup_bg_hint)
            mBinding.btnNext.setTextColor(resources.getColor(R.color.button_login_text_color_hint))
        }
        mBinding.etPassword.setTextColor(resources.getColor(R.color.white))
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(editText: EditText) {
        // Used by the background tap and by OtpCodeWatcher once six characters are typed.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    // 提示信息
    private var inputError: String = ""

    /**
     * 验证手机号或邮箱格式
     */
    private fun validateAccountInput(input: String): Boolean {
        // Any input containing '@' is treated as an email, and anything else as a phone number.
        // inputError is set before matching. A phone number must be 11 digits, starting with 1 and
        // then 3–9. "user@host" fails as an email because the regex needs a dot and a suffix of at
        // least two letters.
        return if (isPhoneInput(input)) {
            inputError = getString(R.string.invalid_phone_number)
            "^1[3-9]\\d{9}$".toRegex().matches(input)
        } else {
            inputError = getString(R.string.invalid_email_address)
            "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$".toRegex().matches(input)
        }
    }

    /**
     * 判断输入是否为手机号 (包含@符号视为邮箱)
     */
    private fun isPhoneInput(input: String): Boolean {
        // Letters without '@' still count as a phone, so "abcdef" is tested against the phone
        // regex and gets the phone error text.
        return !input.contains("@")
    }

    /**
     * 填充每一个分格的数字信息
     */
    internal fun fillOtpBoxes(et1: String, et2: String, et3: String, et4: String, et5: String, et6: String) {
        // All six boxes are written on every call, so a shorter code clears boxes left over from a
        // longer one.
        mBinding.et1.setText(et1)
        mBinding.et2.setText(et2)
        mBinding.et3.setText(et3)
        mBinding.et4.setText(et4)
        mBinding.et5.setText(et5)
        mBinding.et6.setText(et6)
    }

    private fun showAccountInput() {
        // Restores the account step's title, label, button style and layout visibility. The
        // password fields keep their text.
        currentStep = "phone_email"
        mBinding.tvTitle.text = getString(R.string.forgot_password)
        mBinding.btnNext.text = getString(R.string.next)
        mBinding.btnNext.isClickable = true
        mBinding.btnNext.setBackgroundResource(R.drawable.button_login_signup_bg)
        mBinding.btnNext.setTextColor(resources.getColor(R.color.black))
        mBinding.clVerification.visibility = View.GONE
        mBinding.clAccount.visibility = View.VISIBLE
    }

    private fun showOtpVerification() {
        // Focus moves to etCode before the layout switch, so typing goes straight into the code
        // field.
        mBinding.etCode.requestFocus()
        focusAndShowKeyboard(mBinding.etCode)
        currentStep = "otp_verification"
        mBinding.tvTitle.text = getString(R.string.otp_verification)
        mBinding.clVerification.visibility = View.VISIBLE
        mBinding.clAccount.visibility = View.GONE
        mBinding.tvIncorrectOtpCode.visibility = View.GONE

        // Update OTP info text
        val otpInfoText = "验证码已发送至 <font color='#FFFFFF'>$phoneEmail</font>。 请检查您的邮件，如果没收到，请务必再次检查您的垃圾邮件"
        // phoneEmail is inserted into the markup as it is, and the font tag shows the account in
        // white.
        mBinding.tvOtpVerificationInfo.text = Html.fromHtml(otpInfoText)
    }

    private fun showImageCodePop(response: UserCaptchaBean) {
        dismissLoadingExt(this)
        // A new popup is built for each captcha response. The submit callback shows loading, sends
        // the captcha key and typed code for checking, and toggles the popup hidden while the
        // check runs. The refresh callback asks for another captcha, and the close callback
        // dismisses the popup. isDestroyOnDismiss(false) keeps the view so it can be toggled back.
        imageCodePop = XPopup.Builder(this)
            .isViewMode(false)
            .isCenterHorizontal(true)
            .autoOpenSoftInput(true)
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                ImageCodeVerifyPop(this, mViewModel,
                    response,
                    { bean, code ->
                        showLoadingExt(this, false)
                        mViewModel.requestCheckCaptcha(bean.key, code)
                        imageCodePop?.toggle()
                    },
                    {
                        mViewModel.requestUserCaptcha(false)
                    },
                    {
                        imageCodePop?.dismiss()
                    }
                )).show() as ImageCodeVerifyPop
        // Clears any error state left from an earlier failed check on a fresh captcha.
        imageCodePop?.setErrorStatus(false)
    }

    override fun initData() {
        super.initData()
        mRootView.hideTitleBar()
        // Clears the success flag, so only a completed reset in this screen sets it true again.
        setForgotPasswordSuccess(false)
        // 监听密码是否有效
        lifecycleScope.launchWhenStarted {
            mViewModel.isPasswordValid().collect(PasswordValidityCollector(this@ForgotPasswordActivity))
        }
        // 监听密码验证消息状态
        lifecycleScope.launchWhenStarted {
            mViewModel.passwordState.collect(PasswordStateCollector(this@ForgotPasswordActivity))
        }
        // 监听按钮激活状态
        lifecycleScope.launchWhenStarted {
            mViewModel.isButtonEnabled().collect(ButtonEnabledCollector(this@ForgotPasswordActivity))
        }
    }

    /**
     * 聚焦并弹出键盘
     */
    private fun focusAndShowKeyboard(editText: EditText) {
        // 请求焦点
        editText.requestFocus()

        // 延迟显示键盘，确保焦点设置生效
        Handler(Looper.getMainLooper()).postDelayed({
            // Posting to the main looper keeps the keyboard call on the UI thread after the 100 ms
            // delay.
            showSoftKeyboard(this@ForgotPasswordActivity, editText)
        }, 100)
    }

    /**
     * 显示软键盘
     */
    private fun showSoftKeyboard(activity: ForgotPasswordActivity, editText: EditText) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT requests the keyboard without forcing it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun setView() {
        super.setView()
    }

    override fun onResume() {
        super.onResume()
        // 处于验证码步骤时重新聚焦验证码输入框
        if (currentStep == "otp_verification") {
            mBinding.etCode.requestFocus()
            focusAndShowKeyboard(mBinding.etCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 确保清理timer
        countDownTimer?.cancel()
    }

    override fun onBackPressed() {
        // Only the account step passes back to the system. In the code step the system back press
        // does nothing, leaving the back icon as the way to return.
        when (currentStep) {
            "phone_email" -> {
                super.onBackPressed()
            }
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun createObserver() {
        super.createObserver()
        // 请求出错时关闭加载框
        mViewModel.errorResponse.observe(this) {
            dismissLoadingExt(this)
        }
        mViewModel.userCaptchaData.observe(this) {
            showImageCodePop(it)
        }

        mViewModel.checkCaptchaData.observe(this) {
            // An empty msg means the captcha passed. The key is posted to the shared event
            // LiveData, and the codeResult observer below picks it up.
            if (TextUtils.isEmpty(it.msg)) {
                // 验证通过
                App.eventViewModelInstance.codeResult.value = it.key
            } else {
                // On failure the popup is toggled visible again and shown in its error state.
                dismissLoadingExt(this)
                if (imageCodePop != null) {
                    imageCodePop?.toggle()
                    imageCodePop?.setErrorStatus(true)
                }
            }
        }

        // The value is reset to null before use. The resulting null callback is ignored by the
        // null check, and a later observer does not receive the same key again.
        App.eventViewModelInstance.codeResult.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                if (t != null) {
                    App.eventViewModelInstance.codeResult.value = null

                    // In the account step, the typed account is saved and an init request is made
                    // with the captcha key. In the code step, the code is resent using the stored
                    // accountType and sessionToken, without the key.
                    if (currentStep == "phone_email") {
                        phoneEmail = mBinding.etPhoneEmail.text.toString()
                        Log.e(TAG, "initData $phoneEmail")
                        mViewModel.requestForgotPwdInitData(phoneEmail, t, false)
                    } else {
                        Log.e(TAG, "codeData $accountType")
                        mViewModel.requestForgotPwdSendCodeData(accountType, sessionToken, false)
                    }
                }
            }
        })

        mViewModel.forgetInit.observe(this) {
            // A null result only hides loading. Otherwise the session token is saved and the code
            // is sent straight away.
            if (it != null) {
                Log.e(TAG, "it = ${it.email} ${it.email_str}")
                sessionToken = it.session_token
                val isPhone = isPhoneInput(mBinding.etPhoneEmail.text.toString())
                accountType = when (isPhone) {
                    true -> "phone"
                    false -> "email"
                }
                Log.e(TAG, "type = $accountType")
                mViewModel.requestForgotPwdSendCodeData(accountType, sessionToken, false)
            } else {
                dismissLoadingExt(this)
            }
        }

        // Each successful send switches to the code layout and starts a fresh countdown.
        mViewModel.forgetSendCode.observe(this) {
            dismissLoadingExt(this)
            showOtpVerification()
            countDownTimer = OtpCountDownTimer(this)
            countDownTimer?.start()
        }

        mViewModel.setPassWord.observe(this) {
            // Sets the shared success flag before closing, so the next screen can read it.
            setForgotPasswordSuccess(true)
            finish()
        }

        // 监听验证码错误信息，code = 1010 时提示验证码错误
        mViewModel.forgotPasswordErrorResponse.observe(this) {
            Log.e(TAG, "${it.message} ${it.code}")
            // Only code 1010 changes the screen; other codes are only logged. Clearing etCode also
            // runs OtpCodeWatcher with length 0, which blanks the boxes again.
            if (it.code == 1010) {
                mBinding.tvIncorrectOtpCode.visibility = View.VISIBLE
                mBinding.tvIncorrectOtpCode.text = it.message
                mBinding.et1.setText("")
                mBinding.et2.setText("")
                mBinding.et3.setText("")
                mBinding.et4.setText("")
                mBinding.et5.setText("")
                mBinding.et6.setText("")
                mBinding.etCode.setText("")
                mBinding.etCode.requestFocus()
                focusAndShowKeyboard(mBinding.etCode)
            }
        }
    }
}
