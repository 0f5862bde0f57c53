package com.teltalia.dwidio.shared.location

import com.teltalia.dwidio.shared.result.Error

/**
 * Error type that the location provider will return in result in place of exceptions
 */
class LocationError(message: String, exception: Exception? = null) : Error(message, exception)
