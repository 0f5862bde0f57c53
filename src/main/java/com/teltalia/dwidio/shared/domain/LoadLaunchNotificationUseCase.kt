/*
 * Offers launch notifications one at a time from the repository's launch marquee list, skipping
 * any whose id preference storage marks as shown. execute() swaps in a fresh repository source and
 * resets the cursor. Each emission of that source, and each later call to next(), scans forward
 * from the cursor for the next unshown marquee. Callers record a displayed marquee through
 * setNotificationShown() so later scans pass over it.
 */
package com.teltalia.dwidio.shared.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltalia.dwidio.model.Marquee
import com.teltalia.dwidio.shared.preferences.PreferenceStorage
import com.teltalia.dwidio.shared.repository.MarqueeRepository
import com.teltalia.dwidio.shared.result.Error
import com.teltalia.dwidio.shared.result.Loading
import com.teltalia.dwidio.shared.result.Result
import com.teltalia.dwidio.shared.result.Success
import com.teltalia.dwidio.shared.util.source
import java.util.Locale

class LoadLaunchNotificationUseCase(
    private val repo: MarqueeRepository,
    private val preferenceStorage: PreferenceStorage
) : MediatorUseCase<Any, LoadLaunchNotificationUseCaseResults>() {

    private var src: LiveData<Result<List<Marquee>>> = MutableLiveData()
    /**
     * Starts at -1, and is set back there by execute(), so the first call to next() moves it to
     * index 0; each later call resumes just after the marquee offered before.
     */
    private var position: Int = -1

    override fun execute(params: Any) {
        // Detach the previous source first so its updates no longer reach the result.
        result.removeSource(src)
        result.value = Loading
        position = -1
        src = repo.launchNotificationMarquee
        // Every emission from the repository triggers next(), so fresh data moves the cursor
        // forward by one before scanning.
        result.addSource(src) {
            next()
        }
    }

    fun next() {
        result.value = Loading
        position++

        result.source(src) { it ->
            when (it) {
                is Success -> {
                    var launchNotification: LoadLaunchNotificationUseCaseResults? = null
                    // The loop stops at the first marquee not yet shown and leaves position on it;
                    // shown ones are passed over by the position++ below.
                    while (position >= 0 && position < it.data.size) {
                        val launchMarquee = it.data[position]
                        if (!preferenceStorage.isNotificationShown((launchMarquee.id))) {
                            var imageUrl = ""
                            // A marquee without an image guid keeps an empty image URL.
                            launchMarquee.imageGuid?.let { imageGuid ->
                                val firstTag = imageGuid.replace("-", "")
                                // E.g. guid "AB-CD12" becomes "ABCD12", then "ab/cd12" after
                                // splitting off the first two characters and lowercasing; that
                                // path goes into the image URL ahead of the fixed 720x405.png file
                                // name.
                                val secondTag = String.format("%s/%s", firstTag.substring(0, 2), firstTag.substring(2))
                                    .lowercase(Locale.getDefault())
                                imageUrl = String.format("https://images.example/img/%s/%s", secondTag, "720x405.png")
                            }

                            launchNotification = LoadLaunchNotificationUseCaseResults(
                                launchMarquee.id,
                                imageUrl,
                                launchMarquee.actionLine ?: "",
                                launchMarquee.actionTitle ?: "",
                                LaunchNotificationActionNone
                            )
                            break
                        }
                        position++
                    }
                    // Once the list is used up every further next() gives this Error, since
                    // position only grows until execute() resets it with the source.
                    value = if (launchNotification != null) Success(launchNotification) else Error("Empty notification Queue")
                }

                is Loading -> value = Loading
                is Error -> value = it
            }
        }
    }

    /**
     * Recorded in preference storage, so next() skips this marquee from then on.
     */
    fun setNotificationShown(id: String) {
        preferenceStorage.setNotificationShown(id)
    }
}
