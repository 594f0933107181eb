/*
 * Gson wrapper for a nested "opening_status" object that forwards every query to the contained
 * OpeningDB. Each accessor dereferences that field, so if the key was absent from the JSON the
 * field stays null and any call throws NullPointerException.
 */
package com.brivolio.vitamen.restaurant;

import com.google.gson.annotations.SerializedName;

public class OpenStatusDB {
    @SerializedName("opening_status")
    private OpeningDB mOpeningStatus;

    public OpenStatusItemDB GetPickupOpen(){ return mOpeningStatus.GetPickupOpen();}
    public OpenStatusItemDB GetDeliveryOpen(){ return mOpeningStatus.GetDeliveryOpen(); }
    public OpenStatusItemDB GetGeneralOpen(){ return mOpeningStatus.GetGeneralOpen(); }
    public Boolean IsDeliveryOpen(){
        return mOpeningStatus.IsDeliveryOpen();
    }
    public Boolean IsPickupOpen(){
        return mOpeningStatus.IsPickupOpen();
    }
    public Boolean IsOpen(Boolean deliveryStat, Boolean pickupStat){return mOpeningStatus.IsOpen(deliveryStat, pickupStat);}
    public int GetOpenIn(){
        return mOpeningStatus.GetOpenIn();
    }
}
