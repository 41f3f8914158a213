/*
 * Holds one optional url; Serializable so it can go through Java serialization.
 */
package com.privetia.app.model

import java.io.Serializable

data class AdsInfo(val url: String? = null) : Serializable
