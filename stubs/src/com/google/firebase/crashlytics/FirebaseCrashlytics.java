// Stand-in for Firebase Crashlytics, whose runtime needs the maker's build plugin and a Firebase
// project: it keeps the user id that crash reports would carry and sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private String mUserId;

    /**
     * Never throws; the real one needs Firebase initialized first.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
