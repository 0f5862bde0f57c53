package ids

import com.teltalia.vuit.R

/**
 * View ids under the names the main screen uses; a few name the same view as another id.
 */
object ViewIds {
    const val actionLine = R.id.actionLine
    const val appbar = R.id.appbar
    const val bottomNavigation = R.id.bottomNavigation
    const val contentLayout = R.id.contentLayout
    const val episodeRecycler = R.id.seasonGroupList
    const val errorText = R.id.errorText
    const val groupList = R.id.groupList
    const val itemRecycler = R.id.nestedGroupList
    const val loadingProgress = R.id.loadingProgress
    const val notificationImage = R.id.notificationImage
    const val seasonInput = R.id.seasonDropdownLayout
    const val swipeRefresh = R.id.swipeRefresh
    const val trackList = R.id.track_list
}
