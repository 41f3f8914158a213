/*
 * Typed reads and writes of settings; every access goes through the default MMKV instance except
 * putChildBoolean.
 */
package com.jsj.library.util

import com.tencent.mmkv.MMKV

/**
 * App settings kept in MMKV. Several values are used both as properties and through explicit
 * getX()/setX()/isLogin() calls, so those properties carry other JVM accessor names.
 */
object MMKVUtil {
    /**
     * Fetched on each access rather than cached, and usable only after MMKV.initialize has run in
     * BaseApp.onCreate.
     */
    private val kv get() = MMKV.defaultMMKV()

    fun getString(key: String): String? = kv.decodeString(key)

    fun putString(key: String, value: String?) = kv.encode(key, value)

    fun putInt(key: String, value: Int) = kv.encode(key, value)

    fun putLong(key: String, value: Long) = kv.encode(key, value)

    /**
     * Writes to a separate instance with the ID child, so the getters here never see these flags.
     */
    fun putChildBoolean(key: String, value: Boolean) = MMKV.mmkvWithID("child").encode(key, value)

    /**
     * An unset value reads as true, so the first read on a new install returns true.
     */
    var isFirst: Boolean
        get() = kv.decodeBool("is_first", true)
        set(value) { kv.encode("is_first", value) }

    /**
     * Renaming the getter frees the JVM name isLogin for the function below; an unset value reads
     * as false.
     */
    @get:JvmName("getIsLogin")
    var isLogin: Boolean
        get() = kv.decodeBool("is_login", false)
        set(value) { kv.encode("is_login", value) }

    fun isLogin() = isLogin

    /**
     * The setter is renamed so that setToken can exist; a missing token reads as an empty string.
     */
    @set:JvmName("putToken")
    var token: String
        get() = kv.decodeString("token", "")
        set(value) { kv.encode("token", value) }

    fun setToken(value: String) { token = value }

    @set:JvmName("putRefreshToken")
    var refreshToken: String
        get() = kv.decodeString("refresh_token", "")
        set(value) { kv.encode("refresh_token", value) }

    fun setRefreshToken(value: String) { refreshToken = value }

    @set:JvmName("putAvatar")
    var avatar: String
        get() = kv.decodeString("avatar", "")
        set(value) { kv.encode("avatar", value) }

    fun setAvatar(value: String) { avatar = value }

    /**
     * Both accessors are renamed so that getNickname and setNickname can exist; unlike the other
     * strings, a missing value reads as null.
     */
    @get:JvmName("nickname")
    @set:JvmName("putNickname")
    var nickname: String?
        get() = kv.decodeString("nickname")
        set(value) { kv.encode("nickname", value) }

    fun getNickname() = nickname

    fun setNickname(value: String?) { nickname = value }

    var userId: String
        get() = kv.decodeString("user_id", "")
        set(value) { kv.encode("user_id", value) }

    var uid: String
        get() = kv.decodeString("uid", "")
        set(value) { kv.encode("uid", value) }

    /**
     * An unset value reads as true, as with isFirst.
     */
    fun get102First() = kv.decodeBool("102_first", true)

    fun set102First(value: Boolean) = kv.encode("102_first", value)
}
