/*
 * Hashes the string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, zero-padded by the
 * %032x format.
 */
package com.teltalia.dwidio.shared.util

import java.math.BigInteger
import java.security.MessageDigest

fun String.md5() : String {
    val messageDigest = MessageDigest.getInstance("MD5")
    val digest = messageDigest.digest(toByteArray())
    return String.format("%032x", BigInteger(1, digest))
}
