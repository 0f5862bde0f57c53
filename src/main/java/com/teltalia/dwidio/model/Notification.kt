/*
 * Declares the fields a notification exposes, with a nested Action marker type.
 */
package com.teltalia.dwidio.model

interface Notification {
    val id: String
    val imageUrl: String
    val actionTitle: String
    val actionLine: String
    val action: Action

    interface Action
}
