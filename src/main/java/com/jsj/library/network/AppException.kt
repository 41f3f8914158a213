/*
 * Error that carries a numeric code and a message, and the message is also passed on as the
 * exception message.
 */
package com.jsj.library.network

class AppException(val errCode: Int, val errorMsg: String, cause: Throwable? = null) : Exception(errorMsg, cause)
