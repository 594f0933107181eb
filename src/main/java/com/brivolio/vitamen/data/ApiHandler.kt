/*
 * Builds one shared HTTP client and Retrofit setup and exposes typed service proxies for the app's
 * server, plus a way to reach the language service at another base URL. Every Retrofit built here
 * shares the same client timeouts, Gson conversion and an RxJava 2 call adapter that subscribes
 * calls on the io scheduler. handleCommonError is the failure path that subscribers share: it logs
 * the error and, for the app-too-old code, walks the context wrappers up to an Activity and shows
 * the update dialog on that activity's UI thread.
 */
package com.brivolio.vitamen.data

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.brivolio.vitamen.MyDelegate
import com.brivolio.vitamen.R
import com.brivolio.vitamen.ResourceMng
import com.brivolio.vitamen.data.services.LanguageService
import com.brivolio.vitamen.data.services.LocationService
import com.brivolio.vitamen.data.services.OrderService
import com.brivolio.vitamen.data.services.RestaurantService
import com.brivolio.vitamen.dialogs.UpdateDialog
import com.brivolio.vitamen.utils.ServiceConstants
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit services of the app's server. The JVM property "vitamen.api.url" replaces
 * ServiceConstants.BASE_URL, so that a run or a test reaches a server on this machine.
 */
class ApiHandler private constructor() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the first callers all get the same instance
         * and the four services below are created only once.
         */
        val apiHandlerInstance: ApiHandler by lazy { ApiHandler() }
    }

    /**
     * createRetrofit hands this client to every Retrofit it builds, including those from
     * getSpecificLanguageService, so all of them use these timeouts, which are read as
     * milliseconds.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(ServiceConstants.TIMEOUT, TimeUnit.MILLISECONDS)
        .readTimeout(ServiceConstants.TIMEOUT, TimeUnit.MILLISECONDS)
        .build()

    /**
     * This has to stay below httpClient, because Kotlin runs property initializers in order and
     * createRetrofit reads httpClient.
     */
    private val retrofit = createRetrofit(System.getProperty("vitamen.api.url") ?: ServiceConstants.BASE_URL)

    val languageService: LanguageService = retrofit.create(LanguageService::class.java)
    val locationService: LocationService = retrofit.create(LocationService::class.java)
    val orderService: OrderService = retrofit.create(OrderService::class.java)
    val restaurantService: RestaurantService = retrofit.create(RestaurantService::class.java)

    /**
     * Builds a new Retrofit on each call; Retrofit rejects a base URL whose path does not end in a
     * slash.
     */
    fun getSpecificLanguageService(url: String): LanguageService =
        createRetrofit(url).create(LanguageService::class.java)

    /**
     * Logs the failure; an answer that the app is too old shows UpdateDialog, whose OK opens the
     * app's store page, when the context belongs to a screen.
     */
    fun handleCommonError(context: Context, throwable: Throwable, className: String, methodName: String) {
        Log.e(className, methodName, throwable)

        var screen: Context? = context
        // Unwraps wrappers such as themed contexts until an Activity appears; an application
        // context ends the loop without one, so no dialog can be shown.
        while (screen is ContextWrapper && screen !is Activity) {
            screen = screen.baseContext
        }
        // The update dialog appears only for an ApiErrorThrowable carrying APP_NEEDS_UPDATE; every
        // other failure is only logged.
        if (screen is Activity && throwable is ApiErrorThrowable && throwable.error == ResponseCode.APP_NEEDS_UPDATE) {
            // handleCommonError can be called from any thread, so the dialog is posted to the
            // activity's UI thread.
            screen.runOnUiThread { showUpdateDialog(screen) }
        }
    }

    private fun showUpdateDialog(activity: Activity) {
        // The posted call can run after the screen has started closing, and then nothing is shown.
        if (activity.isFinishing) return

        val rm = ResourceMng.getInstance(activity)
        val dialog = UpdateDialog(activity)
        dialog.SetTitleText(rm.getString(R.string.dialog_update_title, "dialog_update_title"))
        dialog.SetContentText(rm.getString(R.string.dialog_update_text, "dialog_update_text"))
        dialog.SetOkDelegate(object : MyDelegate() {
            override fun execute(vararg results: Any?) {
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
            }
        })
        dialog.show()
    }

    /**
     * Calls subscribe on the io scheduler, so callers only need observeOn to bring results back to
     * the main thread.
     */
    private fun createRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
}
