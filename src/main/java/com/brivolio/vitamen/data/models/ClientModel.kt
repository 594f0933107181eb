package com.brivolio.vitamen.data.models

import com.google.gson.annotations.SerializedName

/**
 * The restaurant that an order tracker belongs to.
 */
data class ClientModel(
    @SerializedName("restaurant_id")
    val restaurantId: Long,
    @SerializedName("restaurant_name")
    val restaurantName: String
)
