/*
 * Maps the JSON keys api_service, help_url and points_mall_url to the main API, help and points
 * mall URLs.
 */
package com.privetia.app.model

import com.google.gson.annotations.SerializedName

data class UrlBean (
    @SerializedName("api_service")
    var mainUrl : String ,
    @SerializedName("help_url")
    var helpUrl : String,
    @SerializedName("points_mall_url")
    var pointsMallUrl : String,
)
