/*
 * A Location subtype that passes every argument through and adds no behavior.
 */
package com.teltalia.dwidio.model

class DemoLocation(latitude: Double, longitude: Double, accuracy: Float, time: Long, label: String)
    : Location(latitude, longitude, accuracy, time, label)
