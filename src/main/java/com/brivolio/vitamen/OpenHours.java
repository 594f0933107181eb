/*
 * Converts an OpenHourDB record into seven day flags, an opening minute and a closing minute, and
 * a type. The record's days-of-week number is read as a bitmask whose lowest bit is Monday, and
 * its type string is mapped onto OpenHoursType.
 */
package com.brivolio.vitamen;

import com.brivolio.vitamen.restaurant.OpenHourDB;

import java.util.ArrayList;

//A simplification of OpenHourDB
public class OpenHours {

    public enum OpenHoursType { RESTAURANT, PICKUP, DELIVERY }

    private Boolean mMonday;
    private Boolean mTuesday;
    private Boolean mWednesday;
    private Boolean mThursday;
    private Boolean mFriday;
    private Boolean mSaturday;
    private Boolean mSunday;
    private int mOpeningMinute;
    private int mClosingMinute;
    /**
     * Stays RESTAURANT unless the record's type is "pickup" or "delivery".
     */
    private OpenHoursType mOpenHoursType;

    public OpenHours(OpenHoursType type, Boolean mon, Boolean tue, Boolean wed, Boolean thu, Boolean fri, Boolean sat, Boolean sun, int openingMinute, int closingMinute) {
        mMonday = mon;
        mTuesday = tue;
        mWednesday = wed;
        mThursday = thu;
        mFriday = fri;
        mSaturday = sat;
        mSunday = sun;
        mOpeningMinute = openingMinute;
        mClosingMinute = closingMinute;
        mOpenHoursType = type;
    }

    public static OpenHours CreateOpenHoursFromOHDB(OpenHourDB openHourDB) {
        OpenHoursType type = OpenHoursType.RESTAURANT;
        int daysOfWeek = openHourDB.GetDaysOfWeek();

        // Reversing the binary string puts the lowest bit first, so index 0 is Monday and index 6
        // is Sunday.
        String binary = Integer.toBinaryString(daysOfWeek);
        String temp = new StringBuilder(binary).reverse().toString();

        int bitsLength = temp.length();
        // Pads to seven characters so that the substrings below cannot run past the end. Example:
        // 31 gives "11111", which is reversed to "11111" and padded to "1111100", so Monday to
        // Friday are open and Saturday and Sunday are closed. Only the lowest seven bits are read.
        for(int i = 0; i < (7 - bitsLength); i++){ //if we don't have a 7 character-binary string (i.e. 1010110), we add the remaining bits
            temp = temp + "0";
        }

        Boolean mon = temp.substring(0, 1).contentEquals("1"); //right to left --> monday = 1
        Boolean tue = temp.substring(1, 2).contentEquals("1"); //right to left --> tuesday = 2
        Boolean wed = temp.substring(2, 3).contentEquals("1"); //right to left --> wednesday = 3
        Boolean thu = temp.substring(3, 4).contentEquals("1"); //right to left --> thursday = 4
        Boolean fri = temp.substring(4, 5).contentEquals("1"); //right to left --> friday = 5
        Boolean sat = temp.substring(5, 6).contentEquals("1"); //right to left --> saturday = 6
        Boolean sun = temp.substring(6, 7).contentEquals("1"); //right to left --> sunday = 7

        int openingMinute = openHourDB.GetBeginMinute();
        int closingMinute = openHourDB.GetEndMinute();

        // Any type string other than "opening", "pickup" or "delivery" keeps the RESTAURANT
        // default.
        String reference = openHourDB.GetType();

        if(reference.contentEquals("opening")) { type = OpenHoursType.RESTAURANT; }
        else if(reference.contentEquals("pickup")) { type = OpenHoursType.PICKUP; }
        else if(reference.contentEquals("delivery")) { type = OpenHoursType.DELIVERY; }

        return mon != null ? new OpenHours(type, mon,tue,wed,thu,fri,sat,sun, openingMinute, closingMinute) : null;
    }

    public ArrayList<Boolean> GetDaysOpen() {
        // The list is indexed from 0 for Monday to 6 for Sunday, the same order as the bitmask.
        ArrayList<Boolean> result = new ArrayList<>(7);

        result.add(0, mMonday);
        result.add(1, mTuesday);
        result.add(2, mWednesday);
        result.add(3, mThursday);
        result.add(4, mFriday);
        result.add(5, mSaturday);
        result.add(6, mSunday);

        return result;
    }

    public int GetOpeningMinute() {
        return mOpeningMinute;
    }

    public int GetClosingMinute() {
        return mClosingMinute;
    }

    public OpenHoursType GetType() {
        return mOpenHoursType;
    }
}
