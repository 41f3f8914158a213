/*
 * A Serializable user with an id and an optional nickname.
 */
package com.privetia.app.model.social

import java.io.Serializable

data class User(val user_id: Int = 0, val nickname: String? = null) : Serializable
