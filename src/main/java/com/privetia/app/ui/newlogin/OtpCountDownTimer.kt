package com.privetia.app.ui.newlogin

import android.os.CountDownTimer
import com.privetia.app.R

/** The resend countdown on the OTP step: Next reads "resend (Ns)" and cannot be tapped until it ends. */
class OtpCountDownTimer(private val activity: ForgotPasswordActivity) : CountDownTimer(60_000, 1_000) {
    override fun onTick(millisUntilFinished: Long) {
        activity.mBinding.btnNext.isClickable = false
        activity.mBinding.btnNext.text = activity.getString(R.string.acc_resend_in, millisUntilFinished / 1000)
    }

    override fun onFinish() {
        activity.mBinding.btnNext.isClickable = true
        activity.mBinding.btnNext.setText(R.string.acc_resend)
    }
}
