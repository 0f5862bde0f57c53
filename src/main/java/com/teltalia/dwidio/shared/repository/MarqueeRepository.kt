/*
 * Exposes launch notification marquees as an observable Result holding a Marquee list.
 */
package com.teltalia.dwidio.shared.repository

import androidx.lifecycle.LiveData
import com.teltalia.dwidio.model.Marquee
import com.teltalia.dwidio.shared.result.Result

interface MarqueeRepository{
    val launchNotificationMarquee: LiveData<Result<List<Marquee>>>
}
