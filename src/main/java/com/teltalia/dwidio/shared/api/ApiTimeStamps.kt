/*
 * Carries five string values from an API response, named services, twitter, zips, siteData and
 * now.
 */
package com.teltalia.dwidio.shared.api

data class ApiTimeStamps(val services: String,
                         val twitter: String,
                         val zips: String,
                         val siteData: String,
                         val now: String)
