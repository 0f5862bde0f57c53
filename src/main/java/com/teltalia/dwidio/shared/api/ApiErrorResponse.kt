/*
 * The ApiResponse case holding an error message and an optional exception.
 */
package com.teltalia.dwidio.shared.api

data class ApiErrorResponse<T>(val errorMessage: String, val exception: Exception? = null) : ApiResponse<T>()
