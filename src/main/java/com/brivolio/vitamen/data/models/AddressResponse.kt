package com.brivolio.vitamen.data.models

/**
 * Geocode answer; each result carries its type tags (e.g. "locality", "country").
 */
data class AddressResponse(
    val results: List<AddressResult>
)

/**
 * Utils.getLatLong reads only the first result's geometry.
 */
data class AddressResult(
    val types: List<String>,
    val geometry: GeometryModel
)
