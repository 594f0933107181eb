/*
 * Declares Retrofit calls for the device's location and for geocoding an address through a maps
 * proxy.
 */
package com.brivolio.vitamen.data.services

import com.brivolio.vitamen.data.models.AddressResponse
import com.brivolio.vitamen.data.models.DeviceLocationModel

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface LocationService {

    @GET("device_location")
    fun getDeviceLocation() : Flowable<Response<DeviceLocationModel>>

    /**
     * Retrofit leaves out a null query value, so components is sent only when given.
     */
    @GET("v2/maps_proxy/geocode")
    fun getLocation(@Query("address")address:String, @Query("components") components: String? = null): Flowable<Response<AddressResponse>>
}
