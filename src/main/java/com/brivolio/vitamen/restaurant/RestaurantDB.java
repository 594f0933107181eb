/*
 * Gson model of one restaurant from the API, covering identity, location strings, feature flags,
 * address, links, opening hours and distance. Most members are plain getters. The nested opening
 * status and the pictures stay as raw JsonObjects, and GetPicturesUrlHash turns the pictures
 * object into a map of file names, using a higher-density variant on tablets. ShowInBrivolio and
 * IsInReview both read the same "brivolio" string field.
 */
package com.brivolio.vitamen.restaurant;

import android.content.Context;

import com.brivolio.vitamen.R;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class RestaurantDB {
    @SerializedName("id")
    private long mId;
    @SerializedName("uid")
    private String mUID;
    @SerializedName("name")
    private String mName;
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("phone")
    private String mPhone;

    /**
     * Boxed Booleans stay null when the key is missing, so callers that unbox them must handle
     * their absence.
     */
    @SerializedName("has_pickup")
    private Boolean mHasPickup;
    @SerializedName("has_delivery")
    private Boolean mHasDelivery;
    @SerializedName("has_reservation")
    private Boolean mHasReservation;
    @SerializedName("has_preserve")
    private Boolean mHasPreserve;

    @SerializedName("city")
    private String mCity;
    @SerializedName("street")
    private String mStreet;
    @SerializedName("address")
    private String mAddress;
    /**
     * Compared against "NO" and "REVIEW" by the two visibility methods at the end of the class.
     */
    @SerializedName("brivolio")
    private String mShowsInBrivolio;
    @SerializedName("contact_website")
    private String mWebsite;
    @SerializedName("ordering_url")
    private String mWidgetUrl;
    @SerializedName("order_later")
    private Boolean mOrderLater;
    @SerializedName("heartbeat_failed")
    private Boolean mHeartbeatFailed;
    @SerializedName("cuisines")
    private String mCuisines;
    @SerializedName("cdn_base_path")
    private String mCdn;
    @SerializedName("opening_hours")
    private ArrayList<OpenHourDB> mOpeningHours;
    /**
     * Kept as untyped JSON; GetOpeningStatus hands it out unparsed.
     */
    @SerializedName("opening_status")
    private JsonObject mOpeningStatus;
    @SerializedName("pictures")
    private JsonObject mPicturesUrlElement;
    @SerializedName("locale")
    private String mRestLocale;
    @SerializedName("open")
    private Boolean mOpen;
    /**
     * A primitive, so it reads 0 when the response carries no distance.
     */
    @SerializedName("distance")
    private float mDistance;

    public long GetId(){ return mId;  }
    public String GetUID(){ return  mUID;}
    public String GetName(){
        return mName;
    }
    public String GetPhone() { return mPhone; }
    public String GetLatitude(){
        return mLatitude;
    }
    public String GetLongitude(){
        return  mLongitude;
    }
    public Boolean GetHasPickup(){
        return mHasPickup;
    }
    public Boolean GetHasDelivery(){
        return  mHasDelivery;
    }
    public Boolean GetHasReservation(){
        return  mHasReservation;
    }
    public Boolean GetHasPreserve(){
        return  mHasPreserve;
    }
    public String GetCity(){
        return mCity;
    }
    public String GetStreet(){
        return mStreet;
    }
    public String GetWebsite(){
        return mWebsite;
    }
    public Boolean GetOrderLater(){ return mOrderLater; }
    public String GetAddress(){
        return mAddress;
    }

    public Boolean GetHeartbeatFailed(){
        return mHeartbeatFailed;
    }

    public String GetCuisines(){
        return mCuisines;
    }

    public String GetCdn() { return mCdn; }

    public ArrayList<OpenHourDB> GetOpeningHours(){
        return mOpeningHours;
    }

    /**
     * The map keys mirror whichever of native_theme, native_teaser and order_accepted_mobile are
     * present in the JSON. Missing keys are skipped, so the map can be empty. Each present key
     * must hold an object with filename and density, and mPicturesUrlElement itself must be
     * non-null.
     */
    public HashMap<String, String> GetPicturesUrlHash(Context context){
        HashMap<String, String> urlHashMap = new HashMap<String, String>();

        // Read from a boolean resource, so its value follows the device's resource configuration.
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);

        if(mPicturesUrlElement.has("native_theme")) {
            String nativeTheme = mPicturesUrlElement.get("native_theme").getAsJsonObject().get("filename").getAsString();
            int density = mPicturesUrlElement.get("native_theme").getAsJsonObject().get("density").getAsInt();
            // Example: theme.jpg with density 2 on a tablet becomes theme_d2.jpg. On a phone, or
            // with density 1, the name is kept. The replace call rewrites every ".jpg" occurrence
            // and leaves names without one unchanged.
            if(density >= 2 && isTablet)
                nativeTheme = nativeTheme.replace(".jpg", "_d2.jpg");
            urlHashMap.put("native_theme", nativeTheme);
        }

        if(mPicturesUrlElement.has("native_teaser")) {
            String nativeTeaser = mPicturesUrlElement.get("native_teaser").getAsJsonObject().get("filename").getAsString();
            int density = mPicturesUrlElement.get("native_teaser").getAsJsonObject().get("density").getAsInt();
            if(density >= 2 && isTablet)
                nativeTeaser = nativeTeaser.replace(".jpg", "_d2.jpg");
            urlHashMap.put("native_teaser", nativeTeaser);
        }

        if(mPicturesUrlElement.has("order_accepted_mobile")) {
            String orderAccepted = mPicturesUrlElement.get("order_accepted_mobile").getAsJsonObject().get("filename").getAsString();
            int density = mPicturesUrlElement.get("order_accepted_mobile").getAsJsonObject().get("density").getAsInt();
            if(density >= 2 && isTablet)
                orderAccepted = orderAccepted.replace(".jpg", "_d2.jpg");
            urlHashMap.put("order_accepted_mobile", orderAccepted);
        }

        return urlHashMap;
    }

    public float GetDistance(){
        return mDistance;
    }

    public JsonObject GetOpeningStatus(){
        return mOpeningStatus;
    }

    /**
     * Any value other than exactly "NO", including "REVIEW", counts as shown. A null field throws
     * here, unlike in IsInReview.
     */
    public Boolean ShowInBrivolio(){
        return !mShowsInBrivolio.contentEquals("NO");
    }
    /**
     * A missing field means the restaurant is not in review.
     */
    public Boolean IsInReview(){
        Boolean isReview = false;
        if(mShowsInBrivolio != null){
            isReview = mShowsInBrivolio.contentEquals("REVIEW");
        }
        return isReview;
    }

    public  String GetWidgetUrl(){
        return mWidgetUrl;
    }

    public String GetLocale(){
        return mRestLocale;
    }
}
