/*
 * Fetches one page of theme entries and publishes them through themeListData. The page and size go
 * into an ordered map and are sent through getRequestBody. The reply string is hex-decoded,
 * AES-decrypted and parsed by Gson into a list. Failures reach the caller's error callback.
 */
package com.privetia.app.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.reflect.TypeToken
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.ext.decodeHex
import com.jsj.library.network.AppException
import com.jsj.library.util.aes.AESUtils
import com.privetia.app.ext.request
import com.privetia.app.model.ThemeListBean
import com.privetia.app.network.api

import java.nio.charset.Charset
import java.util.LinkedHashMap

class ThemeListViewModel : BaseViewModel() {

    var themeListData = MutableLiveData<List<ThemeListBean>>()

    /**
     * 请求主题列表
     */
    fun requestThemeListData(page: Int, pageSize: Int, error: (AppException) -> Unit = {}) {

        // A LinkedHashMap keeps page ahead of pageSize in insertion order when the map is handed
        // to getRequestBody.
        val params = LinkedHashMap<String, String>()
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()

        this.request({
            api.themeList(getRequestBody(params))
        }, {
            // TextUtils.isEmpty also accepts null, so a missing or empty body publishes an empty
            // list and skips decryption.
            if (TextUtils.isEmpty(it)) themeListData.value = ArrayList()
            else {
                // The response is a hex string of the AES-encrypted JSON list
                val decryptData = AESUtils.decrypt(String(it.decodeHex(), Charset.defaultCharset()))
                themeListData.value = gson.fromJson(decryptData, object : TypeToken<ArrayList<ThemeListBean>>() {}.type)
            }
        }, { error(it) }, false)
    }
}
