/*
 * The ApiResponse case that carries neither a body nor an error.
 */
package com.teltalia.dwidio.shared.api

class ApiEmptyResponse<T> : ApiResponse<T>()
