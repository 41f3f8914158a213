/*
 * A name and a link; only name may be null.
 */
package com.privetia.app.model

data class AboutBean(val name: String? = null, val link: String = "")
