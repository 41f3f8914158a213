/*
 * Wraps two network calls: getUrl builds a Retrofit client for one config domain, loads one file
 * and parses it with gson into a UrlBean, and requestToken sends the stored refresh token and
 * publishes the new TokenBean through tokenResult.
 */
package com.privetia.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.util.MMKVUtil
import com.privetia.app.ext.request
import com.privetia.app.model.TokenBean
import com.privetia.app.model.UrlBean
import com.privetia.app.network.RetrofitClient
import com.privetia.app.network.api
import kotlinx.coroutines.launch
import retrofit2.HttpException

class UserViewModel : BaseViewModel() {
    val tokenResult = MutableLiveData<TokenBean>()

    /** Fetches the route's config file [configUrl] (under [configDomain]) as a UrlBean. */
    fun getUrl(configDomain: String, configUrl: String, onSuccess: (UrlBean?) -> Unit, onError: (Throwable) -> Unit) {
        viewModelScope.launch {
            // runCatching routes network errors, the status check below and gson parse errors all
            // to onError, so a bad config never reaches onSuccess.
            runCatching {
                val response = RetrofitClient.create(configDomain, 1).preloadHtml(configUrl)
                // A non-2xx status is turned into an HttpException here so its body is never
                // parsed.
                if (!response.isSuccessful) throw HttpException(response)
                gson.fromJson(response.body(), UrlBean::class.java)
            }.onSuccess(onSuccess).onFailure(onError)
        }
    }

    /** Trades the stored refresh token for a new token pair, posted to tokenResult. */
    fun requestToken(onSuccess: (TokenBean) -> Unit) {
        val map = mutableMapOf("refresh_token" to MMKVUtil.refreshToken)
        request({ api.refreshToken(getRequestMap(map)) }, {
            // tokenResult is set before onSuccess runs, so observers and the callback see the same
            // token.
            tokenResult.value = it
            onSuccess(it)
        })
    }
}
