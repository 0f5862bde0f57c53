/*
 * Carries one flag that tells whether the user has opted out.
 */
package com.teltalia.dwidio.shared.api

data class UsPrivacyCheckOptOutResponse(
    val optedOut: Boolean
)
