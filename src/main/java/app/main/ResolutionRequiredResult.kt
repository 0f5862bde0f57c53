package app.main

import com.google.android.gms.common.api.ResolvableApiException

/**
 * A location settings problem that may no longer be resolved by the user: it wraps the
 * resolvable exception so that it does not count as resolvable.
 */
class ResolutionRequiredResult(cause: ResolvableApiException) : Exception(cause.message, cause)
