package com.teltalia.dwidio.model

/** A Location that is not null but has an error message. */
object NoLocation : Location(0.0, 0.0, 0f, System.currentTimeMillis(), "No Location")
