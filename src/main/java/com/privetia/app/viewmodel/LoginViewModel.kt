/*
 * Field edits go into three StateFlows, and the exposed flows derive button state from them for
 * screens to collect. Requests run through the request helper with a success lambda posting to a
 * LiveData and a failure lambda, most often fail. Login chains two requests: tokens are stored
 * before the user fetch and cleared if it fails.
 */
package com.privetia.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.ext.toJson
import com.jsj.library.network.AppException
import com.jsj.library.util.MMKVUtil
import com.privetia.app.App
import com.privetia.app.ext.request
import com.privetia.app.model.CaptchaCheckBean
import com.privetia.app.model.ErrorResponse
import com.privetia.app.model.ForgotInitBean
import com.privetia.app.model.UserCaptchaBean
import com.privetia.app.model.UserInfoBean
import com.privetia.app.network.api
import com.privetia.app.ui.newlogin.SetPasswordCallback
import com.privetia.app.utils.CacheUtil
import com.privetia.app.utils.PasswordInputState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Login and forgot password: the input state of the account and password fields, and the requests.
 * Failures also post errorResponse, so screens can close their loading dialog.
 */
class LoginViewModel : BaseViewModel() {

    /**
     * Set by fail with the exception's message and code.
     */
    val errorResponse = MutableLiveData<ErrorResponse>()
    val userCaptchaData = MutableLiveData<UserCaptchaBean>()
    val checkCaptchaData = MutableLiveData<CaptchaCheckBean>()
    /**
     * Nullable because a failed init posts null after errorResponse.
     */
    val forgetInit = MutableLiveData<ForgotInitBean?>()
    val forgetSendCode = MutableLiveData<Any>()
    val setPassWord = MutableLiveData<Any>()
    val forgotPasswordErrorResponse = MutableLiveData<ErrorResponse>()
    val loginResult = MutableLiveData<UserInfoBean>()
    val inviteResult = MutableLiveData<Any>()

    /**
     * These start empty and change only through the on...Changed setters; setting an equal value
     * emits nothing new.
     */
    private val username = MutableStateFlow("")
    private val newPassword = MutableStateFlow("")
    private val confirmPassword = MutableStateFlow("")

    /**
     * Depends on newPassword only; the confirmation field never changes it.
     */
    val passwordState: Flow<PasswordInputState> = PasswordStrengthFlow(newPassword)

    /** Phone numbers and e-mail addresses are accounts. */
    fun isUsernameValid(value: String) =
        "^1[3-9]\\d{9}$".toRegex().matches(value) || "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$".toRegex().matches(value)

    /**
     * Each setter just replaces the flow's value; every combined flow built on it recomputes.
     */
    fun onUsernameChanged(value: String) {
        username.value = value
    }

    fun onNewPasswordChanged(value: String) {
        newPassword.value = value
    }

    fun onConfirmPasswordChanged(value: String) {
        confirmPassword.value = value
    }

    /**
     * EMPTY, TOO_SHORT and INVALID_FORMAT all map to false.
     */
    fun isPasswordValid(): Flow<Boolean> = passwordState.map { it == PasswordInputState.VALID }

    /** Forgot password: a valid new password, typed the same twice. */
    fun isButtonEnabled(): Flow<Boolean> = combine(newPassword, confirmPassword, isPasswordValid()) { password, confirm, valid ->
        ButtonEnabledCheck()(valid, PasswordMatchCheck()(password, confirm, valid))
    }

    /** Login: a valid account and a valid password. */
    fun isLoginEnabled(): Flow<Boolean> = combine(UsernameValidityFlow(username, this), isPasswordValid()) { account, password ->
        ButtonEnabledCheck()(account, password)
    }

    /**
     * Failure handler of most requests: copies errorMsg and errCode into a new ErrorResponse.
     */
    private fun fail(e: AppException) {
        errorResponse.value = ErrorResponse(e.errorMsg, e.errCode)
    }

