/*
 * Lets a user set a new password and, on success, logs them out locally and closes the screen.
 * Each edit in the two fields goes to UserInfoViewModel, whose isPasswordValid, passwordState and
 * isButtonEnabled flows are collected in initData to recolour hints, underlines and the save
 * button. Tapping save runs a separate local check on the trimmed text before
 * requestChangePassWord is called. A non-null changePwdData result clears the stored session,
 * resets the form and finishes. The passwordChanged flag lets onResume finish again and set the
 * global IS_DONE.
 */
package com.privetia.app.ui.mine

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.ext.showLoadingExt
import com.jsj.library.util.MMKVUtil
import com.jsj.library.util.showToast
import com.privetia.app.App
import com.privetia.app.R
import com.privetia.app.databinding.ActivityModifyPwdBinding
import com.privetia.app.utils.PasswordInputState
import com.privetia.app.utils.config.IS_DONE
import com.privetia.app.viewmodel.AppConfigModel
import com.privetia.app.viewmodel.UserInfoViewModel

/**
 * 修改密码页面，使用 StateFlow 响应式管理密码输入状态。
 *
 * 密码规则：须同时包含字母和数字，长度 6-25 位。
 * 保存按钮的可点击状态由 UserInfoViewModel.isButtonEnabled 驱动。
 */
class ModifyPwdActivity : BaseVMActivity<UserInfoViewModel, ActivityModifyPwdBinding>() {

