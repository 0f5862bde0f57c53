/*
 * Failure result holding a message and an optional exception; because its type is Nothing, it fits
 * any Result<T>.
 */
package com.teltalia.dwidio.shared.result

open class Error constructor(val message: String, val exception: Exception? = null) : Result<Nothing>()
