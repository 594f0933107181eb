/*
 * Requests the client record for an order tracker code, passing the response through
 * ApiResponseErrorConverter.
 */
package com.brivolio.vitamen.data

import com.brivolio.vitamen.data.models.ClientModel
import io.reactivex.Flowable

class OrderApiHandler {
    fun getOrderTracker(orderTracker: String): Flowable<ClientModel> {
        return ApiHandler.apiHandlerInstance.orderService.getOrderTracker(orderTracker)
                .flatMap(ApiResponseErrorConverter())
    }
}
