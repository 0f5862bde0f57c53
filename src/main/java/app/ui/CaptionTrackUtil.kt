package app.ui

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

object CaptionTrackUtil {

    /**
     * True when the mapped track info has a text renderer with at least one track group; false
     * before tracks are mapped.
     */
    fun hasCaptionTracks(trackSelector: DefaultTrackSelector): Boolean {
        val info = trackSelector.currentMappedTrackInfo ?: return false
        for (i in 0 until info.rendererCount) {
            // A text renderer with no track groups does not count as captions. One renderer that
            // has a group is enough.
            if (info.getRendererType(i) == C.TRACK_TYPE_TEXT && info.getTrackGroups(i).length > 0) {
                return true
            }
        }
        return false
    }
}
