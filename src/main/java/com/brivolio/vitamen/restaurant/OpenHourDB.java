/*
 * Gson-mapped record of one opening-hours entry: a day-of-week number, a type string and begin and
 * end minute integers, read from snake_case JSON keys and exposed only through getters.
 */
package com.brivolio.vitamen.restaurant;

import com.google.gson.annotations.SerializedName;

public class OpenHourDB {
    @SerializedName("day_of_week")
    private int mDayOfWeek;

    @SerializedName("type")
    private String mType;

    @SerializedName("begin_minute")
    private int mBeginMinute;

    @SerializedName("end_minute")
    private int mEndMinute;

    public String GetType(){
        return mType;
    }

    public int GetDaysOfWeek(){
        return mDayOfWeek;
    }

    public int GetBeginMinute(){
        return  mBeginMinute;
    }

    public int GetEndMinute(){
        return  mEndMinute;
    }
}
