/*
 * Marks a DwidioMediaSource.Media subtype; it declares no members of its own.
 */
package com.teltalia.dwidio.model

interface TempVodMedia : DwidioMediaSource.Media
