package com.teltalia.dwidio.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity
 */
@Entity
data class RecentChannel(@PrimaryKey val channel: Channel, val refreshed: Long = System.currentTimeMillis())
