/*
 * Wraps a single LocationModel coordinate pair under a location field.
 */
package com.brivolio.vitamen.data.models

data class GeometryModel (
    val location: LocationModel
)
