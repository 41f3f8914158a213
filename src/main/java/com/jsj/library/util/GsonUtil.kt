/*
 * Serializes any object, null included, to JSON with the shared Gson setup.
 */
package com.jsj.library.util

import com.jsj.library.ext.Gson

object GsonUtil {
    fun gsonToString(obj: Any?): String = Gson.gson.toJson(obj)
}
