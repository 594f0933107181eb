package com.brivolio.vitamen;

import android.content.Context;

import com.brivolio.vitamen.data.models.AddressResponse;
import com.brivolio.vitamen.data.models.GeometryModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public class Utils {
    private static final String PREFERENCES_NAME = "DatabaseDataClient";
    private static final String USER_CHOSE_FAVORITE = "user_chose_favorite";

    /**
     * Countries that give road distances in miles.
     */
    private static final List<String> MILE_COUNTRIES = Arrays.asList("US", "GB", "LR", "MM");
    /**
     * Exact conversion factor: 5 km / 1.609344 = 3.107, shown as "3.1 mi".
     */
    private static final float KM_PER_MILE = 1.609344f;

    /**
     * True in the branded (white label) build, read from the isWLA resource.
     */
    public static boolean isWLA(Context context) {
        return context.getResources().getBoolean(R.bool.isWLA);
    }

    public static String getAppVersion(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * "HH:mm - HH:mm" from the opening and closing minute of the day; 1440 reads as 24:00.
     */
    public static String GetOpenHoursReadable(OpenHours openHours) {
        int opening = openHours.GetOpeningMinute();
        int closing = openHours.GetClosingMinute();
        // 615 gives "10:15"; 1440 / 60 = 24 with 0 left, so the end of the day reads "24:00".
        return String.format(Locale.US, "%02d:%02d - %02d:%02d", opening / 60, opening % 60, closing / 60, closing % 60);
    }

    /**
     * Only ever sets the flag to true; nothing here clears it.
     */
    public static void SetUserChoseFavorite(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(USER_CHOSE_FAVORITE, true)
                .apply();
    }

    /**
     * The distance with one decimal in the number format of the restaurant's locale ("de_DE" gives
     * "1,2 km"), in miles where that locale's country uses them.
     */
    public static String GetDistanceLocalized(String locale, float km) {
        // Accepts both "de_DE" and "de-DE". A null locale counts as US, so the distance is then in
        // miles.
        Locale restaurantLocale = locale == null ? Locale.US : Locale.forLanguageTag(locale.replace('_', '-'));

        // A tag without a country, such as "de", has an empty country and gets kilometres.
        if (MILE_COUNTRIES.contains(restaurantLocale.getCountry())) {
            return String.format(restaurantLocale, "%.1f mi", km / KM_PER_MILE);
        }
        return String.format(restaurantLocale, "%.1f km", km);
    }

    /**
     * The first result's location, or null when the answer has none.
     */
    public static LatLng getLatLong(AddressResponse addressResponse) {
        if (addressResponse == null || addressResponse.getResults() == null || addressResponse.getResults().isEmpty()) {
            return null;
        }
        // Only the first result counts, whatever the others hold.
        GeometryModel geometry = addressResponse.getResults().get(0).getGeometry();
        if (geometry == null || geometry.getLocation() == null) {
            return null;
        }
        return new LatLng(geometry.getLocation().getLat(), geometry.getLocation().getLng());
    }
}
