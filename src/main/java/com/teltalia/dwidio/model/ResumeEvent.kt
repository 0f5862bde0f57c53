/*
 * Playback event marked Resumed, carrying no source id or payload.
 */
package com.teltalia.dwidio.model

class ResumeEvent : DwidioMediaSource.Event, Resumed
