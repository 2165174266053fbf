package dev.obnonix.susan.utils

import android.util.Base64
import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

fun calculateMD5Hash(input: String): String {
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(input.toByteArray(Charsets.UTF_8))
    val bigInt = BigInteger(1, digest)
    // BigInteger drops leading zero digits, so padding restores the fixed 32-character hex form.
    return bigInt.toString(16).padStart(32, '0')
}

// The AES key is the 32-character hex MD5 of the input itself.
fun sign(input: String): String {
    val hash = calculateMD5Hash(input)
    // 32 hex characters give 32 bytes, which makes this an AES-256 key.
    val keyBytes = hash.toByteArray(Charsets.UTF_8)
    val ivBytes = "3cccf88181408f19".toByteArray(Charsets.UTF_8)
    val cipher = Cipher.getInstance("AES/CBC/NoPadding")
    val secretKey = SecretKeySpec(keyBytes, "AES")
    val ivSpec = IvParameterSpec(ivBytes)
    
    cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
    
    val originalBytes = input.toByteArray(Charsets.UTF_8)
    // NoPadding needs whole 16-byte blocks; 32 bytes gives two blocks, and longer input is cut
    // off.
    val paddedBytes = zeroPad(originalBytes, 32)
    
    val encryptedBytes = cipher.doFinal(paddedBytes)
    return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
}

// Truncates or zero-fills data to exactly targetLength bytes.
fun zeroPad(data: ByteArray, targetLength: Int): ByteArray {
    return if (data.size >= targetLength) {
        data.copyOf(targetLength)
    } else {
        data + ByteArray(targetLength - data.size)
    }
}

fun encrypt(videoLink: String): Map<String, String> {
    val now = System.currentTimeMillis()
    val time = now.toString()
    val url = URLEncoder.encode(videoLink, "UTF-8")
    // sign gets a 32-character hash, so nothing is cut off; its 44-character Base64 can hold '+',
    // '/' or '=', so it is URL-encoded.
    val key = URLEncoder.encode(sign(calculateMD5Hash(time + url)), "UTF-8")

    return mapOf(
        "time" to time,
        "url" to url,
        "key" to key
    )
}
