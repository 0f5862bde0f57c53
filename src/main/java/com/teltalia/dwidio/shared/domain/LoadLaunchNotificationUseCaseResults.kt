/*
 * Presents a marquee's id, image URL, action line and title as a Notification; the getters return
 * the constructor values, and the action is stored as given.
 */
package com.teltalia.dwidio.shared.domain

import com.teltalia.dwidio.model.Notification

class LoadLaunchNotificationUseCaseResults(
    private val marqueeId: String,
    private val imagePath: String,
    private val line: String,
    private val title: String,
    action: LaunchNotificationAction
) : Notification {
    override val id: String get() = marqueeId
    override val imageUrl: String get() = imagePath
    override val actionLine: String get() = line
    override val actionTitle: String get() = title
    override val action: Notification.Action = action
}
