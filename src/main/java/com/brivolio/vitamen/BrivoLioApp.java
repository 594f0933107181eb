/*
 * Initialises the Branch SDK once, when the application process starts, before any activity.
 */
package com.brivolio.vitamen;

import android.app.Application;

import io.branch.referral.Branch;

public class BrivoLioApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //Branch init
        Branch.getInstance(this);
    }
}
