/*
 * Two fixed group categories, Stations and Shows, in this order.
 */
package app.ui

enum class GroupCategory {
    Stations,

    Shows
}
