/*
 * Combines a general, a delivery and a pickup status item into open/closed answers and a
 * time-until-opening value. Delivery and pickup checks fall back to the general item when their
 * own item is absent. GetOpenIn takes the smallest open_in among the closed channels and treats 0
 * as not yet set.
 */
package com.brivolio.vitamen.restaurant;

import com.google.gson.annotations.SerializedName;

public class OpeningDB {

    @SerializedName("opening")
    private OpenStatusItemDB mGeneralOpen;

    @SerializedName("delivery")
    private OpenStatusItemDB mDeliveryOpen;

    @SerializedName("pickup")
    private OpenStatusItemDB mPickupOpen;

    public OpenStatusItemDB GetPickupOpen(){ return mPickupOpen;}
    public OpenStatusItemDB GetDeliveryOpen(){ return mDeliveryOpen; }
    public OpenStatusItemDB GetGeneralOpen(){ return mGeneralOpen; }

    /**
     * The general item must be non-null whenever the channel item is missing, or this throws. A
     * null open flag also throws when IsOpen unboxes the result.
     */
    public Boolean IsDeliveryOpen(){
        return mDeliveryOpen != null? mDeliveryOpen.GetOpen():mGeneralOpen.GetOpen();
    }
    public Boolean IsPickupOpen(){
        return mPickupOpen != null? mPickupOpen.GetOpen() : mGeneralOpen.GetOpen();
    }
    /**
     * Each requested flag gates its check, and && short-circuits, so a channel's status is only
     * read when its flag is true. A null flag throws on unboxing.
     */
    public Boolean IsOpen(Boolean deliveryStat, Boolean pickupStat){
        Boolean result = false;
        if(deliveryStat && IsDeliveryOpen() || pickupStat && IsPickupOpen()){
            result = true;
        }
        return result;
    }

    public int GetOpenIn(){
        int openingIn = 0;
        Boolean isOpen = false;
        if(mDeliveryOpen != null) {
            isOpen = isOpen || mDeliveryOpen.GetOpen();
            if(!isOpen){
                openingIn = mDeliveryOpen.GetOpenIn();
            }
        }
        if (mPickupOpen != null) {
            isOpen = isOpen || mPickupOpen.GetOpen();
            // 0 means "not set yet" here too, so pickup is taken when delivery gave no value.
            if(!isOpen && (openingIn > mPickupOpen.GetOpenIn() || openingIn == 0)){
                openingIn = mPickupOpen.GetOpenIn();
            }
        }

        // Example: delivery is closed with open_in 30, pickup is absent, and general is closed
        // with open_in 15. Since 30 > 15, the result is 15. If any channel is open, the result is
        // 0.
        if(!(isOpen || mGeneralOpen.GetOpen()) && (openingIn > mGeneralOpen.GetOpenIn() || openingIn ==0)){
            openingIn = mGeneralOpen.GetOpenIn();
        }
        return isOpen ? 0 : openingIn;
    }
}
