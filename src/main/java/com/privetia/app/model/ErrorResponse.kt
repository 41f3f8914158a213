/*
 * An error message with a code; neither has a default value.
 */
package com.privetia.app.model

data class ErrorResponse(val message: String?, val code: Int)
