/*
 * A type id paired with its type name.
 */
package com.privetia.app.model

data class HomeIndexLabelBean(val type_id: Int = 0, val type_name: String = "")
