/*
 * Gives every Activity the same fixed locationRequestCode value, 10.
 */
@file:JvmName("ActivityUtilsKt")

package com.teltalia.dwidio.shared.util

import android.app.Activity

val Activity.locationRequestCode: Int
    get() {
        return 10
    }
