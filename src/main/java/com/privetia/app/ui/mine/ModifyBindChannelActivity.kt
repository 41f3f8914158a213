/*
 * Walks the user through changing a bound phone or e-mail, using two view models: the screen's own
 * for the code and change requests, and a separate LoginViewModel only for the captcha. The extra
 * button validates the account and fetches a captcha image, which opens the popup. A passed check
 * requests a code for the new account. Save sends account and code, and a non-null answer sets the
 * shared IS_DONE flag and closes the screen.
 */
package com.privetia.app.ui.mine

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.util.showToast
import com.lxj.xpopup.XPopup
import com.privetia.app.R
import com.privetia.app.databinding.ActivityAccountFormBinding
import com.privetia.app.ui.login.ImageCodeVerifyPop
import com.privetia.app.utils.config
import com.privetia.app.viewmodel.LoginViewModel
import com.privetia.app.viewmodel.UserInfoViewModel

/** Binds a new phone (type 0) or e-mail (type 1): after the image captcha a code is sent to the new one, then both are sent. */
class ModifyBindChannelActivity : BaseVMActivity<UserInfoViewModel, ActivityAccountFormBinding>() {

    companion object {
        fun startActivity(context: Context, value: String, type: Int) {
            context.startActivity(Intent(context, ModifyBindChannelActivity::class.java).putExtra("value", value).putExtra("type", type))
        }
    }

    /**
     * A missing type extra counts as 0, so the screen defaults to phone.
     */
    private val isPhone get() = intent.getIntExtra("type", 0) == 0
    /**
     * Read fresh from the field on every use, so validation, the code request and the save all see
     * the current text.
     */
    private val account get() = mBinding.etValue.text.toString().trim()
    private val captchaViewModel by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }
    /**
     * The popup currently on screen; replaced each time a new captcha image arrives.
     */
    private var captchaPop: ImageCodeVerifyPop? = null

    override fun getRootLayout(): View {
        mBinding = ActivityAccountFormBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        mRootView.hideTitleBar()
        mBinding.run {
            tvTitle.setText(if (isPhone) R.string.acc_phone else R.string.acc_email)
            etValue.setHint(if (isPhone) R.string.acc_new_phone_hint else R.string.acc_new_email_hint)
            etValue.inputType = if (isPhone) InputType.TYPE_CLASS_PHONE else InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            etExtra.setHint(R.string.acc_code_hint)
            etExtra.inputType = InputType.TYPE_CLASS_NUMBER
            tvInfo.text = intent.getStringExtra("value")
            btnSubmit.setText(R.string.acc_save)
        }
    }

    private fun isAccountValid(): Boolean {
        // Phone: exactly 11 digits, a 1, then 3 to 9, then nine more digits, so a second digit of
        // 2 fails. E-mail: a local part, @, a domain, and at least two letters after the last dot.
        val valid = if (isPhone) "^1[3-9]\\d{9}$".toRegex().matches(account)
        else "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$".toRegex().matches(account)
        if (!valid) showToast(getString(if (isPhone) R.string.invalid_phone_number else R.string.invalid_email_address))
        return valid
    }

    override fun setListener() {
        mBinding.ivBack.setOnClickListener { finish() }
        mBinding.btnExtra.setOnClickListener {
            // An invalid account only shows a toast; a valid one fetches the captcha image first.
            if (isAccountValid()) captchaViewModel.requestUserCaptcha()
        }
        mBinding.btnSubmit.setOnClickListener {
            val code = mBinding.etExtra.text.toString().trim()
            if (!isAccountValid()) return@setOnClickListener
            if (code.isEmpty()) return@setOnClickListener showToast(getString(R.string.acc_code_hint))
            if (isPhone) mViewModel.requestChangeBindPhone(account, code, true) else mViewModel.requestChangeBindEmail(account, code)
        }
    }

    override fun createObserver() {
        captchaViewModel.userCaptchaData.observe(this) { bean ->
            val pop = ImageCodeVerifyPop(this, captchaViewModel, bean, { b, code -> captchaViewModel.requestCheckCaptcha(b.key, code) },
                { captchaViewModel.requestUserCaptcha(false) }, { captchaPop?.dismiss() })
            // A touch outside does not close it; its own buttons and a passed check do.
            captchaPop = XPopup.Builder(this).autoOpenSoftInput(true).dismissOnTouchOutside(false).asCustom(pop).show() as ImageCodeVerifyPop
        }
        // The key of a passed captcha is the ticket the code request needs.
        captchaViewModel.checkCaptchaData.observe(this) {
            // An empty message means the captcha passed; any message keeps the popup open, shows
            // its error line and clears its field.
            if (it.msg.isNullOrEmpty()) {
                captchaPop?.dismiss()
                // The channel string follows the screen type: phone for type 0, email otherwise.
                mViewModel.requestCodeData(account, if (isPhone) "phone" else "email", it.key)
            } else {
                captchaPop?.setErrorStatus(true)
            }
        }
        mViewModel.codeData.observe(this) { showToast(getString(R.string.acc_code_sent)) }
        mViewModel.changeData.observe(this) {
            if (it != null) {
                // Signals through the shared config that a change was made before leaving.
                config.IS_DONE = true
                finish()
            }
        }
    }
}
