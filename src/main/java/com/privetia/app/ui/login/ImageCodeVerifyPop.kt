package com.privetia.app.ui.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lxj.xpopup.core.CenterPopupView
import com.privetia.app.R
import com.privetia.app.model.UserCaptchaBean
import com.privetia.app.viewmodel.LoginViewModel

/**
 * The image captcha: the picture of the code (a data URI), a field for it, refresh, close and submit.
 * Refresh closes this popup; the screen opens a new one with the next image.
 */
class ImageCodeVerifyPop(
    activity: Activity,
    viewModel: LoginViewModel,
    private val bean: UserCaptchaBean,
    private val onSubmit: (UserCaptchaBean, String) -> Unit,
    private val onRefresh: () -> Unit,
    private val onClose: () -> Unit
) : CenterPopupView(activity) {

    private val etCode: EditText = findViewById(R.id.etCaptcha)
    private val tvError: TextView = findViewById(R.id.tvCaptchaError)

    override fun getImplLayoutId() = R.layout.pop_image_code_verify

    override fun onCreate() {
        super.onCreate()
        Glide.with(context).load(bean.image).into(findViewById<ImageView>(R.id.ivCaptcha))
        findViewById<View>(R.id.tvCaptchaSubmit).setOnClickListener {
            val code = etCode.text.toString().trim()
            if (code.isNotEmpty()) onSubmit(bean, code)
        }
        findViewById<View>(R.id.tvCaptchaRefresh).setOnClickListener {
            dismiss()
            onRefresh()
        }
        findViewById<View>(R.id.tvCaptchaClose).setOnClickListener { onClose() }
    }

    /** true shows the error line and clears the field for another try. */
    fun setErrorStatus(error: Boolean) {
        tvError.visibility = if (error) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.vCaptchaLine).setBackgroundResource(if (error) R.color.tv_password_info_color else R.color.edittext_hint_color)
        if (error) etCode.setText("")
    }
}
