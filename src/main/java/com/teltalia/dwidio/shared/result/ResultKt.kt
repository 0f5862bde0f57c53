/*
 * Reports whether a Result is a Success; Loading and Error both give false.
 */
@file:JvmName("ResultKt")

package com.teltalia.dwidio.shared.result

fun Result<*>.success(): Boolean = this is Success
