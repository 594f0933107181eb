/*
 * Turns responses from the shared location service into values: getDeviceLocation only passes its
 * response through ApiResponseErrorConverter, while getLocationInfo geocodes an address into a
 * LatLng. An empty result list, or a null from Utils.getLatLong, becomes an
 * IllegalStateException("Empty"). When the first result's types include "country", the lookup is
 * run once more with a prefix of the address plus the country.
 */
package com.brivolio.vitamen.data

import com.brivolio.vitamen.Utils
import com.brivolio.vitamen.data.models.DeviceLocationModel
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Flowable
import java.net.HttpURLConnection

class LocationApiHandler {

    fun getDeviceLocation(): Flowable<DeviceLocationModel> {
        return ApiHandler.apiHandlerInstance.locationService.getDeviceLocation().flatMap(ApiResponseErrorConverter())
    }

    fun getLocationInfo(address: String, country: String): Flowable<LatLng> {
        return ApiHandler.apiHandlerInstance.locationService.getLocation(address)
                .flatMap(ApiResponseErrorConverter())
                .flatMap {
                    if (it.results.isNullOrEmpty()) {
                        Flowable.error(IllegalStateException("Empty"))
                    } else {
                        // A first result with no types is used as it is.
                        if (it.results[0].types.isNullOrEmpty()) {
                            Utils.getLatLong(it)?.let { latLng -> Flowable.just(latLng) }
                                    ?: Flowable.error(IllegalStateException("Empty"))
                        } else {
                            // A country-level match is too coarse: retry with the first part of the address within the country
                            if (it.results[0].types.any { string -> string.contentEquals("country") }) {
                                ApiHandler.apiHandlerInstance.locationService
                                        .getLocation(when {
                                            address.contains(",") -> address.split(",")[0]
                                            address.contains(";") -> address.split(";")[0]
                                            address.contains(".") -> address.split(".")[0]
                                            else -> address.split(" ")[0]
                                        }, country)
                                        .flatMap { response ->
                                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                                Utils.getLatLong(response.body())
                                                        ?.let { Flowable.just(it) }
                                                        ?: Flowable.error(IllegalStateException("Empty"))
                                            } else {
                                                Flowable.error(IllegalStateException("Empty"))
                                            }
                                        }
                            } else {
                                // Results that have types but no "country" type are used directly.
                                Utils.getLatLong(it)?.let { latLng -> Flowable.just(latLng) }
                                        ?: Flowable.error(IllegalStateException("Empty"))
                            }
                        }
                    }

                }
    }
}
