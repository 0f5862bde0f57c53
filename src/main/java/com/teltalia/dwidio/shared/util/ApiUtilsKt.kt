/*
 * Signs outgoing API requests. toSignedRequest packs device data into Base64 JSON, sets an expiry
 * 300 seconds ahead, and takes the path and query plus, for one endpoint, the body text.
 * getSignature hashes these with HMAC-SHA1 and hex-encodes the result, and everything is added as
 * headers with a bearer token from shared preferences.
 */
@file:JvmName("ApiUtilsKt")

package com.teltalia.dwidio.shared.util

import android.content.Context
import android.os.Build
import android.util.Base64
import com.teltalia.dwidio.shared.util.getDeviceId as getAndroidId
import com.teltalia.dwidio.shared.location.LocationProvider
import com.teltalia.dwidio.shared.preferences.UsPrivacyOptOutPreference
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import org.json.JSONObject
import java.io.IOException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Copies the body into an in-memory buffer and decodes it as UTF-8. An IOException gives an empty
 * string, and the buffer is closed in either case.
 */
fun RequestBody.asString() : String {
    val buffer = Buffer()
    return try {
        writeTo(buffer)
        buffer.readUtf8()
    } catch (e: IOException) {
        ""
    } finally {
        buffer.close()
    }
}

/**
 * Only the encoded path and query are signed, without scheme or host. A path of /v3/adctx with
 * query a=1 gives "/v3/adctx?a=1", and with no query the result is just the path.
 */
fun Request.buildUrl() : String {
    val url = StringBuilder()
    url.append(this.url.encodedPath)

    this.url.encodedQuery?.let {
        url.append("?$it")
    }

    return url.toString()
}

private fun encodeDeviceDataToString(
    context: Context,
    locationProvider: LocationProvider,
    usPrivacyOptOutPreference: UsPrivacyOptOutPreference
): String {
    val deviceData = JSONObject()
    deviceData.put("deviceId", context.getAndroidId())
    deviceData.put("deviceType", context.getDeviceType())
    deviceData.put("deviceTypeId", context.getDeviceType())
    deviceData.put("playerDeviceTypeId", context.getDeviceType())
    deviceData.put("platformOSId", 4)
    deviceData.put("platformId", 4)
    deviceData.put("deviceName", Build.MODEL)
    deviceData.put("osVersion", Build.VERSION.SDK_INT.toString())
    deviceData.put("appVersion", context.getVersionName())
    deviceData.put("latitude", locationProvider.lastLocation.latitude)
    deviceData.put("longitude", locationProvider.lastLocation.longitude)
    deviceData.put("locationAccuracy", locationProvider.lastLocation.accuracy)
    // Age is in whole seconds through integer division, so a fix taken 90,500 ms ago gives 90.
    deviceData.put(
        "locationAge",
        (System.currentTimeMillis() - locationProvider.lastLocation.time) / 1000
    )
    deviceData.put("appName", context.getApplicationName())
    deviceData.put("bundleId", context.packageName)
    // When isDevicePrivate is true, a fixed constant is sent instead of getAdvertisementId().
    deviceData.put(
        "advertiserId",
        if (context.isDevicePrivate) "00000000-0000-0000-0000-000000000000" else context.getAdvertisementId()
    )
    deviceData.put("usPrivacy", if (usPrivacyOptOutPreference.preference) "1YYY" else "1YNY")
    deviceData.put("isDevicePrivate", context.isDevicePrivate)
    deviceData.put("appStoreUrl", "https://play.google.com/store/apps/details?id=com.example.app")
    deviceData.put("appId", "com.example.app")
    deviceData.put("platform", "Android")

    // NO_WRAP keeps the Base64 text on one line so it can be used as a header value.
    return Base64.encodeToString(
        deviceData.toString().toByteArray(),
        Base64.NO_WRAP
    )
}

private fun getSignature(
    url: String,
    expires: Long,
    apiSecret: String,
    deviceData: String,
    body: String?
): String {
    // The input is concatenated as expires, device data, URL and then body, and any change to this
    // order changes every signature.
    val hashInput = StringBuilder()
    hashInput.append(expires.toString())
    hashInput.append(deviceData)
    hashInput.append(url)

    // A null or blank body adds nothing, so it signs the same as having no body.
    if (!body.isNullOrBlank()) {
        hashInput.append(body)
    }

    val secretKeySpec = SecretKeySpec(apiSecret.toByteArray(), "HmacSHA1")
    val mac = Mac.getInstance("HmacSHA1")
    mac.init(secretKeySpec)
    // toByteArray encodes as UTF-8 by default, and the 20-byte SHA-1 digest becomes 40 hex
    // characters.
    val digest = mac.doFinal(hashInput.toString().toByteArray())

    return digest.toHexString()
}

fun getToken(context: Context): String {
    // A missing file or key gives an empty string, which leaves the Authorization header as just
    // "Bearer ".
    val prefs = context.getSharedPreferences("ENVIRONMENT_PREFERENCES_KEY", Context.MODE_PRIVATE)
    return prefs.getString("token", "") ?: ""
}

fun ByteArray.toHexString(): String {
    val hexChars = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    val sb = CharArray(size * 2)

    for (i in indices) {
        // Masking with 0xFF makes signed bytes positive, so byte -1 becomes 255 and prints "ff".
        // Each byte prints its high nibble first, so 0x3A gives "3a".
        val b = 0xFF and this[i].toInt()
        sb[i * 2] = hexChars[b ushr 4]
        sb[i * 2 + 1] = hexChars[b and 0x0F]
    }

    return String(sb)
}

fun Request.toSignedRequest(
    context: Context,
    locationProvider: LocationProvider,
    apiKey: String,
    apiSecret: String,
    usPrivacyOptOutPreference: UsPrivacyOptOutPreference): Request {

    val deviceData =
        encodeDeviceDataToString(context, locationProvider, usPrivacyOptOutPreference)
    // This is seconds since the epoch plus 300: at 1,000,500 ms it is 1000 + 300 = 1300. The same
    // value is used in the signature and in the req-expires header.
    val expires = (System.currentTimeMillis() / 1000) + 300
    val url: String = buildUrl()
    // Only a POST to /v3/adctx that has a body gets its body signed; all other requests are signed
    // without one.
    val body =
        if (method == "POST" && this.url.encodedPath == "/v3/adctx" && this.body != null) this.body!!.asString()
        else null
    val signature = getSignature(url, expires, apiSecret, deviceData, body)

    return newBuilder()
        .addHeader("user-agent","${context.getApplicationName()}/${context.getVersionName()} (Android)")
        .addHeader("Accept", "application/json")
        .addHeader("device-data", deviceData)
        .addHeader("api-key", apiKey)
        .addHeader("signature", signature)
        .addHeader("req-expires", expires.toString())
        .addHeader("Authorization", "Bearer ${getToken(context)}")
        .build()
}

val Env.auth0Endpoint: String
    get() = authEndPoint

/**
 * The suffixes are appended with no separator, so each base URL needs a trailing slash.
 */
val Env.teltaliaTvEndpoint: String
    get() = "${teltaliaTvUrl}2.0/"

val Env.loggingLiveTvEndpoint : String
    get() = "${newLoggingBaseURL}2.0/"

val Env.whiteLabelEndpoint : String
    get () = "${whiteLabelUrl}v3/"

/**
 * Always returns Env.Qa.
 */
val environmentTemp get() = Env.Qa
