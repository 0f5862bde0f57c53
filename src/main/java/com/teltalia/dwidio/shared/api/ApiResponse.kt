/*
 * Base type for API outcomes, and being sealed lets a when over it omit else.
 */
package com.teltalia.dwidio.shared.api

sealed class ApiResponse<T>
