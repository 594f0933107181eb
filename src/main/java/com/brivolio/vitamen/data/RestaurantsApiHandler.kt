/*
 * Loads the restaurants for the saved location. In the branded build it first fetches the chain's
 * ids. It then asks for the nearby restaurants and, on the main thread, updates the statuses and
 * the stored restaurant JSON before broadcasting the outcome. Screens learn the result only
 * through the two broadcasts, so they must register receivers before they call sync.
 */
package com.brivolio.vitamen.data

import android.content.Context
import android.content.Intent
import com.brivolio.vitamen.ClientLocalDatabaseMng
import com.brivolio.vitamen.RestaurantStatusList
import com.brivolio.vitamen.Utils
import com.brivolio.vitamen.utils.Constants
import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Loads the restaurants around the saved location into the local database and tells the screens
 * by broadcast.
 */
class RestaurantsApiHandler {
    companion object {
        /**
         * Created together with the companion and holding no fields, so every caller shares one
         * stateless instance.
         */
        private val instance = RestaurantsApiHandler()

        @JvmStatic
        fun getInstance(): RestaurantsApiHandler = instance
    }

    /**
     * Stores the restaurants and their statuses, then broadcasts GET_RESTAURANTS_SUCCESS; any
     * failure broadcasts GET_RESTAURANTS_ERROR. The branded build asks only for its chain's ids.
     */
    fun sync(context: Context) {
        // The database and the broadcasts use the application context, while the original context
        // still goes to handleCommonError, so the update dialog can find a screen.
        val appContext = context.applicationContext
        val location = LocationDataHandler.instance(appContext).getLocation()
        val restaurantService = ApiHandler.apiHandlerInstance.restaurantService

        // Either branch yields a single string, so the chain below is the same for both builds. In
        // the branded build it is the chain's ids joined with commas, for example [4, 9] gives
        // "4,9". Otherwise it is an empty string.
        val ids: Flowable<String> = if (Utils.isWLA(appContext)) {
            restaurantService.getWLRestaurantData(appContext.packageName)
                .flatMap(ApiResponseErrorConverter())
                .map { it.GetRestaurantIds().joinToString(",") }
        } else {
            Flowable.just("")
        }

        // Only the callbacks move to the main thread. The requests themselves subscribe on the io
        // scheduler that ApiHandler sets.
        ids.flatMap { restaurantService.getNearbyRestaurants(location.latitude, location.longitude, it) }
            .flatMap(ApiResponseErrorConverter())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ restaurantList ->
                val localDatabaseMng = ClientLocalDatabaseMng.getInstance(appContext, true)
                // Statuses are updated and the restaurants stored and decoded before the success
                // broadcast, so receivers read fresh data.
                RestaurantStatusList.getInstance(appContext).updateRestaurantStatusList(restaurantList.GetRestaurantList())
                localDatabaseMng.saveRestaurantsString(Gson().toJson(restaurantList))
                localDatabaseMng.decodeRestaurants()
                appContext.sendBroadcast(Intent(Constants.GET_RESTAURANTS_SUCCESS))
            }, { error ->
                ApiHandler.apiHandlerInstance.handleCommonError(context, error, "RestaurantsApiHandler", "sync")
                // Sent after handleCommonError has been called, so listening screens can still
                // offer a retry.
                appContext.sendBroadcast(Intent(Constants.GET_RESTAURANTS_ERROR))
            })
    }

    /**
     * The raw restaurant_status body for the comma-separated ids.
     */
    fun getRestaurantStatus(ids: String): Flowable<String> =
        ApiHandler.apiHandlerInstance.restaurantService.getRestaurantStatus(ids)
            .flatMap(ApiResponseErrorConverter())
            .map { it.string() }
}
