package app.styleables

import com.teltalia.vuit.R

/**
 * View ids under the names the screens use; an `id_` prefix is not part of the layout's id.
 */
object ResourceIds {
    const val appbar = R.id.appbar
    const val btnAddToCalendar = R.id.btnAddToCalendar
    const val btnBackToNow = R.id.btnBackToNow
    const val btnShare = R.id.btnShare
    const val btnSubmit = R.id.btnSubmit
    const val clSelections = R.id.clSelections
    const val clSelectionsPublisher = R.id.clSelectionsPublisher
    const val coordinator_layout = R.id.coordinator_layout
    const val dateDropdownLayout = R.id.dateDropdownLayout
    const val dateGroupLabel = R.id.dateGroupLabel
    const val dateGroupList = R.id.dateGroupList
    const val demoLabel = R.id.demoLabel
    const val demoSettingsDivider = R.id.demoSettingsDivider
    const val demoSettingsLabel = R.id.demoSettingsLabel
    const val demoSettingsView = R.id.demoSettingsView
    const val errorLayout = R.id.errorLayout
    const val errorText = R.id.errorText
    const val favoriteChip = R.id.favoriteChip
    const val favoriteIcon = R.id.favoriteIcon
    const val gridSpacer = R.id.gridSpacer
    const val headerListPublisher = R.id.headerListPublisher
    const val id_appbar = R.id.appbar
    const val id_appbar_image = R.id.appbar_image
    const val id_channel_section = R.id.channel_section
    const val id_channel_section_heading = R.id.channel_section_heading
    const val id_channel_section_heading_message = R.id.channel_section_heading_message
    const val id_channelsRecycler = R.id.channelsRecycler
    const val id_check_box = R.id.check_box
    const val id_headerTV = R.id.headerTV
    const val id_local_connect_scroll_view = R.id.local_connect_scroll_view
    const val id_spinner = R.id.spinner
    const val id_surveyRecyclerView = R.id.surveyRecyclerView
    const val id_survey_content = R.id.survey_content
    const val id_titleTV = R.id.titleTV
    const val id_txt_main_list_item_title = R.id.txt_main_list_item_title
    const val image_view_banner = R.id.image_view_banner
    const val imgDropDownArrow = R.id.imgDropDownArrow
    const val imgLogin = R.id.imgLogin
    const val layoutDetails = R.id.layoutDetails
    const val layoutRoot = R.id.layoutRoot
    const val logoImage = R.id.logoImage
    const val nestedGroupLabel = R.id.nestedGroupLabel
    const val nestedGroupLabelPublisher = R.id.nestedGroupLabelPublisher
    const val nestedGroupList = R.id.nestedGroupList
    const val nowLineBar = R.id.nowLineBar
    const val privacySwitch = R.id.privacySwitch
    const val privacyWebView = R.id.privacyWebView
    const val progressBar = R.id.progressBar
    const val publisherGroupListPublisher = R.id.publisherGroupListPublisher
    const val publisherStationCallSign = R.id.publisherStationCallSign
    const val publisherStationDescription = R.id.publisherStationDescription
    const val publisherStationLocation = R.id.publisherStationLocation
    const val publisherStationLogo = R.id.publisherStationLogo
    const val recyclerFavorite = R.id.recyclerFavorite
    const val retryButton = R.id.retryButton
    const val seasonDropdownLayout = R.id.seasonDropdownLayout
    const val seasonGroupLabel = R.id.seasonGroupLabel
    const val seasonGroupList = R.id.seasonGroupList
    const val selectionArrow = R.id.selectionArrow
    const val selectionArrowPublisher = R.id.selectionArrowPublisher
    const val snackbarContainer = R.id.snackbarContainer
    const val splashCopyright = R.id.splashCopyright
    const val splashLogo = R.id.splashLogo
    const val splashRoot = R.id.splashRoot
    const val stationPosterImage = R.id.stationPosterImage
    const val swipeRefreshFavorite = R.id.swipeRefreshFavorite
    const val text_view_date = R.id.text_view_date
    const val text_view_description = R.id.text_view_description
    const val text_view_title = R.id.text_view_title
    const val toolbar = R.id.toolbar
    const val txtDays = R.id.txtDays
    const val txtHours = R.id.txtHours
    const val txtMinutes = R.id.txtMinutes
    const val txtNoFavoriteData = R.id.txtNoFavoriteData
    const val txtSeconds = R.id.txtSeconds
    const val txtSelectedCategoryName = R.id.txtSelectedCategoryName
    const val txtSelectedCategoryNamePublisher = R.id.txtSelectedCategoryNamePublisher
    const val txtUserName = R.id.txtUserName
    const val userImage = R.id.userImage
}
