package dev.obnonix.susan.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

fun decrypt(encryptedText: String, key: String, iv: String): String {
    val keyBytes = key.toByteArray(Charsets.UTF_8)
    val ivBytes = iv.toByteArray(Charsets.UTF_8)
    val decodedBytes = Base64.decode(encryptedText, Base64.DEFAULT)

    // Key must be 16, 24 or 32 UTF-8 bytes and iv 16, or init throws; a wrong key usually fails
    // padding in doFinal.
    val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
    val secretKey = SecretKeySpec(keyBytes, "AES")
    val ivParameterSpec = IvParameterSpec(ivBytes)

    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
    val decryptedBytes = cipher.doFinal(decodedBytes)

    return String(decryptedBytes, Charsets.UTF_8)
}
