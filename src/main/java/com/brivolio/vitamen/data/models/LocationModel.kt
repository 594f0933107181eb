/*
 * Holds one latitude and longitude pair as lat and lng doubles.
 */
package com.brivolio.vitamen.data.models

data class LocationModel (
    val lat: Double,
    val lng: Double
)
