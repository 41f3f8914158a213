/*
 * Mutable status and message pair; status defaults to null and message to an empty string.
 */
package com.privetia.app.model

data class ReviewVO (
    var status : Int? = null,
    var message : String? = ""
)
