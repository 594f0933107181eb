/*
 * Enumerates two events: restaurant selected and navigation to the restaurant view.
 */
package com.brivolio.vitamen.events

enum class Event {
    RESTAURANT_SELECTED,
    NAVIGATE_TO_RESTAURANT_VIEW
}
