/*
 * Keeps the restaurant list and the selected and favourite restaurants as one process-wide
 * singleton backed by a SharedPreferences file. saveRestaurantsString only stores the JSON text;
 * the in-memory list changes only when decodeRestaurants parses it and sorts it using statuses
 * from RestaurantStatusList. The selection is stored by UID and the favourite by numeric id. Both
 * cached objects are resolved lazily from the current list, so they are null until a list
 * containing them has been decoded.
 */
package com.brivolio.vitamen;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivolio.vitamen.restaurant.OpenStatusDB;
import com.brivolio.vitamen.restaurant.RestaurantDB;
import com.brivolio.vitamen.restaurant.RestaurantListDB;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ClientLocalDatabaseMng {
    private SharedPreferences mDataSharedPrefs;

    private static final String DATABASE_NAME = "DatabaseDataClient";
    private static final String RESTAURANTS = "restaurants";
    private static final String SELECTED_ID = "selected_restaurant_uid";
    private static final String FAVORITE_ID = "favorite_restaurant_id";

    /**
     * Marks that no favourite id is stored; passing it to setFavoriteRestaurant(long) removes the
     * key.
     */
    private static final int NO_ID = -1;

    // ######## HEARTBEAT ########
    private RestaurantStatusList restaurantStatusList;

    // ######## OPEN_STATUS ########
    private final int RESTAURANT_OPEN = 1;
    private final int RESTAURANT_PREORDER = 2;
    private final int RESTAURANT_CLOSED = 3;
    private final int RESTAURANT_REVIEW = 4;


    private static ClientLocalDatabaseMng mInstance = null;

    private ArrayList<RestaurantDB> mRestaurantList;
    private RestaurantDB mFavoriteRestaurant = null;
    private RestaurantDB mSelectedRestaurant;

    /**
     * Only the first call builds the instance. A later call with containsData true clears the
     * stored list and the selection but does not decode again, so the list stays empty until
     * decodeRestaurants runs on newly saved text.
     */
    public static ClientLocalDatabaseMng getInstance(Context context, Boolean containsData) {
        if (mInstance == null) {
            mInstance = new ClientLocalDatabaseMng(context, containsData);
        } else if (containsData) {
            mInstance.clearRestaurants();
        }

        return mInstance;
    }

    // When containsData is true, the previously stored restaurants are cleared before decoding
    private ClientLocalDatabaseMng(Context context, boolean containsData) {
        mDataSharedPrefs = context.getSharedPreferences(DATABASE_NAME, Context.MODE_PRIVATE);

        restaurantStatusList = RestaurantStatusList.getInstance(context);

        mRestaurantList = new ArrayList<>();
        mSelectedRestaurant = null;

        // Clearing happens before the decode, so with containsData true the decode finds no stored
        // list and the list starts empty.
        if (containsData) {
            clearRestaurants();
        }

        decodeRestaurants();
        // Resolves the stored favourite id against the freshly decoded list and caches it.
        getFavoriteRestaurant();
    }

    public void sortRestaurants() {
        final RestaurantDB favoriteRestaurant = getFavoriteRestaurant();

        // Example: an open restaurant (rank 1) against a closed one (rank 3) gives 1 - 3 = -2, so
        // the open one comes first. The favourite beats every other entry regardless of status.
        Comparator<RestaurantDB> restaurantDBComparator = (restaurantDB, restaurantDB2) -> {
            OpenStatusDB status_1 = restaurantStatusList.getRestaurantStatus(restaurantDB.GetId());
            OpenStatusDB status_2 = restaurantStatusList.getRestaurantStatus(restaurantDB2.GetId());

            if (favoriteRestaurant != null) {
                if (favoriteRestaurant.GetUID().contentEquals(restaurantDB.GetUID())) {
                    return -1; //if it is favorite, first always, even if it is not open
                } else if (favoriteRestaurant.GetUID().contentEquals(restaurantDB2.GetUID())) {
                    return 1; //if it is favorite, first always, even if it is not open
                }
            }

            int rank_restaurantDB;
            int rank_restaurantDB2;

            // A restaurant with no known status is not counted as open.
            if (status_1 != null && status_1.IsOpen(restaurantDB.GetHasDelivery(), restaurantDB.GetHasPickup()))
                rank_restaurantDB = RESTAURANT_OPEN;
            else if (restaurantDB.GetOrderLater())
                rank_restaurantDB = RESTAURANT_PREORDER;
            else
                rank_restaurantDB = RESTAURANT_CLOSED;

            if (status_2 != null && status_2.IsOpen(restaurantDB2.GetHasDelivery(), restaurantDB2.GetHasPickup()))
                rank_restaurantDB2 = RESTAURANT_OPEN;
            else if (restaurantDB2.GetOrderLater())
                rank_restaurantDB2 = RESTAURANT_PREORDER;
            else
                rank_restaurantDB2 = RESTAURANT_CLOSED;

            // In-review status overrides the other ranks, so an open restaurant that is in review
            // still goes last.
            if (restaurantDB.IsInReview())
                rank_restaurantDB = RESTAURANT_REVIEW;

            if (restaurantDB2.IsInReview())
                rank_restaurantDB2 = RESTAURANT_REVIEW;

            // Equal ranks return 0, and Collections.sort is stable, so tied restaurants keep their
            // decoded order.
            return rank_restaurantDB - rank_restaurantDB2;
        };

        Collections.sort(mRestaurantList, restaurantDBComparator);
    }

    public void decodeRestaurants() {
        if (mDataSharedPrefs.contains(RESTAURANTS)) {
            String rl = mDataSharedPrefs.getString(RESTAURANTS, null);

            if (rl != null) {
                Gson gson = new Gson();
                RestaurantListDB restaurantListDB = null;

                // If parsing fails, the error is logged and the current in-memory list is left
                // unchanged.
                try {
                    restaurantListDB = gson.fromJson(rl, RestaurantListDB.class);
                } catch (Exception e) {
                    Log.e("REST PARSE", e.getMessage());
                }

                if (restaurantListDB != null) {
                    // The decoded list replaces the old list objects. The selection cache is
                    // dropped so that getSelectedRestaurant looks up the stored UID in the new
                    // list.
                    mRestaurantList = restaurantListDB.GetRestaurantList();
                    sortRestaurants();
                    mSelectedRestaurant = null;
                }
            }
        }
    }

    public void saveRestaurantsString(String restaurantListJson) {
        mDataSharedPrefs.edit().putString(RESTAURANTS, restaurantListJson).apply();
    }

    public RestaurantDB getRestaurantByUid(String uid) {
        // Linear scan that returns the first match by UID, or null when no restaurant matches.
        for (RestaurantDB restaurantDB : mRestaurantList) {
            if (restaurantDB.GetUID().contentEquals(uid)) {
                return restaurantDB;
            }
        }

        return null;
    }

    public RestaurantDB getRestaurantById(long id) {
        for (RestaurantDB restaurantDB : mRestaurantList) {
            if (restaurantDB.GetId() == id)
                return restaurantDB;
        }

        return null;
    }

    /**
     * The favourite id stays stored; only its cached object is cleared, so it is resolved again
     * from the new list. The selection is removed with its cached object.
     */
    public void clearRestaurants() {
        mDataSharedPrefs.edit().remove(RESTAURANTS).apply();
        mDataSharedPrefs.edit().remove(SELECTED_ID).apply();
        mRestaurantList.clear();
        mFavoriteRestaurant = null;
        mSelectedRestaurant = null;
    }

    public ArrayList<RestaurantDB> getRestaurantList() {
        return mRestaurantList;
    }

    public void setSelectedRestaurant(RestaurantDB selected) {
        mSelectedRestaurant = selected;

        // selected must be non-null: its UID is stored, and its numeric id becomes the Crashlytics
        // user id.
        mDataSharedPrefs.edit().putString(SELECTED_ID, mSelectedRestaurant.GetUID()).apply();

        FirebaseCrashlytics.getInstance().setUserId("" + selected.GetId());
    }

    public RestaurantDB getSelectedRestaurant() {
        if(mSelectedRestaurant == null) {
            // Returns null while the stored UID is absent from the current list, and retries on
            // the next call.
            mSelectedRestaurant = getRestaurantByUid(mDataSharedPrefs.getString(SELECTED_ID, ""));
        }
        return mSelectedRestaurant;
    }

    public void setFavoriteRestaurant(RestaurantDB restaurantDB) {
        mFavoriteRestaurant = restaurantDB;
        mDataSharedPrefs.edit().putLong(FAVORITE_ID, mFavoriteRestaurant.GetId()).apply();

        // The list is re-sorted so that the new favourite moves to the front.
        sortRestaurants();
    }

    public void removeFavoriteRestaurant() {
        mFavoriteRestaurant = null;
        mDataSharedPrefs.edit().remove(FAVORITE_ID).apply();
        // The list is decoded again from the stored JSON, which re-sorts it without a favourite,
        // purely by status rank.
        decodeRestaurants();
    }

    public void setFavoriteRestaurant(long id) {
        if(id == NO_ID){
            mDataSharedPrefs.edit().remove(FAVORITE_ID).apply();
        } else {
            mDataSharedPrefs.edit().putLong(FAVORITE_ID, id).apply();
        }

        // the cached favorite no longer matches the stored id
        mFavoriteRestaurant = null;

        // sortRestaurants starts with getFavoriteRestaurant, which resolves the newly stored id
        // against the list.
        sortRestaurants();
    }

    public RestaurantDB getFavoriteRestaurant() {
        if(mFavoriteRestaurant == null) {
            // When no id is stored, or the id is not in the list, this gives null and is tried
            // again on the next call.
            mFavoriteRestaurant = getRestaurantById(mDataSharedPrefs.getLong(FAVORITE_ID, NO_ID));
        }
        return mFavoriteRestaurant;
    }

    public long getFavoriteRestaurantId() {
        return mDataSharedPrefs.getLong(FAVORITE_ID, NO_ID);
    }
}
