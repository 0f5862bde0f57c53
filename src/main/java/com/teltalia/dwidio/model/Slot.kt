/*
 * Pairs a string key with ad info text, empty by default.
 */
package com.teltalia.dwidio.model

data class Slot(val key: String, val adInfo: String = "")
