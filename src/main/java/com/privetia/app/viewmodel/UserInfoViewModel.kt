/*
 * Holds profile-screen state: LiveData fields that receive the results of account requests
 * (avatar, nickname, username, email and phone binding, password change, verification code, user
 * info) and StateFlows that check new-password input as it is typed. Each request method builds a
 * string parameter map or a multipart part and passes an API call to request or requestAndCode
 * with success and failure callbacks. Those callbacks write the matching LiveData and show toasts.
 * Password text enters only through onNewPasswordChanged and onConfirmPasswordChanged, and the
 * derived flows recompute from those two MutableStateFlows in viewModelScope while something
 * collects them. Several requests write the same fields (changeData, errorResponse, nickNameData),
 * so an observer cannot tell from the field alone which call produced a value.
 */
package com.privetia.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.util.LogUtil
import com.privetia.app.ext.request
import com.privetia.app.ext.requestAndCode
import com.privetia.app.model.AvatarBean
import com.privetia.app.model.AvatarVO
import com.privetia.app.model.ErrorResponse
import com.privetia.app.model.ReviewVO
import com.privetia.app.model.UserInfoBean
import com.privetia.app.network.api
import com.privetia.app.utils.PasswordInputState
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class UserInfoViewModel : BaseViewModel() {

    var codeData = MutableLiveData<List<String>>()
    /**
     * Written only by the two failure callbacks of requestCodeData, so screens that send codes
     * observe this instead of errorResponse.
     */
    var emailInvalidError = MutableLiveData<ErrorResponse>()

    var userInfoData = MutableLiveData<UserInfoBean>()

    var nickNameData = MutableLiveData<Array<String>>()

    var avatarBean = MutableLiveData<AvatarBean>()

    /**
     * Shared by the email and phone binding requests, and set to null when either fails.
     */
    var changeData = MutableLiveData<List<String>>()

    /**
     * Written by both binding requests on failure, always together with a null in changeData.
     */
    var errorResponse = MutableLiveData<ErrorResponse>()

    var avatarList = MutableLiveData<List<AvatarVO>>()

    var removeAvatar = MutableLiveData<Boolean>()

    var reviewVO = MutableLiveData<ReviewVO>()

    var changePwdData = MutableLiveData<List<String>>()

    /**
     * Set to true or false by changeAvatar, except on its third callback, which leaves the last
     * value unchanged.
     */
    var isAvatarSuccess = MutableLiveData<Boolean>()

    //////////////////密码输入框状态//////////////////////
    // 新密码输入状态
    private val newPassword = MutableStateFlow("")

    // 确认密码输入状态
    private val confirmPassword = MutableStateFlow("")
    // 密码格式是否合法
    private val passwordValidFlow = newPassword
        .map { password ->
            checkPasswordFormat(password)
        }

    // 密码格式是否合法（只读状态）
    val isPasswordValid: StateFlow<Boolean> = passwordValidFlow
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = false
        )

    // 新密码输入状态（只读状态）
    val passwordState: StateFlow<PasswordInputState> = newPassword
        .map { password ->
            when {
                // Order matters: the empty case is tested first, so "" gives EMPTY rather than
                // TOO_SHORT. Until the first collection, and while uncollected, the flow holds its
                // initial EMPTY state.
                password.isEmpty() -> PasswordInputState.EMPTY
                // Lengths 1 to 5 return TOO_SHORT before character classes are checked, so "a1" is
                // TOO_SHORT. From length 6 up the result agrees with checkPasswordFormat: "abc123"
                // is VALID and "abcdef" has no digit, so it is INVALID_FORMAT.
                password.length in 1..5 -> PasswordInputState.TOO_SHORT
                // More than 25 characters fails checkPasswordFormat too, so it is shown as a
                // format error.
                password.length > 25 || !password.any { it.isDigit() } || !password.any { it.isLetter() } ->
                    PasswordInputState.INVALID_FORMAT
                else -> PasswordInputState.VALID
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = PasswordInputState.EMPTY
        )

    // 确认密码是否匹配（包含格式校验）
    val isPasswordMatch = combine(
        newPassword,
        confirmPassword,
        passwordValidFlow  // 包含格式校验的Flow
    ) { password, confirm, isValid ->
        password == confirm && confirm.isNotEmpty() && isValid
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    )

    // 按钮可用状态（格式独立校验 + 密码匹配）
    val isButtonEnabled = combine(isPasswordValid, isPasswordMatch) { passwordValid, passwordMatch ->
        passwordValid && passwordMatch
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    )

    /**
     * 密码格式校验：
     * - 长度 6-25 位
     * - 必须包含数字和字母
     * - 允许特殊字符（可选）
     */

    private fun checkPasswordFormat(password: String) =
        password.length in 6..25 &&
                password.any { it.isDigit() } &&
                password.any { it.isLetter() }


    /** 输入确认密密码*/
    fun onConfirmPasswordChanged(value: String) {
        // Feeds isPasswordMatch, which is true only when the two texts are equal, the confirmation
        // is non-empty and the new password passes checkPasswordFormat. Since match already
        // requires validity, isButtonEnabled ends up equal to isPasswordMatch. For example,
        // "abc123" twice enables it, and "abcdef" twice does not.
        confirmPassword.value = value
    }

    /** 输入新密码*/
    fun onNewPasswordChanged(value: String) {
        // Drives passwordState, isPasswordValid and isPasswordMatch. Assigning a string equal to
        // the current value emits nothing, because StateFlow skips equal values.
        newPassword.value = value
    }

    /**
     * The id is sent under new_level_avatar_id. A response-code failure sets isAvatarSuccess to
     * false and toasts responseMsg, while the error callback only toasts errorMsg.
     */
    fun changeAvatar(id: String, isShowDialog: Boolean = true) {
        val requestParams = mutableMapOf<String, String>()
        requestParams["new_level_avatar_id"] = id
        LogUtil.d("changeAvatarId", id)
        requestAndCode({ api.changeAvatar(getRequestBody(requestParams)) },
            {
                isAvatarSuccess.value = true
            },
            {
                isAvatarSuccess.value = false
                showToast(it.responseMsg)
            },
            {
                showToast(it.errorMsg)
            },
            isShowDialog
        )
    }

    /**
     * Sends an empty parameter map. On failure reviewVO is set to null, so observers must handle a
     * null value as well as a ReviewVO.
     */
    fun checkReview() {
        val requestParams = mutableMapOf<String, String>()
        request({ api.userAvatarReview(getRequestMap(requestParams)) },
            {
                reviewVO.value = it
            },
            {
                reviewVO.value = null
            },
        )
    }


    /**
     * On the second callback a toast appears only when message is non-null. The customError path
     * shows the error's message, or an empty string when it has none.
     */
    fun removeAvatar() {
        val requestParams = mutableMapOf<String, String>()
        request({ api.removeAvatar(getRequestMap(requestParams)) },
            {
                removeAvatar.value = true
            },
            {
                removeAvatar.value = false
                it.message?.let { message -> showToast(message) }
            },
            customError = {
                it?.let { error -> showToast(error.message ?: "") }
            }
        )
    }

    /**
     * The loading dialog is off by default here. On either failure avatarList keeps its previous
     * list and only a toast is shown.
     */
    fun requestAvatarList(isShowDialog: Boolean = false) {
        requestAndCode({ api.getAvatarList() },
            {
                avatarList.value = it
            },
            {
                showToast(it.responseMsg)
            },
            {
                showToast(it.errorMsg)
            },
            isShowDialog
        )
    }

    /**
     * On either failure path the error is copied into errorResponse and changeData is set to null,
     * so observers can tell a failure from a successful list.
     */
    fun requestChangeBindEmail(
        account: String,
        code: String,
        isShowDialog: Boolean = true,
    ) {
        val requestParams = mutableMapOf<String, String>()
        requestParams["new_email"] = account
        requestParams["email_code"] = code
        requestAndCode({ api.changeEmail(getRequestBody(requestParams)) },
            {
                changeData.value = it
            },
            {
                showToast(it.responseMsg)
                errorResponse.value = ErrorResponse(it.responseMsg, it.responseCode)
                changeData.value = null
            },
            {
                showToast(it.errorMsg)
                errorResponse.value = ErrorResponse(it.errorMsg, it.errCode)
                changeData.value = null
            },
            isShowDialog
        )
    }


    /**
     * Works like requestChangeBindEmail with the keys new_phone and sms_code, except that the
     * dialog defaults to off.
     */
    fun requestChangeBindPhone(
        account: String,
        code: String,
        isShowDialog: Boolean = false,
    ) {
        val requestParams = mutableMapOf<String, String>()
        requestParams["new_phone"] = account
        requestParams["sms_code"] = code
        requestAndCode({ api.changePhone(getRequestBody(requestParams)) },
            {
                changeData.value = it
            },
            {
                showToast(it.responseMsg)
                errorResponse.value = ErrorResponse(it.responseMsg, it.responseCode)
                changeData.value = null
            },
            {
                showToast(it.errorMsg)
                errorResponse.value = ErrorResponse(it.errorMsg, it.errCode)
                changeData.value = null
            },
            isShowDialog
        )
    }

    /**
     * Both values are sent exactly as given. The method does not consult isButtonEnabled or the
     * local format rules, so callers decide when it may run.
     */
    fun requestChangePassWord(
        password: String,
        repassword: String,
        isShowDialog: Boolean = true,
    ) {
        val requestParams = mutableMapOf<String, String>()
        requestParams["password"] = password
        requestParams["repassword"] = repassword
        requestAndCode({ api.changePassword(getRequestBody(requestParams)) },
            {
                changePwdData.value = it
            },
            {
                showToast(it.responseMsg)
            },
            {
                showToast(it.errorMsg)
            },
            isShowDialog
        )
    }

    //发送验证码请求
    fun requestCodeData(
        username: String,
        type: String,
        ticket: String,
        isShowDialog: Boolean = true,
    ) {
        // The three arguments go under to, send_type and captcha in a parameter map rather than a
        // request body.
        val requestParams = mutableMapOf<String, String>()
        requestParams["to"] = username
        requestParams["send_type"] = type
        requestParams["captcha"] = ticket
        requestAndCode({ api.getCode(getRequestMap(requestParams)) },
            {
                codeData.value = it
            },
            {
                emailInvalidError.value = ErrorResponse(it.responseMsg, it.responseCode)
                showToast(it.responseMsg)
            },
            {
                emailInvalidError.value = ErrorResponse(it.errorMsg, it.errCode)
                showToast(it.errorMsg)
            },
            isShowDialog
        )
    }

    fun requestSetAvatarData(
        avatar_file: String,
        isShowDialog: Boolean = true,
    ) {
        // The content type comes from the path suffix, with image/jpeg as the default. The test is
        // case-sensitive, so "a.png" is sent as image/png, while "a.PNG" or "a.webp" are sent as
        // image/jpeg.
        val file = File(avatar_file)
        var mediaType = "image/jpeg".toMediaType()
        if (avatar_file.endsWith(".png")) {
            mediaType = "image/png".toMediaType()
        } else if (avatar_file.endsWith(".jpg") || avatar_file.endsWith(".jpeg")) {
            mediaType = "image/jpeg".toMediaType()
        }
        val requestBody = file.asRequestBody(mediaType)
        // The multipart field is named avatar_file, and the file name is the last part of the
        // given path.
        val multipartBody =
            MultipartBody.Part.createFormData("avatar_file", file.name, requestBody)
        requestAndCode({ api.setAvatar(multipartBody) },
            {
                avatarBean.value = it
            },
            {
                showToast(it.responseMsg)

                avatarBean.value = null
            },
            {
                // This branch shows a fixed message instead of errorMsg. Both failure paths null
                // avatarBean so observers see the failure.
                showToast("头像修改失败，请重试.")
                avatarBean.value = null
            },
            isShowDialog
        )
    }

    /**
     * Success writes nickNameData. The failure callbacks only toast and leave the field unchanged.
     */
    fun requestSetNickNameData(
        nick_name: String,
        isShowDialog: Boolean = true,
    ) {
        val requestParams = mutableMapOf<String, String>()
        requestParams["new_nickname"] = nick_name
        requestAndCode({ api.setNickName(getRequestBody(requestParams)) },
            {
                nickNameData.value = it
            },
            {
                showToast(it.responseMsg)
            },
            {
                showToast(it.errorMsg)
            },
            isShowDialog
        )
    }

    //修改用户名
    fun requestSetUserNameData(
        user_name: String,
        isShowDialog: Boolean = true,
    ) {
        val requestParams = mutableMapOf<String, String>()
        requestParams["new_username"] = user_name
        // The result goes into nickNameData, the same field requestSetNickNameData writes, so
        // observers of that field also see username changes.
        requestAndCode({ api.setUserName(getRequestBody(requestParams)) },
            {
                nickNameData.value = it
            },
            {
                showToast(it.responseMsg)
            },
            {
                showToast(it.errorMsg)
            },
            isShowDialog
        )
    }

    fun requestUserInfoData(
        isShowDialog: Boolean = true,
    ) {
        val requestParams = mutableMapOf<String, String>()
        // Sends an empty parameter map. A successful load both stores the bean and shows a success
        // toast.
        requestAndCode({ api.getUserInfo(getRequestMap(requestParams)) },
            {
                userInfoData.value = it
                showToast("成功")
            },
            {
                showToast(it.responseMsg)
            },
            {
                showToast(it.errorMsg)
            },
            isShowDialog
        )
    }


}
