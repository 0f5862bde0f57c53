/*
 * Plain aliases over Long and Int; values mix freely with their base types.
 */
package com.teltalia.dwidio.shared.domain.playback

typealias Milliseconds = Long
typealias MediaId = Int
typealias ProgramId = Int
