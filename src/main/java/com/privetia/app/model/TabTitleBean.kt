/*
 * A tab's id and name, as the app config tab lists hold them.
 */
package com.privetia.app.model

data class TabTitleBean(val id: Int = 0, val name: String = "")