    companion object {
        /**
         * A null context is skipped by the safe call, so no screen opens.
         */
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, ModifyPwdActivity::class.java))
        }
    }

    /**
     * Filled only by the save click with the trimmed field text, then passed to the view model.
     */
    private var password: String = ""
    private var reEnterPassword: String = ""
    /**
     * Visibility toggles for the two eye icons; both start false, so both fields start masked.
     */
    private var passwordVisible = false
    private var reEnterPasswordVisible = false
    /**
     * Set true when a change succeeds and read in onResume, which clears it again.
     */
    private var passwordChanged = false

    override fun createObserver() {
        super.createObserver()

        // Null emissions are ignored. A non-null result clears every stored session field in
        // MMKVUtil and the current user id, so the user must sign in again with the new password.
        mViewModel.changePwdData.observe(this@ModifyPwdActivity) {
            if (it != null) {
                showToast("修改成功")
                MMKVUtil.isLogin = false
                MMKVUtil.token = ""
                MMKVUtil.refreshToken = ""
                MMKVUtil.userId = ""
                MMKVUtil.avatar = ""
                MMKVUtil.nickname = ""
                MMKVUtil.uid = ""
                AppConfigModel.currentUserId = ""
                // Tells other observers of loginChange that the user is now logged out.
                App.eventViewModelInstance.loginChange.value = false
                // Clearing the fields fires the text watchers, so the view model also receives
                // empty strings.
                mBinding.etPassword.setText("")
                mBinding.etReEnterPassword.setText("")
                mBinding.tvPasswordInfo.setTextColor(resources.getColor(R.color.text_hint_color))
                mBinding.tvForgotPassword.setTextColor(resources.getColor(R.color.text_hint_color))
                mBinding.btnSave.setBackgroundResource(R.drawable.button_login_signup_bg_hint)
                mBinding.btnSave.setTextColor(resources.getColor(R.color.button_login_text_color_hint))
                passwordChanged = true
                finish()
            }
        }
    }

    override fun getRootLayout(): View {
        mBinding = ActivityModifyPwdBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        super.initData()
        mRootView.hideTitleBar()

        // 规则提示 + 下划线变色
        lifecycleScope.launchWhenStarted {
            // launchWhenStarted suspends this collection while the activity is below STARTED, so
            // UI updates pause in the background.
            mViewModel.isPasswordValid.collect { isValid ->
                mBinding.apply {
                    if (isValid) {
                        tvForgotPassword.setTextColor(resources.getColor(R.color.tv_password_info_correct_color))
                        viewPassword.setBackgroundColor(resources.getColor(R.color.tv_password_info_correct_color))
                        tvPasswordInfo.setTextColor(resources.getColor(R.color.tv_password_info_correct_color))
                    } else {
                        viewPassword.setBackgroundColor(resources.getColor(R.color.edittext_hint_color))
                        etPassword.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(this@ModifyPwdActivity, R.color.edittext_hint_color)
                        )
                        // This branch and updateSaveButton both set the save button's look, so
                        // what shows is whichever collector ran last.
                        btnSave.setBackgroundResource(R.drawable.button_login_signup_bg_hint)
                        btnSave.setTextColor(resources.getColor(R.color.button_login_text_color_hint))
                        etPassword.setTextColor(resources.getColor(R.color.white))
                        tvPasswordInfo.setTextColor(resources.getColor(R.color.text_hint_color))
                    }
                }
            }
        }

        // 底部提示文字颜色
        lifecycleScope.launchWhenStarted {
            mViewModel.passwordState.collect { state ->
                mBinding.apply {
                    // States other than EMPTY, VALID and TOO_SHORT leave the hint colour
                    // unchanged.
                    when (state) {
                        PasswordInputState.EMPTY -> tvForgotPassword.setTextColor(resources.getColor(R.color.text_hint_color))
                        PasswordInputState.VALID -> tvForgotPassword.setTextColor(resources.getColor(R.color.tv_password_info_correct_color))
                        PasswordInputState.TOO_SHORT -> tvForgotPassword.setTextColor(resources.getColor(R.color.tv_password_info_color))
                        else -> {}
                    }
                }
            }
        }

        // 按钮启用状态
        lifecycleScope.launchWhenStarted {
            // The view model decides when the button turns active; updateSaveButton applies the
            // visuals and clickability.
            mViewModel.isButtonEnabled.collect { isEnabled ->
                updateSaveButton(isEnabled)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs only after a successful change; it finishes the screen, raises the shared IS_DONE
        // flag and clears the local flag.
        if (passwordChanged) {
            finish()
            IS_DONE = true
            passwordChanged = false
        }
    }

    override fun setListener() {
        super.setListener()
        mBinding.ivBack.setOnClickListener { onBackPressed() }

        // Tapping the background hides the keyboard for either field, whichever holds focus.
        mBinding.cl.setOnClickListener {
            hideKeyboard(mBinding.etPassword)
            hideKeyboard(mBinding.etReEnterPassword)
        }

        mBinding.ivEye.setOnClickListener {
            // Changing inputType can move the cursor, so the later setSelection puts it back at
            // the end of the text.
            passwordVisible = !passwordVisible
            if (passwordVisible) {
                mBinding.ivEye.setImageResource(R.drawable.ic_eye_open)
                mBinding.etPassword.inputType = EditorInfo.TYPE_CLASS_TEXT
            } else {
                mBinding.ivEye.setImageResource(R.drawable.ic_eye_close)
                // Adding TYPE_TEXT_VARIATION_PASSWORD masks the characters; plain TYPE_CLASS_TEXT
                // shows them.
                mBinding.etPassword.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
            }
            mBinding.etPassword.setSelection(mBinding.etPassword.text.length)
        }

        mBinding.ivEyeReEnter.setOnClickListener {
            reEnterPasswordVisible = !reEnterPasswordVisible
            if (reEnterPasswordVisible) {
                mBinding.ivEyeReEnter.setImageResource(R.drawable.ic_eye_open)
                mBinding.etReEnterPassword.inputType = EditorInfo.TYPE_CLASS_TEXT
            } else {
                mBinding.ivEyeReEnter.setImageResource(R.drawable.ic_eye_close)
                mBinding.etReEnterPassword.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
            }
            mBinding.etReEnterPassword.setSelection(mBinding.etReEnterPassword.text.length)
        }

        mBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit, including programmatic setText, sends the full current text to the view
            // model.
            override fun afterTextChanged(s: Editable?) {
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

        // 保存按钮：本地校验通过后提交修改请求
        mBinding.btnSave.setOnClickListener {
            // Each lookahead needs one ASCII letter and one digit anywhere; for example "abc123"
            // matches, while "abcdef" and "123456" fail. Length is not checked here.
            val symbolRegex = "^(?=.*[a-zA-Z])(?=.*\\d).+$".toRegex()
            // The emptiness test uses the raw text before trim, so "   " passes here, trims to ""
            // and then fails the regex.
            if (mBinding.etPassword.text.isNotEmpty()) {
                password = mBinding.etPassword.text.toString().trim()
                if (mBinding.etReEnterPassword.text.isNotEmpty()) {
                    reEnterPassword = mBinding.etReEnterPassword.text.toString().trim()
                    // Only the first password is checked against the regex; the second must equal
                    // it later.
                    if (!symbolRegex.matches(password)) {
                        showToast(getString(R.string.password_info))
                        return@setOnClickListener
                    }
                    // Lengths are counted after trim. For example, "abc12" has 5 characters and
                    // reaches the else branch, and a 26-character password reaches the upper-limit
                    // toast.
                    if (password.length >= 6 && reEnterPassword.length >= 6) {
                        if (password.length > 25) {
                            showToast("请输入6-25位密码")
                            return@setOnClickListener
                        }
                        // The match is checked only after the length checks, so two differing
                        // passwords that are both too short get the length message.
                        if (password != reEnterPassword) {
                            showToast("请保证两次密码输入一致")
                            return@setOnClickListener
                        }
                        // The loading indicator is shown before the request; the result comes back
                        // through changePwdData.
                        showLoadingExt(false)
                        mViewModel.requestChangePassWord(password, reEnterPassword)
                    } else {
                        showToast("请设置8位及以上密码")
                    }
                } else {
                    showToast("请确认密码")
                }
            } else {
                showToast("请输入密码")
            }
        }
    }

    /**
     * Enabled turns the second underline and field tint to the correct colour and makes the button
     * clickable. Disabled greys the button and underline but leaves the field's tint as it was.
     */
    private fun updateSaveButton(enabled: Boolean) {
        if (enabled) {
            mBinding.viewReEnterPassword.setBackgroundColor(resources.getColor(R.color.tv_password_info_correct_color))
            mBinding.etReEnterPassword.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(this, R.color.tv_password_info_correct_color)
            )
            mBinding.btnSave.isClickable = true
            mBinding.btnSave.setBackgroundResource(R.drawable.button_login_signup_bg)
            mBinding.btnSave.setTextColor(resources.getColor(R.color.white))
        } else {
            mBinding.btnSave.isClickable = false
            mBinding.viewReEnterPassword.setBackgroundColor(resources.getColor(R.color.edittext_hint_color))
            mBinding.btnSave.setBackgroundResource(R.drawable.button_login_signup_bg_hint)
            mBinding.btnSave.setTextColor(resources.getColor(R.color.button_login_text_color_hint))
        }
        // Runs in both branches, so the first field's text stays white whatever the state.
        mBinding.etPassword.setTextColor(resources.getColor(R.color.white))
    }

    private fun hideKeyboard(view: EditText) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // A flags value of 0 hides the keyboard unconditionally for the window that holds the
        // given field.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
