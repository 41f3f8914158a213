package com.privetia.app.network

import com.privetia.app.utils.config

private var current: Api? = null

/** The app's Api: the one last set, else one for the configured server address. */
@get:JvmName("currentApi")
val api: Api
    get() = current ?: NetworkApi.INSTANCE.getApi(Api::class.java, config.SERVER_URL)

fun getApi(): Api = api

fun setApi(api: Api) {
    current = api
}
