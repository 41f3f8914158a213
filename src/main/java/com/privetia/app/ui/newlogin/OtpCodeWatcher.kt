/*
 * Mirrors the text of the single code field etCode into six display boxes as it is typed, and
 * submits the reset once six characters are present. It branches on the current length of etCode.
 * Boxes before the newest position keep their existing text, the box at the newest position
 * receives the last typed character, and later boxes are cleared. At six characters it stores the
 * code on the activity and calls the view model's setPassWord. The result comes back through the
 * activity's observers.
 */
package com.privetia.app.ui.newlogin

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.jsj.library.ext.showLoadingExt
import com.privetia.app.databinding.ActivityForgotPasswordBinding

/**
 * 验证码输入状态
 */
class OtpCodeWatcher(
    private val binding: ActivityForgotPasswordBinding,
    private val activity: ForgotPasswordActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        Log.e("test_forgot", "it = $s")
        // For example, typing "12" gives length 2: box 1 keeps "1", box 2 gets "2" and boxes 3–6
        // are blanked. Deleting from 3 to 2 characters blanks box 3. A length above 6 matches no
        // branch, so the boxes stay unchanged.
        when (binding.etCode.text.length) {
            0 -> activity.fillOtpBoxes("", "", "", "", "", "")

            1 -> activity.fillOtpBoxes(s.toString(), "", "", "", "", "")

            2 -> activity.fillOtpBoxes(
                binding.et1.text.toString(),
                s.toString().takeLast(1),
                "",
                "",
                "",
                ""
            )

            3 -> activity.fillOtpBoxes(
                binding.et1.text.toString(),
                binding.et2.text.toString(),
                s.toString().takeLast(1),
                "",
                "",
                ""
            )

            4 -> activity.fillOtpBoxes(
                binding.et1.text.toString(),
                binding.et2.text.toString(),
                binding.et3.text.toString(),
                s.toString().takeLast(1),
                "",
                ""
            )

            5 -> activity.fillOtpBoxes(
                binding.et1.text.toString(),
                binding.et2.text.toString(),
                binding.et3.text.toString(),
                binding.et4.text.toString(),
                s.toString().takeLast(1),
                ""
            )

            6 -> {
                activity.fillOtpBoxes(
                    binding.et1.text.toString(),
                    binding.et2.text.toString(),
                    binding.et3.text.toString(),
                    binding.et4.text.toString(),
                    binding.et5.text.toString(),
                    s.toString().takeLast(1)
                )
                // The code is stored on the activity before the call, and the request uses both
                // password fields and the session token from the init step.
                activity.otpCode = binding.etCode.text.toString()
                binding.tvIncorrectOtpCode.visibility = View.GONE
                activity.hideKeyboard(binding.etCode)
                showLoadingExt(activity, false)
                activity.mViewModel.setPassWord(
                    activity.mBinding.etPassword.text.toString(),
                    activity.mBinding.etReEnterPassword.text.toString(),
                    activity.otpCode,
                    activity.sessionToken,
                    SetPasswordCallback(),
                    true
                )
                Log.e(
                    "test_login",
                    "${activity.phoneEmail} ${binding.etPhoneEmail.text}"
                )
            }
        }
    }
}
