/*
 * Filter choices for one type. The JSON key class is mapped to classes through SerializedName,
 * because class is a Kotlin keyword and cannot be used as a property name.
 */
package com.privetia.app.model

import com.google.gson.annotations.SerializedName

data class ScreenBean(
    val area: List<String> = emptyList(),
    val lang: List<String> = emptyList(),
    @SerializedName("class") val classes: List<String> = emptyList(),
    val year: List<String> = emptyList(),
    val type_name: String = "",
    val type_id: Int = 0
)
