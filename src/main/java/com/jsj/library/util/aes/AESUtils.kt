/*
 * Builds a fresh Cipher for each call, so no cipher state is shared between calls or threads.
 */
package com.jsj.library.util.aes

import com.jsj.library.ext.appContext
import com.jsj.library.ext.decodeHex
import com.privetia.app.R
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES/CBC/PKCS5Padding with the key and IV of the settings aes_key/aes_iv; cipher text as lower-case hex. */
object AESUtils {
    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        // Key and IV are the UTF-8 bytes of the resources; AES needs a 16, 24 or 32 byte key and a
        // 16 byte IV, or init throws.
        init(
            mode,
            SecretKeySpec(appContext.getString(R.string.aes_key).toByteArray(), "AES"),
            IvParameterSpec(appContext.getString(R.string.aes_iv).toByteArray())
        )
    }

    fun decrypt(hex: String) = String(cipher(Cipher.DECRYPT_MODE).doFinal(hex.decodeHex()), Charsets.UTF_8)

    /**
     * Padding rounds up to whole 16 byte blocks, so a 5 byte input gives 16 bytes, written as 32
     * hex digits.
     */
    fun encrypt(plain: String) =
        cipher(Cipher.ENCRYPT_MODE).doFinal(plain.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
