/*
 * Holds one optional list of strings.
 */
package com.privetia.app.model

data class SocialListBean(val list: List<String>? = null)
