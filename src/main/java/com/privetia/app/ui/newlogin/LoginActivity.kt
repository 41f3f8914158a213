/*
 * Drives the login form through LoginViewModel. Each edit of the account or password field is
 * pushed to the view model, whose isLoginEnabled flow switches the button's state and background.
 * A loginResult closes the screen. A successful reset on the forgot-password screen is noticed in
 * onResume through a shared flag.
 */
package com.privetia.app.ui.newlogin

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.util.showToast
import com.privetia.app.R
import com.privetia.app.databinding.ActivityAccountFormBinding
import com.privetia.app.utils.isForgotPasswordSuccess
import com.privetia.app.utils.setForgotPasswordSuccess
import com.privetia.app.viewmodel.LoginViewModel

/** Logs in with account (phone or e-mail) and password; the button is enabled once both are valid. */
class LoginActivity : BaseVMActivity<LoginViewModel, ActivityAccountFormBinding>() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun getRootLayout(): View {
        mBinding = ActivityAccountFormBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        mRootView.hideTitleBar()
        mBinding.run {
            tvTitle.setText(R.string.acc_login)
            etValue.setHint(R.string.acc_account_hint)
            etExtra.setHint(R.string.acc_password_hint)
            etExtra.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            btnExtra.visibility = View.GONE
            tvInfo.setText(R.string.forgot_password)
            btnSubmit.setText(R.string.acc_login)
        }
        // launchWhenStarted suspends collection while the screen is below STARTED and resumes it
        // when the screen is back.
        lifecycleScope.launchWhenStarted {
            mViewModel.isLoginEnabled().collect {
                mBinding.btnSubmit.isEnabled = it
                mBinding.btnSubmit.setBackgroundResource(if (it) R.drawable.button_login_signup_bg else R.drawable.button_login_signup_bg_hint)
            }
        }
    }

    override fun setListener() {
        mBinding.run {
            ivBack.setOnClickListener { finish() }
            // The account is trimmed but the password is passed as typed, both here and on submit,
            // so spaces count in a password.
            etValue.doAfterTextChanged { mViewModel.onUsernameChanged(it.toString().trim()) }
            etExtra.doAfterTextChanged { mViewModel.onNewPasswordChanged(it.toString()) }
            tvInfo.setOnClickListener { startActivity(ForgotPasswordActivity.newIntent(this@LoginActivity)) }
            btnSubmit.setOnClickListener { mViewModel.requestLogin(etValue.text.toString().trim(), etExtra.text.toString()) }
        }
    }

    override fun createObserver() {
        mViewModel.loginResult.observe(this) { finish() }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared at once so the notice shows only on the first resume after a reset,
        // and the old password is wiped from the field.
        if (isForgotPasswordSuccess()) {
            setForgotPasswordSuccess(false)
            mBinding.etExtra.setText("")
            showToast(getString(R.string.acc_password_reset))
        }
    }
}
