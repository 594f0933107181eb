/*
 * Gson-mapped status of one channel: a boxed open flag, which is null when the key is missing,
 * plus open_in and close_in integers, which default to 0.
 */
package com.brivolio.vitamen.restaurant;

import com.google.gson.annotations.SerializedName;

public class OpenStatusItemDB {
    @SerializedName("open")
    private Boolean mOpen;

    @SerializedName("open_in")
    private int mOpenIn;

    @SerializedName("close_in")
    private int mCloseIn;

    public Boolean GetOpen(){
        return mOpen;
    }

    public int GetOpenIn(){
        return mOpenIn;
    }

    public int GetCloseIn(){
        return mCloseIn;
    }
}
