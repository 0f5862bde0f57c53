/*
 * Media source event marked as both paused and still initializing.
 */
package com.teltalia.dwidio.model

class InitializeEvent : DwidioMediaSource.Event, Paused, Initializing
