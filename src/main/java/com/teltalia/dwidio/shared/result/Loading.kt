/*
 * A single shared in-progress state that can be assigned to any Result<T> through Nothing.
 */
package com.teltalia.dwidio.shared.result

object Loading : Result<Nothing>()
