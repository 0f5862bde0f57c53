/*
 * Extension helpers that log through AppLog and use the caller's simple class name as the tag
 * unless a tag is passed.
 */
@file:JvmName("AppLogKt")

package com.teltalia.dwidio.shared.util

fun Any.logE(msg: String) {
    AppLog.ERROR(msg, tag = javaClass.simpleName)
}

fun Any.logE(TAG: String, msg: String) {
    AppLog.ERROR(msg, TAG)
}

fun Any.logD(msg: String) {
    AppLog.DEBUG(msg, javaClass.simpleName)
}

fun Any.logV(msg: String) {
    AppLog.VERBOSE(msg, javaClass.simpleName)
}

/**
 * This JVM name avoids a clash with the logD extension, which also compiles to logD(Object,
 * String).
 */
@JvmName("logDFor")
fun logD(caller: Any, msg: String) {
    caller.logD(msg)
}
