/*
 * Keeps the device's current location, a user-selected location and a country string in a private
 * SharedPreferences file. Coordinates are stored as floats and read back as doubles, with -1 as
 * the default for an absent key. getLocation prefers the selected pair and falls back to the
 * current one, so after removeSelected it returns the current location again.
 */
package com.brivolio.vitamen.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.android.gms.maps.model.LatLng

class LocationDataHandler(context: Context){
    private val sharedPreference: SharedPreferences

    companion object {
        private const val SHARED_PREF_NAME = "address_list_file_name"
        private const val CURRENT_LATITUDE = "current_location_latitude"
        private const val CURRENT_LONGITUDE = "current_location_longitude"
        private const val SELECTED_LATITUDE = "selected_location_latitude"
        private const val SELECTED_LONGITUDE = "selected_location_longitude"
        private const val COUNTRY = "country"
        /**
         * The -1.0 check in getSelected works because -1f converts to -1.0 exactly.
         */
        private const val DEFAULT_FLOAT_VALUE = -1f
        private const val DEFAULT_STRING_VALUE = ""
        private const val DEFAULT_DOUBLE_VALUE = -1.0

        /**
         * Builds a new handler on each call; no instance is cached.
         */
        fun instance(context: Context): LocationDataHandler {
            return LocationDataHandler(context)
        }
    }

    init {
        sharedPreference = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    fun getLocation(): LatLng = getSelected() ?: getCurrent()

    fun saveCurrent(currentLocation: LatLng) {
        saveDoubleAsFloatPref(CURRENT_LATITUDE, currentLocation.latitude)
        saveDoubleAsFloatPref(CURRENT_LONGITUDE, currentLocation.longitude)
    }

    private fun getCurrent(): LatLng {
        // With nothing saved this yields LatLng(-1.0, -1.0), not null.
        return LatLng(getFloatPrefAsDouble(CURRENT_LATITUDE),
                getFloatPrefAsDouble(CURRENT_LONGITUDE))
    }

    fun saveSelected(selectedLocation: LatLng) {
        saveDoubleAsFloatPref(SELECTED_LATITUDE, selectedLocation.latitude)
        saveDoubleAsFloatPref(SELECTED_LONGITUDE, selectedLocation.longitude)
    }

    private fun getSelected(): LatLng? {
        val saveLatitude = getFloatPrefAsDouble(SELECTED_LATITUDE)
        val saveLongitude = getFloatPrefAsDouble(SELECTED_LONGITUDE)
        // Only both values at -1.0 count as unset, so a saved point with one coordinate at -1 is
        // still returned.
        return if (saveLatitude == DEFAULT_DOUBLE_VALUE && saveLongitude == DEFAULT_DOUBLE_VALUE) {
            null
        } else
            LatLng(saveLatitude, saveLongitude)
    }

    fun removeSelected() {
        // Two separate edits, each applied on its own.
        sharedPreference.edit { remove(SELECTED_LATITUDE) }
        sharedPreference.edit { remove(SELECTED_LONGITUDE) }
    }

    fun getCountry(): String = sharedPreference.getString(COUNTRY, DEFAULT_STRING_VALUE) ?: DEFAULT_STRING_VALUE

    fun saveCountry(country: String) {
        sharedPreference.edit { putString(COUNTRY, country) }
    }

    /**
     * Float storage keeps about seven significant digits, so 52.520008 may read back slightly
     * different.
     */
    private fun getFloatPrefAsDouble(key: String): Double = sharedPreference.getFloat(key, DEFAULT_FLOAT_VALUE).toDouble()

    private fun saveDoubleAsFloatPref(key: String, value: Double) {
        sharedPreference.edit { putFloat(key, value.toFloat()) }
    }
}
