/*
 * Holds two string constants for restaurant-fetch outcomes, each equal to its own name.
 */
package com.brivolio.vitamen.utils

object Constants {
    const val GET_RESTAURANTS_SUCCESS = "GET_RESTAURANTS_SUCCESS"
    const val GET_RESTAURANTS_ERROR = "GET_RESTAURANTS_ERROR"
}
