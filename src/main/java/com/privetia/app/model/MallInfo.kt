/*
 * Holds the mall settings from JSON: whether it is open, its URL and a type string, each read from
 * the matching key.
 */
package com.privetia.app.model

import com.google.gson.annotations.SerializedName

data class MallInfo (
    @SerializedName("is_open")
    val isOpen: Boolean,

    @SerializedName("url")
    val url: String,

    @SerializedName("type")
    val type: String
)
