/*
 * Reply of login and refreshToken: an access token and a refresh token.
 */
package com.privetia.app.model

data class TokenBean(val access_token: String = "", val refresh_token: String = "")
