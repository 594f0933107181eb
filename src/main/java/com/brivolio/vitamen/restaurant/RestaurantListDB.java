/*
 * Gson root of a response whose "restaurants" array becomes a list of RestaurantDB; the list is
 * null when that key is absent.
 */
package com.brivolio.vitamen.restaurant;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RestaurantListDB {
    @SerializedName("restaurants")
    private ArrayList<RestaurantDB> mRestaurantList;

    public ArrayList<RestaurantDB> GetRestaurantList(){
        return mRestaurantList;
    }

}
