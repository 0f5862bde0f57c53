/*
 * Declares an empty final class with no members, fields or behavior.
 */
package com.teltalia.dwidio.shared.domain.playback;

public final class PlaybackPlaceholder {
}
