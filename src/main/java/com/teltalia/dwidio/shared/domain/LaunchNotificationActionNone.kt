/*
 * A stateless singleton subtype, so it can be checked by identity or type.
 */
package com.teltalia.dwidio.shared.domain

object LaunchNotificationActionNone : LaunchNotificationAction()
