package com.privetia.app.ext

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.network.AppException
import com.jsj.library.network.ResultState
import com.privetia.app.model.ApiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Runs [execute] with the loading dialog shown if asked and [encrypt] set for getRequestMap/getRequestBody.
 * A failure comes back as an AppException; [throwable] sees every exception, and cancellation is rethrown.
 */
private suspend fun <T> BaseViewModel.fetch(
    execute: suspend () -> ApiResponse<T>,
    isShowDialog: Boolean,
    encrypt: Boolean,
    throwable: ((Throwable?) -> Unit)? = null,
): Result<ApiResponse<T>> {
    if (isShowDialog) loading.value = true
    isEncrypt = encrypt
    return try {
        Result.success(execute())
    } catch (e: Throwable) {
        throwable?.invoke(e)
        if (e is CancellationException) throw e
        Result.failure(e as? AppException ?: AppException((e as? HttpException)?.code() ?: -1, e.message ?: e.toString(), e))
    } finally {
        if (isShowDialog) loading.value = false
    }
}

/**
 * A success reply goes to [onSuccess], a server error code or a transport error to [onFailure]
 * ([customError] takes transport errors instead when given). [onEnd] runs first, with the
 * transport error or null when the server answered. [isShowErrorToast] toasts every failure (callers that toast themselves leave it off).
 */
fun <T> BaseViewModel.request(
    execute: suspend () -> ApiResponse<T>,
    onSuccess: (T) -> Unit,
    onFailure: (AppException) -> Unit = {},
    isShowDialog: Boolean = false,
    isEncrypt: Boolean = false,
    isShowErrorToast: Boolean = false,
    onEnd: ((Throwable?) -> Unit)? = null,
    customError: ((Throwable?) -> Unit)? = null,
    throwable: ((Throwable?) -> Unit)? = null,
): Job = viewModelScope.launch {
    val result = fetch(execute, isShowDialog, isEncrypt, throwable)
    onEnd?.invoke(result.exceptionOrNull())
    val response = result.getOrNull()
    if (response?.isSuccess == true) return@launch onSuccess(response.data)
    val error = result.exceptionOrNull() as? AppException ?: AppException(response!!.responseCode, response.responseMsg ?: "")
    if (isShowErrorToast) showToast(error.errorMsg)
    if (response == null && customError != null) customError(error) else onFailure(error)
}

/** The LiveData form: the result is posted to [onSuccess] as a ResultState. */
fun <T> BaseViewModel.request(
    execute: suspend () -> ApiResponse<T>,
    onSuccess: MutableLiveData<ResultState<T>>,
    isShowDialog: Boolean,
): Job = request(execute, { onSuccess.value = ResultState.Success(it) }, { onSuccess.value = ResultState.Error(it) }, isShowDialog)

/** A success reply goes to [onSuccess], a server error reply to [onFailBus], a transport error to [onFailResponse]. */
fun <T> BaseViewModel.requestAndCode(
    execute: suspend () -> ApiResponse<T>,
    onSuccess: (T) -> Unit,
    onFailBus: (ApiResponse<T>) -> Unit,
    onFailResponse: (AppException) -> Unit,
    isShowDialog: Boolean,
): Job = viewModelScope.launch {
    fetch(execute, isShowDialog, false)
        .onSuccess { if (it.isSuccess) onSuccess(it.data) else onFailBus(it) }
        .onFailure { onFailResponse(it as AppException) }
}
