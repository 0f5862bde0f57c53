/*
 * Result that holds the delivered data; as a data class, it compares by that data.
 */
package com.teltalia.dwidio.shared.result

data class Success<out T>(val data: T) : Result<T>()
