package com.teltalia.dwidio.shared.util

/**
 * Image type ids of the images that the API attaches to channels, shows, publishers and marquees.
 */
enum class ImageType(val typeId: Int) {
    /**
     * Lookups compare typeId, not ordinal, so entries may be reordered without changing matches.
     */
    STATION_LOGO(1040),
    SHOW(1050),
    VOD_ITEM(1070),
    PUBLISHER_CARD(1060),
    TELTALIA_MEDIA(1041),
    CONTENT_PUBLISHER_MOBILE(1061),
    SBTV_SHOW_TITLE(1051),
    SBTV_POSTER(1052),
    SBTV_NEWPOSTER(1053),
    MARQUEE_PHONE_NEW(1020),
    MARQUEE_TABLET_NEW(1021)
}
