/*
 * Declares four getStream overloads that resolve a Stream from a channel and media id pair, an
 * Episode, a VuitVod or a LiveEvent. Kotlin picks the overload by argument type at compile time.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.Episode
import com.teltalia.dwidio.model.LiveEvent
import com.teltalia.dwidio.model.Stream
import com.teltalia.dwidio.model.VuitVod
import com.teltalia.dwidio.shared.result.Result

interface StreamRepository {
    fun getStream(channelId: Int, mediaId: Int): LiveData<Result<Stream>>
    fun getStream(episode: Episode): LiveData<Result<Stream>>
    fun getStream(vuitVod: VuitVod): LiveData<Result<Stream>>
    fun getStream(liveEvent: LiveEvent): LiveData<Result<Stream>>
}
