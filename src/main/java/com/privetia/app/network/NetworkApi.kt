/*
 * Builds Retrofit instances that all share one OkHttpClient, cached by base URL so that repeated
 * getApi calls reuse the same Retrofit. The first interceptor adds a bearer header only when the
 * stored token is non-empty. The second interceptor looks at each reply after it arrives and
 * stores the body when it qualifies.
 */
package com.privetia.app.network

import com.google.gson.JsonParser
import com.jsj.library.util.MMKVUtil
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * One Retrofit per base URL over one client, which sends the stored token and keeps each
 * successful reply body in MMKVUtil under its endpoint path (read back by CacheUtil).
 */
class NetworkApi {
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = MMKVUtil.token
            val request = chain.request()
            chain.proceed(if (token.isEmpty()) request else request.newBuilder().header("Authorization", "Bearer $token").build())
        }
        .addInterceptor { chain -> chain.proceed(chain.request()).also(::store) }
        .build()

    private fun store(response: Response) {
        if (!response.isSuccessful) return
        // peekBody reads a copy, so Retrofit can still consume the real body afterwards;
        // Long.MAX_VALUE sets no size limit.
        val body = response.peekBody(Long.MAX_VALUE).string()
        // A non-JSON body, a missing success field or a non-boolean success all count as false,
        // and nothing is stored.
        val ok = runCatching { JsonParser.parseString(body).asJsonObject["success"].asBoolean }.getOrDefault(false)
        if (!ok) return
        val url = response.request.url
        val series = url.queryParameter("is_short_series")
        // Example: a reply for /api/v1/movie/list?is_short_series=1 is stored under that path plus
        // the query, while one for /api/v1/movie/list?page=2 is stored under /api/v1/movie/list
        // alone, so each later page overwrites the earlier one.
        MMKVUtil.putString(if (series == null) url.encodedPath else "${url.encodedPath}?is_short_series=$series", body)
    }

    fun <T> getApi(service: Class<T>, baseUrl: String): T {
        val base = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        return retrofits.getOrPut(base) { retrofit(base, client) }.create(service)
    }

    companion object {
        val INSTANCE by lazy { NetworkApi() }

        fun retrofit(baseUrl: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
