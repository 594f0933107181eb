/*
 * Declares one Retrofit call that fetches a ClientModel for an order tracker placed into the URL
 * path.
 */
package com.brivolio.vitamen.data.services

import com.brivolio.vitamen.data.models.ClientModel

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface OrderService {

    @GET("order_tracker/{tracker}")
    fun getOrderTracker(@Path("tracker") orderTracker: String): Flowable<Response<ClientModel>>
}
