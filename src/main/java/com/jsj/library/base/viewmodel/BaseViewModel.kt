package com.jsj.library.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jsj.library.ext.Gson
import com.jsj.library.util.aes.AESUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

open class BaseViewModel : ViewModel() {
    val gson = Gson.gson

    /** true shows the loading dialog of the screen that observes this view model, false hides it. */
    val loading = MutableLiveData<Boolean>()

    /** Set by the request that is starting: its parameters go as one AES-encrypted `data` parameter. */
    var isEncrypt = false

    fun getRequestMap(map: Map<String, String>): MutableMap<String, String> =
        if (isEncrypt) mutableMapOf("data" to AESUtils.encrypt(gson.toJson(map))) else LinkedHashMap(map)

    fun getRequestBody(map: Map<String, String>): RequestBody =
        gson.toJson(getRequestMap(map)).toRequestBody("application/json; charset=utf-8".toMediaType())

    fun getIMRequestMap(map: MutableMap<String, Any>): MutableMap<String, Any> =
        if (isEncrypt) mutableMapOf("data" to AESUtils.encrypt(gson.toJson(map))) else map

    fun showToast(msg: String?) = com.jsj.library.util.showToast(msg)
}
