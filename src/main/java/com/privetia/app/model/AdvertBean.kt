/*
 * An advert entry whose nested Data holds an optional image and url.
 */
package com.privetia.app.model

data class AdvertBean(val data: Data = Data()) {
    data class Data(val image: String? = null, val url: String? = null)
}
