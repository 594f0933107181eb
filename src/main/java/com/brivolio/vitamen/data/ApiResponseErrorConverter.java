/*
 * Converts a Retrofit Response into a Flowable, in the shape that flatMap-style operators expect,
 * since it is a function returning a Publisher. Status 200 or 204 yields the body, or the fallback
 * object when the body is null. The app-update status and every other status become an
 * ApiErrorThrowable carrying the matching ResponseCode.
 */
package com.brivolio.vitamen.data;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.net.HttpURLConnection;

import org.reactivestreams.Publisher;

import retrofit2.Response;

public class ApiResponseErrorConverter<T> implements Function<Response<T>, Publisher<T>> {


    /**
     * Fallback emitted for a successful response without a body; null means nothing is emitted.
     */
    private final T mEmptyObject;

    public ApiResponseErrorConverter(T emptyObject){
        mEmptyObject = emptyObject;
    }

    public ApiResponseErrorConverter(){
        mEmptyObject = null;
    }

    @Override
    public Flowable<T> apply(Response<T> response) throws RuntimeException {
        if(response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
            if (response.body() != null) {
                return Flowable.just(response.body());
            } else {
                // Example: a 204 with no body, using the no-argument constructor, completes
                // without any item.
                if (mEmptyObject == null) {
                    return Flowable.empty();
                } else {
                    return Flowable.just(mEmptyObject);
                }
            }
        } else if (response.code() == ResponseCode.APP_NEEDS_UPDATE.getValue()) {
            return Flowable.error(new ApiErrorThrowable(ResponseCode.APP_NEEDS_UPDATE));
        } else {
            return Flowable.error(new ApiErrorThrowable(ResponseCode.UNKNOWN));
        }
    }
}
