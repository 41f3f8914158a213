package com.jsj.library.ext

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer

/** The application context, set by BaseApp.onCreate. */
lateinit var appContext: Context

fun String.decodeHex(): ByteArray = chunked(2).map { it.toInt(16).toByte() }.toByteArray()

fun Any?.toJson(): String = Gson.gson.toJson(this)

object Gson {
    /** Exceptions (toJson is called on them) are written as their toString(). */
    val gson: com.google.gson.Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(Throwable::class.java, JsonSerializer<Throwable> { e, _, _ -> JsonPrimitive(e.toString()) })
        .create()
}
