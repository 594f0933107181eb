package com.brivolio.vitamen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The white_label/init answer: the ids of the chain's restaurants.
 */
public class WLRestaurantData {
    /**
     * Null when the answer lacks this field, as Gson leaves absent fields unset.
     */
    @SerializedName("restaurant_ids")
    private ArrayList<Long> mRestaurantIds;

    public ArrayList<Long> GetRestaurantIds() {
        return mRestaurantIds;
    }
}
