package com.teltalia.dwidio.shared.util

/**
 * Image type ids of the images that the API attaches to channels, shows, publishers and marquees.
 */
enum class ImageType(val typeId: Int) {
    STATION_LOGO(1),
    SHOW(2),
    VOD_ITEM(3),
    PUBLISHER_CARD(4),
    TELTALIA_MEDIA(5),
    CONTENT_PUBLISHER_MOBILE(6),
    SBTV_SHOW_TITLE(7),
    SBTV_POSTER(8),
    SBTV_NEWPOSTER(9),
    MARQUEE_PHONE_NEW(10),
    MARQUEE_TABLET_NEW(11)
}
