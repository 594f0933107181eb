/*
 * Shows the address web page and reacts to the actions it posts back. When the page sets a
 * location, its coordinates become the selected location, a restaurant sync starts and a loading
 * view appears. When every address is removed, the selection is cleared and the same sync starts.
 * The sync's result arrives as a broadcast: success opens the restaurant list and closes this
 * screen, and an error shows a dialog with retry and cancel. The receivers are registered only
 * between onResume and onPause, so results that arrive while the screen is paused are not handled
 * here.
 */
package com.brivolio.vitamen.page.address

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import com.brivolio.vitamen.MyDelegate
import com.brivolio.vitamen.R
import com.brivolio.vitamen.ResourceMng
import com.brivolio.vitamen.data.LocationDataHandler
import com.brivolio.vitamen.data.RestaurantsApiHandler
import com.brivolio.vitamen.dialogs.MyDialog
import com.brivolio.vitamen.page.RestaurantListActivity
import com.brivolio.vitamen.page.base.BaseWebViewActivity
import com.brivolio.vitamen.page.base.WebViewInterface
import com.brivolio.vitamen.utils.Constants
import com.brivolio.vitamen.utils.ServiceConstants
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject

class AddressWebViewActivity : BaseWebViewActivity() {

    companion object {
        /**
         * The page's action names; WebViewInterface passes them on without their JSON quotes.
         */
        private const val LOCATION_SET = "locationSet"
        private const val ALL_ADDRESS_REMOVED = "allLocationsRemoved"
    }

    override val url: String
        get() = ServiceConstants.Address.URL

    override val toolbarTitle: String
        get() = ResourceMng.getInstance(this).getString(R.string.left_drawer_menu_address, "left_drawer_menu_address")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Handles page actions by name, and any other action falls through the when and is
        // ignored.
        webViewInterface = WebViewInterface { action, data ->
            when {
                action == LOCATION_SET -> {
                    // A missing or null location object skips the update, so nothing is saved or
                    // synced.
                    val location: JsonObject? = data?.get("location")?.asJsonObject
                    location?.let {
                        val lat: Double = it.get("latitude").asDouble
                        val lng: Double = it.get("longitude").asDouble
                        locationSelected(lat, lng)
                    }
                }
                // Clears the stored selection, then syncs and shows loading just as a new location
                // would.
                action == ALL_ADDRESS_REMOVED -> {
                    LocationDataHandler.instance(this).removeSelected()
                    RestaurantsApiHandler.getInstance().sync(this)
                    restaurantsLoadingStartUI()

                }
            }
        }
        // The handler and the loading text are both assigned before super.onCreate, so they
        // already hold values when the base onCreate runs.
        loadingText = ResourceMng.getInstance(this).getString(R.string.screen_restaurant_list_finding_restaurants, "screen_restaurant_list_finding_restaurants")
        super.onCreate(savedInstanceState)
    }

    private val receiverRestaurantsLoaded: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            restaurantsLoadingEndUI()
        }
    }

    private val receiverConnectionError: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showDialogConnection()
        }
    }

    /**
     * Saves the point, starts the sync and shows loading until a success or error broadcast
     * arrives.
     */
    private fun locationSelected(lat: Double, lng: Double) {
        //update location in data handler
        LocationDataHandler.instance(this).saveSelected(LatLng(lat, lng))
        //start api call
        RestaurantsApiHandler.getInstance().sync(this)
        //change ui to show loading
        restaurantsLoadingStartUI()
    }

    /**
     * The buttons are crossed over: the OK button reads cancel and hides loading, while the cancel
     * button reads retry and repeats the sync.
     */
    private fun showDialogConnection() {
        val rm = ResourceMng.getInstance(this@AddressWebViewActivity)
        val dialog = MyDialog(this@AddressWebViewActivity, true)
        dialog.SetTitleText(rm.getString(R.string.dialog_connection_title, "dialog_connection_title"))
        dialog.SetContentText(rm.getString(R.string.dialog_connection_no_internet, "dialog_connection_no_internet"))
        val cancelDelegate = object : MyDelegate() {
            override fun execute(vararg arg: Any?) {
                RestaurantsApiHandler.getInstance().sync(this@AddressWebViewActivity)
            }
        }
        val okDelegate = object : MyDelegate() {
            override fun execute(vararg arg: Any?) {
                restaurantsLoadingCancelUI()
            }
        }
        dialog.SetButtonOkText(rm.getString(R.string.dialog_cancel, "dialog_cancel"))
        dialog.SetButtonCancelText(rm.getString(R.string.dialog_retry, "dialog_retry"))
        dialog.SetCancelDelegate(cancelDelegate)
        dialog.SetOkDelegate(okDelegate)
        dialog.show()
    }

    /**
     * Posts to the UI thread, so it can be called from the page callback whatever thread that
     * callback runs on.
     */
    private fun restaurantsLoadingStartUI() {
        runOnUiThread { showLoading() }
    }

    /**
     * With CLEAR_TOP, screens above an existing restaurant list in the task are closed. finish
     * also removes this screen when no such list exists.
     */
    private fun restaurantsLoadingEndUI() {
        val restaurantListIntent = Intent(this, RestaurantListActivity::class.java)
        restaurantListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(restaurantListIntent)
        overridePendingTransition(R.anim.screen_next_to_left, R.anim.screen_current_to_left)
        finish()
    }

    private fun restaurantsLoadingCancelUI() {
        hideLoading()
    }

    /**
     * Registers both receivers each time the screen resumes, and onPause unregisters them so the
     * two calls stay balanced.
     */
    override fun onResume() {
        super.onResume()

        val intentFilter = IntentFilter()
        intentFilter.addAction(Constants.GET_RESTAURANTS_SUCCESS)
        registerReceiver(receiverRestaurantsLoaded, intentFilter)

        val intentFilterConnection = IntentFilter()
        intentFilterConnection.addAction(Constants.GET_RESTAURANTS_ERROR)
        registerReceiver(receiverConnectionError, intentFilterConnection)
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(receiverRestaurantsLoaded)
        unregisterReceiver(receiverConnectionError)
    }
}
