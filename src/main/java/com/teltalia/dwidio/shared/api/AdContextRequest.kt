/*
 * Carries a program name with app, platform, privacy and advertiser details as one immutable
 * request value. Its custom string form lists every field except deviceId.
 */
package com.teltalia.dwidio.shared.api

/**
 * deviceId has no default and comes after appId and deviceType, so callers who keep those two
 * defaults must pass deviceId by name.
 */
data class AdContextRequest(val programName: String,
                            val appName: String,
                            val bundleId: String,
                            val appVersion: String,
                            val platform: String,
                            val advertiserId: String,
                            val isDevicePrivate: Boolean,
                            val usPrivacy: String,
                            val appStoreUrl: String,
                            val appId: String = "com.example.app",
                            val deviceType: String = "2",
                            val deviceId: String) {

    // deviceId is left out of the string form
    override fun toString(): String {
        // Only the string form changes here, because the generated equals, hashCode and copy still
        // include deviceId.
        return "AdContextRequest(programName='" + programName + "', appName='" + appName + "', bundleId='" + bundleId +
                "', appVersion='" + appVersion + "', platform='" + platform + "', advertiserId='" + advertiserId +
                "', isDevicePrivate=" + isDevicePrivate + ", usPrivacy='" + usPrivacy + "', appStoreUrl='" +
                appStoreUrl + "', appId='" + appId + "', deviceType='" + deviceType + "')"
    }
}
