package model

/**
 * Key of one row (channel) in the TV guide grid; the guide adapter logs it by its toString.
 */
interface GroupKey
