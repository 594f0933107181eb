package com.brivolio.vitamen.data.models

import com.google.gson.annotations.SerializedName

/**
 * Where the server places the device, with the country's ISO code.
 */
data class DeviceLocationModel(
    val latitude: Double,
    val longitude: Double,
    @SerializedName("country_code")
    val countryCode: String
)
