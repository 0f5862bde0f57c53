/*
 * Carries no data and is typed as both an Event and Paused.
 */
package com.teltalia.dwidio.model

class AbandonEvent : DwidioMediaSource.Event, Paused
