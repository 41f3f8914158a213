package com.privetia.app.ui.newlogin

import com.jsj.library.network.AppException
import com.privetia.app.model.ErrorResponse
import com.privetia.app.viewmodel.LoginViewModel

/** Hands the result of setting a new password to the forgot-password screen (code 1010: wrong code). */
class SetPasswordCallback {
    fun onResult(viewModel: LoginViewModel, error: AppException?) {
        if (error == null) {
            viewModel.setPassWord.value = true
        } else {
            viewModel.errorResponse.value = ErrorResponse(error.errorMsg, error.errCode)
            viewModel.forgotPasswordErrorResponse.value = ErrorResponse(error.errorMsg, error.errCode)
        }
    }
}
