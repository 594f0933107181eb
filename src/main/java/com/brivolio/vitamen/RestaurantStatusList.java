/*
 * Caches an OpenStatusDB for each restaurant, keyed by the restaurant id as a string, and persists
 * the whole map as one JSON object in SharedPreferences. Both update paths save the JSON text
 * first and then rebuild the map from the stored copy. ClientLocalDatabaseMng reads statuses
 * through getRestaurantStatus when it sorts the list.
 */
package com.brivolio.vitamen;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivolio.vitamen.restaurant.OpenStatusDB;
import com.brivolio.vitamen.restaurant.RestaurantDB;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RestaurantStatusList {

    private static RestaurantStatusList mInstance = null;

    private static final String DATABASE_FILE_NAME = "RestaurantStatusListFile";
    private static final String RESTAURANT_STATUS_LIST = "restaurant_status_list";

    private SharedPreferences mDataSharedPrefs;

    /**
     * Restaurants with no entry here get a null status.
     */
    private HashMap<String, OpenStatusDB> mRestaurantStatusMap; //<id, open_status>

    public static RestaurantStatusList getInstance(Context context){
        if (mInstance == null) {
            mInstance = new RestaurantStatusList(context);
        }

        return mInstance;
    }

    /**
     * Loads any previously stored list right away, so statuses are available before the first
     * update.
     */
    public RestaurantStatusList(Context context) {
        mDataSharedPrefs = context.getSharedPreferences(DATABASE_FILE_NAME, Context.MODE_PRIVATE);

        decodeStatusList();
    }

    public void updateRestaurantStatusList(String response) {
        // Text that is not a JSON object throws here, before it is saved, so the stored list stays
        // readable. The JSON is saved before decoding, so the in-memory map always comes from the
        // stored text.
        JsonParser.parseString(response).getAsJsonObject();
        saveStatusList(response);
        decodeStatusList();
    }

    public void updateRestaurantStatusList(ArrayList<RestaurantDB> restaurantDBList) {
        // Builds {"<id>": {"opening_status": ..., "heartbeat_failed": ...}}; for example, id 42
        // becomes the key "42". A repeated id replaces the earlier entry, and an empty list stores
        // "{}", which empties the map.
        JsonObject result = new JsonObject();

        for(RestaurantDB restaurantDB: restaurantDBList) {
            JsonObject openingStatus = restaurantDB.GetOpeningStatus();
            JsonObject entry = new JsonObject();
            entry.add("opening_status", openingStatus);
            entry.addProperty("heartbeat_failed", restaurantDB.GetHeartbeatFailed());

            result.add("" + restaurantDB.GetId(), entry);
        }

        updateRestaurantStatusList(result.toString());
    }

    private void saveStatusList(String response) {
        mDataSharedPrefs.edit()
                .putString(RESTAURANT_STATUS_LIST, response)
                .apply();
    }

    private void decodeStatusList() {
        String rl = mDataSharedPrefs.getString(RESTAURANT_STATUS_LIST, null);
        // The map is filled separately and assigned only after every entry has been processed.
        HashMap<String, OpenStatusDB> result = new HashMap<>();

        // With no stored text, the map ends up empty.
        if (rl != null) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(rl);
            Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();//will return members of your object

            for (Map.Entry<String, JsonElement> entry: entries) {
                Gson gson = new Gson();
                OpenStatusDB openStatusDB = null;

                // An entry that cannot be mapped to OpenStatusDB is logged and skipped, so one bad
                // entry does not drop the others.
                try {
                    openStatusDB = gson.fromJson(entry.getValue().toString(), OpenStatusDB.class);

                } catch (Exception e) {
                    Log.e("RestaurantStatusList", "decodeStatusList", e);
                }

                if(openStatusDB != null) {
                    result.put(entry.getKey(), openStatusDB);
                }
            }
        }

        mRestaurantStatusMap = result;
    }

    public OpenStatusDB getRestaurantStatus(long restaurantId) {
        // Converts the long id to the same string key that the JSON uses, and returns null for an
        // unknown id.
        return mRestaurantStatusMap.get(String.valueOf(restaurantId));
    }
}
