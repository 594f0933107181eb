/*
 * Declares Retrofit calls for restaurant data: nearby lists, status, white-label setup by bundle
 * id, and single records by id.
 */
package com.brivolio.vitamen.data.services

import com.brivolio.vitamen.WLRestaurantData
import com.brivolio.vitamen.restaurant.RestaurantDB
import com.brivolio.vitamen.restaurant.RestaurantListDB

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RestaurantService {
    /**
     * Sends the coordinates and ids as query parameters, and the ids go as one preformatted
     * string.
     */
    @GET("restaurant/")
    fun getNearbyRestaurants(
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double,
        @Query("ids") ids: String
    ): Flowable<Response<RestaurantListDB>>

    /**
     * Returns the raw status body, which the caller must parse.
     */
    @GET("restaurant_status/")
    fun getRestaurantStatus(@Query("ids") ids: String): Flowable<Response<ResponseBody>>

    @GET("white_label/init")
    fun getWLRestaurantData(@Query("bundle_id") bundleId: String): Flowable<Response<WLRestaurantData>>

    @GET("restaurant/{restaurantId}")
    fun getRestaurantById(@Path("restaurantId") restaurantId: Long): Flowable<Response<RestaurantDB>>
}
