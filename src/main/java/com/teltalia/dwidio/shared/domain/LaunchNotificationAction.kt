/*
 * Sealed base for notification actions, so a when-expression over its subtypes can be exhaustive.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.Notification

sealed class LaunchNotificationAction : Notification.Action
