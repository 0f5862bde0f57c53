/*
 * Maps US state names and postal codes to enum values, with UNKNOWN as the fallback for any input
 * that matches none of them.
 */
package com.teltalia.dwidio.model

/**
 * US states by name and postal abbreviation, as channels give their state.
 */
enum class State(val abbr: String) {
    ALABAMA("AL"),
    ALASKA("AK"),
    ARIZONA("AZ"),
    ARKANSAS("AR"),
    CALIFORNIA("CA"),
    COLORADO("CO"),
    CONNECTICUT("CT"),
    DELAWARE("DE"),
    DISTRICT_OF_COLUMBIA("DC"),
    FLORIDA("FL"),
    GEORGIA("GA"),
    HAWAII("HI"),
    IDAHO("ID"),
    ILLINOIS("IL"),
    INDIANA("IN"),
    IOWA("IA"),
    KANSAS("KS"),
    KENTUCKY("KY"),
    LOUISIANA("LA"),
    MAINE("ME"),
    MARYLAND("MD"),
    MASSACHUSETTS("MA"),
    MICHIGAN("MI"),
    MINNESOTA("MN"),
    MISSISSIPPI("MS"),
    MISSOURI("MO"),
    MONTANA("MT"),
    NEBRASKA("NE"),
    NEVADA("NV"),
    NEW_HAMPSHIRE("NH"),
    NEW_JERSEY("NJ"),
    NEW_MEXICO("NM"),
    NEW_YORK("NY"),
    NORTH_CAROLINA("NC"),
    NORTH_DAKOTA("ND"),
    OHIO("OH"),
    OKLAHOMA("OK"),
    OREGON("OR"),
    PENNSYLVANIA("PA"),
    RHODE_ISLAND("RI"),
    SOUTH_CAROLINA("SC"),
    SOUTH_DAKOTA("SD"),
    TENNESSEE("TN"),
    TEXAS("TX"),
    UTAH("UT"),
    VERMONT("VT"),
    VIRGINIA("VA"),
    WASHINGTON("WA"),
    WEST_VIRGINIA("WV"),
    WISCONSIN("WI"),
    WYOMING("WY"),
    /**
     * parse leaves UNKNOWN out of matching, so it is returned only as the fallback.
     */
    UNKNOWN("");

    companion object {
        /** The state with that abbreviation or name (e.g. "NY", "New York"), else UNKNOWN. */
        fun parse(value: String): State = values().firstOrNull {
            // Names are compared with underscores turned into spaces and case ignored. For
            // example, "new york" matches NEW_YORK by name and "ny" matches it by code. Input is
            // not trimmed, so " NY" gives UNKNOWN.
            it != UNKNOWN && (it.abbr.equals(value, true) || it.name.replace('_', ' ').equals(value, true))
        } ?: UNKNOWN
    }
}