    /** Logs in, then fetches the user; the session is stored and loginChange set once both succeed. */
    fun requestLogin(account: String, password: String) {
        // Only this login body is sent with isEncrypt = true; the user-info request below is not.
        val map = mapOf("account" to account, "password" to password)
        // Runs after login succeeds; the tokens are stored first, then the user request is sent
        // from inside this lambda.
        request({ api.login(getRequestBody(map)) }, { token ->
            MMKVUtil.token = token.access_token
            MMKVUtil.refreshToken = token.refresh_token
            request({ api.getUserInfo(getRequestMap(emptyMap())) }, { user ->
                MMKVUtil.userId = user.id.toString()
                MMKVUtil.nickname = user.nickname
                MMKVUtil.avatar = user.avatar ?: ""
                // The session counts as logged in only after id, nickname and avatar are stored; a
                // missing avatar is saved as an empty string.
                MMKVUtil.isLogin = true
                AppConfigModel.currentUserId = user.id.toString()
                CacheUtil.setUserBean(user.toJson())
                // Observers of loginChange across the app hear of the login before loginResult is
                // posted.
                App.eventViewModelInstance.loginChange.value = true
                loginResult.value = user
            }, {
                // Clears the tokens saved above, so a failed user fetch leaves no token without a
                // user, then posts errorResponse.
                MMKVUtil.token = ""
                MMKVUtil.refreshToken = ""
                fail(it)
            }, isShowDialog = true, isShowErrorToast = true)
        }, ::fail, isShowDialog = true, isEncrypt = true, isShowErrorToast = true)
    }

    /**
     * Shows the loading dialog unless the caller passes false.
     */
    fun requestUserCaptcha(isShowDialog: Boolean = true) {
        request({ api.getUserCaptcha() }, { userCaptchaData.value = it }, ::fail, isShowDialog, isShowErrorToast = true)
    }

    /** A wrong code comes back as a result with the reason in msg, so the popup can show its error. */
    fun requestCheckCaptcha(key: String, code: String) {
        // On failure no errorResponse is posted and no toast shown; key is copied into the result.
        request({ api.checkCaptcha(getRequestBody(mapOf("key" to key, "code" to code))) }, { checkCaptchaData.value = it }, {
            checkCaptchaData.value = CaptchaCheckBean(it.errorMsg, key)
        }, isShowErrorToast = false)
    }

    fun requestForgotPwdInitData(account: String, captchaKey: String, isShowDialog: Boolean) {
        val map = mapOf("account" to account, "captcha_key" to captchaKey)
        request({ api.forgotPwdInit(getRequestBody(map)) }, { forgetInit.value = it }, {
            fail(it)
            // Posted after errorResponse, so forgetInit observers also see the failure.
            forgetInit.value = null
        }, isShowDialog, isShowErrorToast = true)
    }

    fun requestForgotPwdSendCodeData(type: String, sessionToken: String, isShowDialog: Boolean) {
        val map = mapOf("type" to type, "session_token" to sessionToken)
        request({ api.forgotPwdSendCode(getRequestBody(map)) }, { forgetSendCode.value = it }, ::fail, isShowDialog,
            isShowErrorToast = true)
    }

    /** Sets the new password with the code sent; [isEncrypt] sends the parameters encrypted. */
    fun setPassWord(password: String, rePassword: String, code: String, sessionToken: String, callback: SetPasswordCallback, isEncrypt: Boolean) {
        // Both entries are sent as given; nothing here compares them.
        val map = mapOf("password" to password, "repassword" to rePassword, "code" to code, "session_token" to sessionToken)
        // Success and failure both go to callback: null for success, the AppException on failure;
        // errorResponse is not posted.
        request({ api.forgotPwdSetPassword(getRequestBody(map)) }, { callback.onResult(this, null) }, {
            callback.onResult(this, it)
        }, isEncrypt = isEncrypt, isShowErrorToast = true)
    }

    fun requestBindInviteCode(code: String) {
        // Shows the loading dialog and a toast on error; the response is posted to inviteResult as
        // returned.
        request({ api.bindInviteCode(getRequestBody(mapOf("invite_code" to code))) }, { inviteResult.value = it }, ::fail,
            isShowDialog = true, isShowErrorToast = true)
    }
}
