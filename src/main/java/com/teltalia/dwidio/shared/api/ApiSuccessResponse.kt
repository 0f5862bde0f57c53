/*
 * The ApiResponse case that wraps a body of type T.
 */
package com.teltalia.dwidio.shared.api

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()
