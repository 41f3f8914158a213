package com.privetia.app.network

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/** An Api for an outside address; type 1 uses a bare client (no token, no reply cache), any other the app's. */
object RetrofitClient {
    private val bare by lazy { OkHttpClient() }

    fun create(url: String, type: Int): Api = NetworkApi.retrofit(
        url.toHttpUrl().resolve("/")!!.toString(),
        if (type == 1) bare else NetworkApi.INSTANCE.client
    ).create(Api::class.java)
}
